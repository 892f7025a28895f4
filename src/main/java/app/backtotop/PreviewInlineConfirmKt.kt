/*
 * Draws a one-row, keyboard-driven confirmation bar with a message and two pill buttons, styled by
 * selection and focus. PreviewInlineConfirm holds the selected index as Compose state. It requests
 * focus for the row once on first composition. Key events on the row go to TooltipKeyHandler,
 * which receives both callbacks and that same state object. Each change to the index recomposes
 * the two InlineBtn calls, which take their `selected` flags from it.
 */
package app.backtotop

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import app.login.screen.BorderModifiers
import theme.AppColors
import kotlinx.coroutines.CoroutineScope

@Composable
fun InlineBtn(label: String, selected: Boolean, focused: Boolean) {
    // Fill depends on both flags. Focused and selected uses the shared focused fill, focused alone
    // uses the accent at 75% alpha, and selected alone uses a faint white.
    val bg = when {
        focused && selected -> BorderModifiers.focusedFill()
        focused -> AppColors.accentColor().copy(0.75f)
        selected -> Color.White.copy(0.14f)
        else -> Color.Transparent
    }
    // Selected buttons get a brighter white border, and further down a 1.5dp stroke instead of
    // 1dp.
    val border = when {
        selected && focused -> Color.White.copy(0.6f)
        selected -> Color.White.copy(0.55f)
        focused -> AppColors.accentColor().copy(0.5f)
        else -> Color.White.copy(0.25f)
    }
    val txt = when {
        focused -> Color.White
        selected -> Color.White
        else -> Color.White.copy(0.75f)
    }
    // The background is applied before the border is wrapped around it, and the padding sits
    // inside both.
    Box(
        BorderModifiers.roundedBorder(6f, BorderModifiers.roundedBackground(6f, Modifier, bg), if (selected) 1.5f.dp else 1.dp, border)
            .padding(horizontal = 12.dp, vertical = 5.dp),
    ) { Text(label, color = txt, fontSize = 12.sp, fontWeight = FontWeight.SemiBold) }
}

@Composable
fun PreviewInlineConfirm(
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    message: String = "Opens a 2nd provider stream. Some providers may not allow it.",
) {
    // 0 = Cancel, 1 = Turn on; the confirm button starts selected
    val selectedIndex = remember { mutableIntStateOf(1) }
    val focusRequester = remember { FocusRequester() }

    // Remembering the suspend block keeps the same lambda instance across recompositions.
    val requestMainFocus = remember<suspend CoroutineScope.() -> Unit> {
        { focusRequester.requestFocus() }
    }

    // The Unit key makes this run once, after the row with the attached focusRequester has been
    // composed.
    LaunchedEffect(Unit, requestMainFocus)

    // Rebuilt only when a callback changes, so the handler never holds stale callbacks.
    val keyHandler = remember(onCancel, onConfirm) {
        TooltipKeyHandler(onCancel, onConfirm, selectedIndex)
    }

    // onKeyEvent sits before focusable() on the same focused node, so key events reach the handler
    // while this row holds focus.
    Row(
        BorderModifiers.roundedBorder(
            8f,
            BorderModifiers.roundedBackground(
                8f,
                Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 4.dp, end = 8.dp, bottom = 6.dp),
                Color.White.copy(0.04f)
            ),
            1.dp,
            Color.White.copy(0.10f)
        )
            .focusRequester(focusRequester)
            .onKeyEvent(keyHandler)
            .focusable()
            .padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the message all leftover width, pushing both buttons to the end.
        Text(
            message,
            Modifier.weight(1f),
            color = AppColors.mutedText.copy(0.85f),
            fontSize = 11.sp
        )
        // The selected flag is derived from the shared index: 0 highlights Cancel, 1 highlights
        // Turn on.
        InlineBtn("Cancel", selected = selectedIndex.intValue == 0, focused = false)
        InlineBtn("Turn on", selected = selectedIndex.intValue == 1, focused = true)
    }
}
