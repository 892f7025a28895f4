/*
 * Handles key events for the overlay: a Back key press closes the menu if it is open, and calls
 * onBack only when the menu is already closed. Arrow key presses return false so they pass on for
 * focus movement. Every other event returns true and is consumed.
 */
package search.overlay

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class BackKeyHandler(
    private val onBack: () -> Unit,
    private val menuOpen: MutableState<Boolean>
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): kotlin.Boolean {
        val nativeKey = p1 as KeyEvent
        when {
            // Only key-down is matched here, so the key-up of Back falls to the else branch and is
            // consumed as well.
            nativeKey.type == KeyEventType.KeyDown && nativeKey.key == Key.Back -> {
                when (menuOpen.value) {
                    true -> menuOpen.value = false
                    else -> onBack.invoke()
                }

                return true
            }

            nativeKey.type == KeyEventType.KeyDown && listOf(
                Key.DirectionLeft,
                Key.DirectionRight,
                Key.DirectionUp,
                Key.DirectionDown
            ).contains(nativeKey.key) -> return false

            else -> return true
        }
    }
}
