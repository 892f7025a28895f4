/*
 * Shared Compose building blocks for a D-pad driven settings screen: a modal confirm dialog, a URL
 * text field that switches between a display box and an editor, label/value rows, option and
 * toggle rows, a section header, a dialog button, and text formatters for counts, expiry dates and
 * relative times. Each interactive piece tracks its own focus in remembered state only to pick
 * colours and borders, and handles Enter or D-pad center itself through onKeyEvent placed before
 * focusable(). Values such as the field text or a toggle's on/off state are owned by the caller
 * and come back only through callbacks.
 */
package app.ui.settings

import android.view.KeyEvent.ACTION_DOWN
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_ENTER
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors

// ── Confirmation dialog overlay ───────────────────────────────────────────
@Composable
fun ConfirmDialog(
    title:        String,
    message:      String,
    confirmText:  String,
    confirmColor: Color,
    onDismiss:    () -> Unit,
    onConfirm:    () -> Unit,
) {
    // Set only after the dialog has requested focus, so key events that arrive before then are
    // passed on rather than acted on.
    var dialogReady by remember { mutableStateOf(false) }
    // Index of the highlighted button: 0 is Cancel, 1 is the confirm button. It starts at 0, so
    // pressing Enter straight away dismisses rather than confirms.
    val focusedButton = remember { mutableIntStateOf(0) }
    val focusRequester = remember { FocusRequester() }

    // Runs once when the dialog enters composition: it moves focus onto the dialog card, then
    // unlocks key handling.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        dialogReady = true
    }

    // Full-screen dimmed scrim behind the card. Its key handler returns false, so it does not
    // consume any key.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(0.54f))
            .onKeyEvent { false },
        contentAlignment = Alignment.Center,
    ) {
        // The card itself is the single focus target. The two buttons are not focusable, so the
        // highlight comes only from focusedButton. focusRequester and onKeyEvent sit before
        // focusable() in the chain so that they apply to this focus target.
        Column(
            Modifier
                .width(460.dp)
                .background(Color(0xFF1A1F2E), RoundedCornerShape(14.dp))
                .border(1.dp, Color.White.copy(0.12f), RoundedCornerShape(14.dp))
                .padding(24.dp)
                .focusRequester(focusRequester)
                .onKeyEvent { kev ->
                    val type = kev.nativeKeyEvent.action
                    // ignore keys until the dialog has taken focus
                    if (type != ACTION_DOWN || !dialogReady) return@onKeyEvent false
                    // Consumed keys return true. Any other key returns false and goes on to the
                    // rest of the screen.
                    when (kev.nativeKeyEvent.keyCode) {
                        // With only two buttons, either direction just flips the index: 0 becomes
                        // 1 and 1 becomes 0.
                        KEYCODE_DPAD_LEFT, KEYCODE_DPAD_RIGHT -> {
                            focusedButton.intValue = if (focusedButton.intValue == 0) 1 else 0
                            true
                        }
                        // Acts on whichever button is highlighted. The confirm action runs only
                        // when index 1 is selected.
                        KEYCODE_DPAD_CENTER, KEYCODE_ENTER -> {
                            if (focusedButton.intValue == 1) onConfirm() else onDismiss()
                            true
                        }
                        // Back always dismisses, whichever button is highlighted.
                        KEYCODE_BACK -> { onDismiss(); true }
                        else -> false
                    }
                }
                .focusable(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(title,   color = AppColors.TextPrimary,   fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text(message, color = AppColors.TextSecondary, fontSize = 13.sp)

            // Buttons are right-aligned, with Cancel on the left and confirm on the right,
            // matching index 0 and 1.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
                verticalAlignment = Alignment.Top,
            ) {
                // A selected Cancel is drawn inverted: a filled TextPrimary background with
                // Background-coloured bold text.
                val cancelSelected = focusedButton.intValue == 0
                Box(
                    Modifier
                        .background(
                            if (cancelSelected) AppColors.TextPrimary else Color.White.copy(0.1f),
                            RoundedCornerShape(8.dp),
                        )
                        .border(
                            if (cancelSelected) 2.dp else 1.dp,
                            if (cancelSelected) AppColors.TextPrimary else Color.White.copy(0.2f),
                            RoundedCornerShape(8.dp),
                        )
                        .padding(horizontal = 24.dp, vertical = 10.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("Cancel",
                        color      = if (cancelSelected) AppColors.Background else AppColors.TextPrimary,
                        fontSize   = 13.sp,
                        fontWeight = if (cancelSelected) FontWeight.Bold else FontWeight.Normal,
                    )
                }
                // The confirm button keeps the caller's colour and signals selection by raising
                // its alpha from 0.25 to 0.85 and adding a 2dp TextPrimary border.
                val confirmSelected = focusedButton.intValue == 1
                Box(
                    Modifier
                        .background(
                            confirmColor.copy(if (confirmSelected) 0.85f else 0.25f),
                            RoundedCornerShape(8.dp),
                        )
                        .border(
                            if (confirmSelected) 2.dp else 1.dp,
                            if (confirmSelected) AppColors.TextPrimary else confirmColor.copy(0.5f),
                            RoundedCornerShape(8.dp),
                        )
                        .padding(horizontal = 24.dp, vertical = 10.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(confirmText,
                        color      = AppColors.TextPrimary,
                        fontSize   = 13.sp,
                        fontWeight = if (confirmSelected) FontWeight.Bold else FontWeight.Normal,
                    )
                }
            }
        }
    }
}

// ── Shared value text field (EPG URL etc.) ────────────────────────────────
/**
 * DPAD-safe text entry with separate FocusRequesters for the display Box
 * and the editing OutlinedTextField.
 */
@Composable
fun DialogField(value: String, onValueChange: (String) -> Unit) {
    // isFocused only drives the display box's border colour. isEditing picks which of the two
    // widgets is composed.
    var isFocused by remember { mutableStateOf(false) }
    var isEditing by remember { mutableStateOf(false) }
    // Each mode gets its own requester because only one of the two widgets exists at a time, so
    // each mode refocuses its own widget when it appears.
    val displayFocusRequester = remember { FocusRequester() }
    val editFocusRequester    = remember { FocusRequester() }

    // Edit mode. Every keystroke goes straight to onValueChange, and the text shown is whatever
    // value the caller passes back.
    if (isEditing) {
        OutlinedTextField(
            value         = value,
            onValueChange = onValueChange,
            modifier      = Modifier
                .fillMaxWidth()
                .focusRequester(editFocusRequester)
                .onKeyEvent { kev ->
                    if (kev.nativeKeyEvent.keyCode == KEYCODE_DPAD_DOWN &&
                        kev.nativeKeyEvent.action == ACTION_DOWN) {
                        // D-pad down is the only way out of edit mode here. Consuming it stops
                        // focus from moving to the next control in the same press.
                        isEditing = false
                        true
                    } else false
                },
            visualTransformation = VisualTransformation.None,
            keyboardOptions      = KeyboardOptions(keyboardType = KeyboardType.Uri),
            placeholder          = { Text("https://example.com/epg.xml.gz", color = AppColors.TextMuted, fontSize = 12.sp) },
            singleLine           = true,
            colors               = OutlinedTextFieldDefaults.colors(
                focusedTextColor        = AppColors.TextPrimary,
                unfocusedTextColor      = AppColors.TextPrimary,
                focusedContainerColor   = AppColors.Surface,
                unfocusedContainerColor = AppColors.Surface,
                cursorColor             = AppColors.accent(),
                focusedBorderColor      = AppColors.TextPrimary,
                unfocusedBorderColor    = AppColors.TextMuted,
            ),
            shape = RoundedCornerShape(8.dp),
        )
        // Keyed on Unit but inside the editing branch, so it runs each time edit mode is entered
        // and puts focus in the text field.
        LaunchedEffect(Unit) { editFocusRequester.requestFocus() }
    } else {
        // A blank value, including whitespace only, shows the example URL in the muted colour
        // instead of empty space.
        val displayText = value.ifBlank { "https://example.com/epg.xml.gz" }
        val textColor   = if (value.isBlank()) AppColors.TextMuted else AppColors.TextPrimary
        val borderColor = if (isFocused) AppColors.TextPrimary else AppColors.TextMuted
        // Display mode: a focusable box styled like the text field. It opens the editor on Enter
        // or center instead of opening a keyboard as soon as it gets focus.
        Box(
            Modifier
                .fillMaxWidth()
                .height(56.dp)
                .focusRequester(displayFocusRequester)
                .onFocusChanged { isFocused = it.isFocused }
                .onKeyEvent { kev ->
                    if (kev.nativeKeyEvent.action == ACTION_DOWN &&
                        (kev.nativeKeyEvent.keyCode == KEYCODE_DPAD_CENTER ||
                            kev.nativeKeyEvent.keyCode == KEYCODE_ENTER)) {
                        // Switching the flag swaps this box out for the OutlinedTextField on the
                        // next composition.
                        isEditing = true
                        true
                    } else false
                }
                .focusable()
                .background(AppColors.Surface, RoundedCornerShape(8.dp))
                .border(1.dp, borderColor, RoundedCornerShape(8.dp))
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            // Capped at one line so a long URL does not grow the 56dp box.
            Text(displayText, color = textColor, fontSize = 14.sp, maxLines = 1)
        }
        // give focus back to the display box after leaving edit mode
        LaunchedEffect(isEditing) {
            // This also runs on the first composition, because isEditing starts false, so the
            // display box takes focus as soon as the field appears.
            if (!isEditing) displayFocusRequester.requestFocus()
        }
    }
}

// ── Info row ─────────────────────────────────────────────────────────────
@Composable
fun InfoRow(label: String, value: String) {
    // Label on the left and value on the right, pushed to opposite edges by SpaceBetween. The row
    // is not focusable.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp, horizontal = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment     = Alignment.CenterVertically,
    ) {
        Text(label, color = AppColors.TextSecondary.copy(0.7f), fontSize = 12.sp)
        Text(value, color = AppColors.TextPrimary.copy(0.9f), fontSize = 12.sp, fontWeight = FontWeight.Medium)
    }
}

// ── Player option row (tappable) ──────────────────────────────────────────
@Composable
fun PlayerOptionRow(title: String, value: String, onClick: () -> Unit) {
    // Local focus flag used only for the highlight background, border and text colours.
    var focused by remember { mutableStateOf(false) }
    Row(
        Modifier
            .fillMaxWidth()
            .height(44.dp)
            .background(
                if (focused) AppColors.TextPrimary.copy(0.1f) else Color.Transparent,
                RoundedCornerShape(8.dp),
            )
            .border(
                if (focused) 1.5.dp else 1.dp,
                if (focused) AppColors.TextPrimary else Color.White.copy(0.1f),
                RoundedCornerShape(8.dp),
            )
            .onFocusChanged { focused = it.isFocused }
            .onKeyEvent { kev ->
                if (kev.nativeKeyEvent.action == ACTION_DOWN &&
                    (kev.nativeKeyEvent.keyCode == KEYCODE_DPAD_CENTER ||
                        kev.nativeKeyEvent.keyCode == KEYCODE_ENTER)) {
                    // The row does not change value itself. The caller's onClick decides what
                    // happens, for example opening a picker.
                    onClick()
                    true
                } else false
            }
            .focusable()
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment     = Alignment.CenterVertically,
    ) {
        Text(
            title,
            color      = if (focused) AppColors.TextPrimary else AppColors.TextPrimary.copy(0.8f),
            fontSize   = 13.sp,
            fontWeight = FontWeight.Medium,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment     = Alignment.CenterVertically,
        ) {
            // A blank value shows no text at all, leaving only the chevron.
            if (value.isNotBlank()) {
                Text(
                    value,
                    color    = if (focused) AppColors.TextPrimary else AppColors.TextSecondary.copy(0.7f),
                    fontSize = 12.sp,
                )
            }
            Text(
                "›",
                color    = if (focused) AppColors.TextPrimary else AppColors.TextSecondary.copy(0.35f),
                fontSize = 16.sp,
            )
        }
    }
}

// ── Player toggle row ─────────────────────────────────────────────────────
@Composable
fun PlayerToggleRow(title: String, isOn: Boolean, onToggle: () -> Unit) {
    // isOn is not stored here. The badge changes only when the caller passes a new isOn after
    // handling onToggle.
    var focused by remember { mutableStateOf(false) }
    Row(
        Modifier
            .fillMaxWidth()
            .height(44.dp)
            .background(
                if (focused) AppColors.TextPrimary.copy(0.1f) else Color.Transparent,
                RoundedCornerShape(8.dp),
            )
            .border(
                if (focused) 1.5.dp else 1.dp,
                if (focused) AppColors.TextPrimary else Color.White.copy(0.1f),
                RoundedCornerShape(8.dp),
            )
            .onFocusChanged { focused = it.isFocused }
            .onKeyEvent { kev ->
                if (kev.nativeKeyEvent.action == ACTION_DOWN &&
                    (kev.nativeKeyEvent.keyCode == KEYCODE_DPAD_CENTER ||
                        kev.nativeKeyEvent.keyCode == KEYCODE_ENTER)) {
                    // Pressing once calls onToggle once. Flipping the setting is the caller's job.
                    onToggle()
                    true
                } else false
            }
            .focusable()
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment     = Alignment.CenterVertically,
    ) {
        Text(
            title,
            color      = if (focused) AppColors.TextPrimary else AppColors.TextPrimary.copy(0.8f),
            fontSize   = 13.sp,
            fontWeight = FontWeight.Medium,
        )
        // Four combinations: on plus focused is accent at 0.3 alpha, on alone is 0.15, off plus
        // focused is white at 0.12, and off alone is 0.05.
        val badgeColor = if (isOn) {
            AppColors.accent().copy(if (focused) 0.3f else 0.15f)
        } else {
            Color.White.copy(if (focused) 0.12f else 0.05f)
        }
        Box(
            Modifier
                .background(badgeColor, RoundedCornerShape(4.dp))
                .padding(horizontal = 8.dp, vertical = 2.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                if (isOn) "ON" else "OFF",
                color      = if (isOn) AppColors.accent() else AppColors.TextSecondary.copy(0.6f),
                fontSize   = 10.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = 0.5.sp,
            )
        }
    }
}

// ── Section header ────────────────────────────────────────────────────────
@Composable
fun SettingsSectionHeader(title: String, subtitle: String? = null, accentColor: Color = AppColors.accent()) {
    // Title row with an accent bar, plus an optional subtitle. A null subtitle adds no text at
    // all, while an empty string still adds a Text.
    Column(
        verticalArrangement   = Arrangement.spacedBy(2.dp),
        horizontalAlignment   = Alignment.Start,
    ) {
        Row(
            verticalAlignment     = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // accent bar
            Box(
                Modifier
                    .width(3.dp)
                    .height(20.dp)
                    .background(accentColor, RoundedCornerShape(2.dp))
            )
            // The slight negative letter spacing tightens the 20sp bold title.
            Text(
                title,
                color      = AppColors.TextPrimary,
                fontSize   = 20.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.3).sp,
            )
        }
        // The 13dp start padding equals the 3dp bar plus the 10dp row spacing, so the subtitle
        // lines up under the title text.
        if (subtitle != null) {
            Text(
                subtitle,
                modifier = Modifier.padding(start = 13.dp),
                color    = AppColors.TextSecondary.copy(0.65f),
                fontSize = 12.sp,
            )
        }
    }
    // Placed after the Column, so this 4dp gap is added to the caller's layout below the header
    // rather than inside it.
    Spacer(Modifier.height(4.dp))
}

