package app.solvitix

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

// Key handler: confirm and back keys run the action, DPAD up moves focus to the
// given requester. Every key-down is consumed.
internal class KeyEventHandler(
    private val onActivate: () -> Unit,
    private val keyEvent: ColumnScope,
    private val focusRequester: FocusRequester
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Key-up events return false so they still reach other handlers; only key-down is acted
        // on.
        if (keyEvent.type != KeyEventType.KeyDown) return false
        when (keyEvent.key) {
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> onActivate()
            Key.Back -> onActivate()
            Key.DirectionUp -> {
                // A requester not attached to a node throws, so the failure is swallowed and the
                // key still counts as handled.
                runCatching { focusRequester.requestFocus() }
            }
        }
        // Keys with no branch are consumed too, so no other handler sees their key-down.
        return true
    }
}
