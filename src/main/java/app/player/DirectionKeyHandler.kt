/*
 * Maps key-down presses of the directional pad to the given callbacks. It reports every
 * directional and confirm key as handled, so none of them move focus on their own.
 */
package app.player

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

private class DirectionKeyHandler(
    private val onLeft: (() -> Unit)?,
    private val onRight: (() -> Unit)?,
    private val onEnter: () -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        val handled = when (event.key) {
            Key.DirectionLeft -> {
                // A null left or right callback still swallows the key, and focus stays where it
                // is.
                onLeft?.invoke()
                true
            }
            Key.DirectionRight -> {
                onRight?.invoke()
                true
            }
            Key.DirectionUp, Key.DirectionDown -> true
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                onEnter()
                true
            }
            else -> false
        }
        return handled
    }
}
