/*
 * Consumes every key event, down or up, and calls onBack only on a Back key down, so no key is
 * ever passed on.
 */
package app.ui.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class BackKeyHandler6(private val onBack: () -> Unit) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type == KeyEventType.KeyDown && event.key == Key.Back) onBack()
        return true
    }
}
