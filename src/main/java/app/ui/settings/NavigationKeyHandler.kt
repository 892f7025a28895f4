/*
 * Handles keys for a three-field form with a cancel/submit button row, but only while focusLevel
 * is negative. Up and Down move a row cursor, and Left/Right pick a column only on the button row.
 * Enter on a field hands editing over by setting focusLevel to that row's index. After that, every
 * event is left unconsumed for the field.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * D-pad navigation for the form fields + submit/cancel buttons.
 * Rows (0=name, 1=url, 2=epg, 3=buttons); col: 0=cancel, 1=submit.
 */
class NavigationKeyHandler(
    private val onDismiss: () -> Unit,
    private val hasInputs: Boolean,
    private val onSubmit: (String, String, String) -> Unit,
    private val focusLevel: MutableIntState,
    private val rowIndex: MutableIntState,
    private val colIndex: MutableIntState,
    private val nameText: MutableState<String>,
    private val urlText: MutableState<String>,
    private val epgText: MutableState<String>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (focusLevel.intValue >= 0) return false // a field is being edited — leave keys to it
        // In navigation mode, key-up events are consumed too, like every key handled below.
        if (event.type != KeyEventType.KeyDown) return true
        when (event.key) {
            Key.DirectionUp    -> rowIndex.intValue = (rowIndex.intValue - 1).coerceAtLeast(0)
            // Rows are clamped to 0..3, so Up on the name field and Down on the buttons change
            // nothing.
            Key.DirectionDown  -> rowIndex.intValue = (rowIndex.intValue + 1).coerceAtMost(3)
            Key.DirectionLeft  -> if (rowIndex.intValue == 3) colIndex.intValue = 0
            Key.DirectionRight -> if (rowIndex.intValue == 3) colIndex.intValue = 1
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> when {
                rowIndex.intValue in 0..2 -> focusLevel.intValue = rowIndex.intValue
                // Cancel always dismisses; submit sends the trimmed texts and does nothing when
                // hasInputs is false.
                rowIndex.intValue == 3 -> if (colIndex.intValue == 0) onDismiss()
                    else if (hasInputs) onSubmit(nameText.value.trim(), urlText.value.trim(), epgText.value.trim())
            }
            Key.Back -> onDismiss()
            else     -> { /* consume */ }
        }
        return true
    }
}
