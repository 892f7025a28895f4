/*
 * Consumes every key event and does nothing, so no event propagates further.
 */
package app.ui.profile

import androidx.compose.ui.input.key.KeyEvent

private object EmptyKeyHandler : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean = true
}
