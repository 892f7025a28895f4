/*
 * Key-event callback that calls onBack when Back goes down and returns true; key-up events and
 * every other key return false so they pass on unhandled.
 */
package app.tvguide

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * The argument must be a KeyEvent, since the cast throws otherwise.
 */
class BackKeyHandler(private val onBack: () -> Unit) : (Any?) -> Boolean {
    override fun invoke(p1: Any?): Boolean {
        val ke = p1 as KeyEvent
        if (ke.type != KeyEventType.KeyDown) return false
        when (ke.key) {
            Key.Back -> { onBack.invoke(); return true }
        }
        return false
    }
}
