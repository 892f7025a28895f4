/*
 * Serves as an onKeyEvent callback that selects one fixed channel when Enter, NumPadEnter or
 * DirectionCenter goes down, returning true so the event is consumed.
 */
package app.home

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.almenix.tv.data.models.Channel

class EnterKeyHandler(
    private val onEnter: (Channel) -> Unit,
    private val channel: Channel
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        // Key-up is ignored, so one press calls onEnter only once.
        if (event.type != KeyEventType.KeyDown) return false

        return when (event.key) {
            Key.Enter,
            Key.NumPadEnter,
            Key.DirectionCenter -> {
                onEnter(channel)
                true
            }

            else -> false
        }
    }
}
