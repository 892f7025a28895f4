/*
 * Drives a two-button dialog from a remote. Left and right set the highlighted index to 0 or 1,
 * and the confirm keys act on whichever index is set. Every event, including key-up and keys not
 * listed, is consumed.
 */
package app.ui.profile

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key

private class DeleteDialogKeyHandler(
    private val onBack: () -> Unit,
    private val onAltConfirm: () -> Unit,
    private val focusIndex: MutableIntState,
    private val enabledState: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return true
        when (event.key) {
            Key.DirectionLeft -> focusIndex.intValue = 0
            Key.DirectionRight -> focusIndex.intValue = 1
            // Confirm does nothing while enabledState is false, but Back below is not gated by it.
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter ->
                if (enabledState.value) {
                    if (focusIndex.intValue == 0) onBack() else onAltConfirm()
                }
            Key.Back -> onBack()
            else -> Unit
        }
        return true
    }
}
