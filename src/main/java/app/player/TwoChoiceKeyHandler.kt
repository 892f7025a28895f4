/*
 * Handles key events for a two-option choice. Left and right arrows set focus to index 0 or 1 in a
 * shared int state, confirm keys run the action for the focused index, and Back always runs the
 * primary action.
 */
package app.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class TwoChoiceKeyHandler(
    private val primaryAction: () -> Unit,
    private val secondaryAction: () -> Unit,
    private val focusIndex: MutableIntState
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        // Every event returns true, key up included, so none passes on to other handlers.
        if (event.type != KeyEventType.KeyDown) return true

        return when (event.key) {
            Key.DirectionLeft -> {
                focusIndex.intValue = 0
                true
            }

            Key.DirectionRight -> {
                focusIndex.intValue = 1
                true
            }

            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                // Any focus value other than 0 runs the secondary action.
                if (focusIndex.intValue == 0) primaryAction.invoke() else secondaryAction.invoke()
                true
            }

            Key.Back -> {
                primaryAction.invoke()
                true
            }

            else -> true
        }
    }
}