// ── Dialog button with focus tracking ────────────────────────────────────
@Composable
fun TvDialogButton(
    label:       String,
    accentColor: Color,
    onClick:     () -> Unit,
    modifier:    Modifier = Modifier,
    enabled:     Boolean  = true,
    onFocus:     (() -> Unit)? = null,
    onFocusLost: (() -> Unit)? = null,
) {
    // Holds the previous focus state, which the focus callback reads before overwriting it.
    var focused by remember { mutableStateOf(false) }
    // The caller's modifier comes first in the chain, so any size or focus modifiers it adds wrap
    // around this button's own handling.
    Box(
        modifier = modifier
            .onFocusChanged { if (focused && !it.isFocused) onFocusLost?.invoke(); focused = it.isFocused; if (it.isFocused) onFocus?.invoke() }
            .onKeyEvent { kev ->
                if (kev.nativeKeyEvent.action == ACTION_DOWN &&
                    (kev.nativeKeyEvent.keyCode == KEYCODE_DPAD_CENTER ||
                        kev.nativeKeyEvent.keyCode == KEYCODE_ENTER)) {
                    // Only key down for Enter or center triggers onClick. The matching key up is
                    // not consumed.
                    onClick(); true
                } else false
            }
            .focusable()
            .background(if (focused) AppColors.TextPrimary else Color.Transparent, RoundedCornerShape(6.dp))
            .border(
                1.dp,
                if (focused) AppColors.TextPrimary else Color.White.copy(0.12f),
                RoundedCornerShape(6.dp),
            )
            .padding(horizontal = 18.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        // When focused, the label colour switches to Background so it stays readable on the filled
        // TextPrimary box.
        Text(
            label,
            color      = if (focused) AppColors.Background else AppColors.TextPrimary.copy(0.85f),
            fontSize   = 13.sp,
            fontWeight = if (focused) FontWeight.Bold else FontWeight.SemiBold,
        )
    }
}

// ── Format helpers ────────────────────────────────────────────────────────
fun formatCount(n: Int) = when {
    // Integer division truncates rather than rounds: 1_999 gives "1K" and 2_500_000 gives "2M".
    // Zero and negative numbers fall through to the plain number.
    n >= 1_000_000 -> "${n / 1_000_000}M"
    n >= 1_000     -> "${n / 1_000}K"
    else           -> n.toString()
}

/**
 * Builds a short expiry label from a timestamp given in either seconds or milliseconds. Null or 0
 * gives an empty string, and so does any exception thrown inside the try.
 */
fun formatExpiry(epochSeconds: Long?): String {
    if (epochSeconds == null || epochSeconds == 0L) return ""
    return try {
        // Values below 10^12 are treated as seconds and scaled to milliseconds. For example,
        // 1_700_000_000 becomes 1_700_000_000_000, while a value already at or above 10^12 is used
        // as milliseconds.
        val ms  = if (epochSeconds < 1_000_000_000_000L) epochSeconds * 1000L else epochSeconds
        // Calendar.getInstance() uses the device's default time zone, so the day, month and year
        // below are local.
        val cal = java.util.Calendar.getInstance().also { it.timeInMillis = ms }
        val now = java.util.Calendar.getInstance()
        // Whole days from now, truncated toward zero. Anything less than a full day away, in
        // either direction, gives 0, and 36 hours ahead gives 1.
        val daysUntil = ((cal.timeInMillis - now.timeInMillis) / 86_400_000L).toInt()
        val dd  = "%02d".format(cal.get(java.util.Calendar.DAY_OF_MONTH))
        val mm  = "%02d".format(cal.get(java.util.Calendar.MONTH) + 1)
        val yyyy = "%04d".format(cal.get(java.util.Calendar.YEAR))
        // Dates are written month first, as MM/DD/YYYY.
        val date = "$mm/$dd/$yyyy"
        when {
            // Checked in order: past dates, then 0, then 1 to 30 days as a countdown, and anything
            // further out shows the date.
            daysUntil < 0   -> "Expired $date"
            daysUntil == 0  -> "Expires today"
            daysUntil <= 30 -> "Expires in $daysUntil days"
            else            -> "Expires $date"
        }
    } catch (e: Exception) { "" }
}

/**
 * timestamp is in milliseconds, the same unit as System.currentTimeMillis(). The label depends on
 * elapsed time, not on calendar days.
 */
fun formatRelativeTime(timestamp: Long): String {
    val now  = System.currentTimeMillis()
    val diff = now - timestamp

    // The clock time and date come from the local time zone, but the bucket is chosen from diff
    // alone.
    val cal  = java.util.Calendar.getInstance().also { it.timeInMillis = timestamp }
    val hhmm = "%02d:%02d".format(
        cal.get(java.util.Calendar.HOUR_OF_DAY),
        cal.get(java.util.Calendar.MINUTE)
    )
    val dd   = "%02d".format(cal.get(java.util.Calendar.DAY_OF_MONTH))
    val mm   = "%02d".format(cal.get(java.util.Calendar.MONTH) + 1)
    val yyyy = "%04d".format(cal.get(java.util.Calendar.YEAR))

    return when {
        // A timestamp in the future gives a negative diff, so it also shows "just now".
        diff < 60_000 -> "just now"
        // Minutes are floored: 150_000 ms gives "2m ago".
        diff < 3_600_000 -> "${diff / 60_000}m ago"
        // Anything under 24 hours reads "today", even if the time fell on the previous calendar
        // day. For example, 23:00 seen at 08:00 the next morning is "today at 23:00".
        diff < 86_400_000 -> "today at $hhmm"
        // 172_800_000 ms is 48 hours, so anything from 24 up to 48 hours ago reads "yesterday".
        diff < 172_800_000 -> "yesterday at $hhmm"
        else -> "$mm/$dd/$yyyy at $hhmm"
    }
}
