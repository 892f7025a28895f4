/*
 * Draws the modal dialogs for cloud playlist import: a prompt with three actions, a progress card,
 * and an error list. CloudDialogCard supplies the dimmed backdrop and card that all three use.
 * CloudDialog adds button handling: it takes focus as soon as it appears and keeps the selected
 * button index in its own state. It interprets every key itself, so Left/Right move the highlight
 * and OK runs the highlighted button's lambda. The progress overlay is the only one without
 * buttons, and it takes no focus.
 */
package app.ui.settings

import android.view.KeyEvent.ACTION_DOWN
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_ENTER
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors

// The cloud playlists' dialogs that SettingsContent shows over the screen: the prompt naming the playlists other
// devices added to the account, the progress while they import, and the names of those that failed.

/** The dimmed scrim and the dialog card the three share, in the style of [ConfirmDialog]. */
@Composable
private fun CloudDialogCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The full-screen scrim is 54% black and centres the card.
    Box(Modifier.fillMaxSize().background(Color.Black.copy(0.54f)), contentAlignment = Alignment.Center) {
        // The caller's modifier is appended after the card's styling. For CloudDialog that
        // modifier carries the focus requester, key handler and focusable.
        Column(
            Modifier
                .width(460.dp)
                .background(Color(0xFF1A1F2E), RoundedCornerShape(14.dp))
                .border(1.dp, Color.White.copy(0.12f), RoundedCornerShape(14.dp))
                .padding(24.dp)
                .then(modifier),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content,
        )
    }
}

/** A dialog button drawn from the focused card's selection, as [ConfirmDialog]'s are. */
@Composable
private fun CloudDialogButton(label: String, selected: Boolean) {
    // Only the look changes with selection. The button has no click or focus handling of its own,
    // because CloudDialog handles the keys.
    Box(
        Modifier
            .background(if (selected) AppColors.TextPrimary else Color.White.copy(0.1f), RoundedCornerShape(8.dp))
            .border(if (selected) 2.dp else 1.dp, if (selected) AppColors.TextPrimary else Color.White.copy(0.2f), RoundedCornerShape(8.dp))
            .padding(horizontal = 20.dp, vertical = 10.dp),
    ) {
        Text(label, color = if (selected) AppColors.Background else AppColors.TextPrimary, fontSize = 13.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
    }
}

/** The card takes focus and every key: Left/Right pick a button, OK presses it, Back is the last (cancel) one. */
@Composable
private fun CloudDialog(title: String, lines: List<String>, buttons: List<Pair<String, () -> Unit>>) {
    // The highlighted button index starts at 0, the leftmost button.
    val selected = remember { mutableIntStateOf(0) }
    val focus = remember { FocusRequester() }
    // Focus is requested on first composition. The card only receives key events while it holds
    // focus.
    LaunchedEffect(Unit) { focus.requestFocus() }
    // Every key event returns true, including KeyUp and unhandled keys. Focus therefore cannot
    // move out, and Back does not reach handlers behind the dialog.
    CloudDialogCard(Modifier.focusRequester(focus).onKeyEvent { kev ->
        if (kev.nativeKeyEvent.action == ACTION_DOWN) when (kev.nativeKeyEvent.keyCode) {
            // The index is clamped at both ends without wrapping. With three buttons it stays
            // within 0 to 2.
            KEYCODE_DPAD_LEFT -> selected.intValue = (selected.intValue - 1).coerceAtLeast(0)
            KEYCODE_DPAD_RIGHT -> selected.intValue = (selected.intValue + 1).coerceAtMost(buttons.lastIndex)
            KEYCODE_DPAD_CENTER, KEYCODE_ENTER -> buttons[selected.intValue].second()
            // Back runs the last button. In the sync prompt that is Cancel; in the errors dialog
            // it is the only button, OK.
            KEYCODE_BACK -> buttons.last().second()
        }
        true
    }.focusable()) {
        Text(title, color = AppColors.TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        lines.forEach { Text(it, color = AppColors.TextSecondary, fontSize = 13.sp) }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            buttons.forEachIndexed { i, (label, _) -> CloudDialogButton(label, i == selected.intValue) }
        }
    }
}

@Composable
fun CloudSyncPromptDialog(count: Int, names: List<String>, onImportAll: () -> Unit, onPreview: () -> Unit, onCancel: () -> Unit) {
    // The title is singular only when count is 1.
    CloudDialog(
        if (count == 1) "1 playlist in your account" else "$count playlists in your account",
        listOf("Added on your other devices:") + names.map { "• $it" },
        listOf("Import all" to onImportAll, "Preview" to onPreview, "Cancel" to onCancel),
    )
}

@Composable
fun CloudImportProgressOverlay(done: Int, total: Int, currentName: String, progress: String?) {
    // There are no buttons and no focus handling here, so this card shows progress and takes no
    // input.
    CloudDialogCard {
        // The counter shows the item now importing, capped at total. For example, done=2 of 3
        // shows "3 / 3", and done=3 still shows "3 / 3".
        Text("Importing playlists  ${minOf(done + 1, total)} / $total", color = AppColors.TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text(currentName, color = AppColors.TextSecondary, fontSize = 13.sp)
        progress?.let { Text(it, color = AppColors.TextSecondary, fontSize = 12.sp) }
    }
}

@Composable
fun CloudSyncErrorsDialog(errors: List<String>, onDismiss: () -> Unit) {
    // The single OK button is both the default and the Back action.
    CloudDialog("Some playlists were not imported", errors, listOf("OK" to onDismiss))
}
