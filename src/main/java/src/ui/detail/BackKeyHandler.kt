/*
 * Calls onBack and returns true only on a Back KeyDown; every other event, including the Back
 * KeyUp, returns false so other handlers still receive it.
 */
package ui.detail

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

class BackKeyHandler(private val onBack: () -> Unit) : (KeyEvent) -> Boolean {
    override fun invoke(ke: KeyEvent): Boolean {
        // 4 is KEYCODE_BACK
        if (ke.type != KeyEventType.KeyDown || ke.nativeKeyEvent.keyCode != 4) {
            return false
        }
        onBack()
        return true
    }
}
