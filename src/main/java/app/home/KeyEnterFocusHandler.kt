/*
 * Handles key events on a channel item; returning true consumes the event and returning false
 * passes it on to default handling.
 */
package app.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.almenix.tv.data.models.Channel

class KeyEnterFocusHandler(
    private val onSelect: (Channel) -> Unit,
    private val channel: Channel,
    private val rowScope: RowScope,
    private val focusRequester: FocusRequester
) : Function1<KeyEvent, Boolean> {
    override fun invoke(event: KeyEvent): Boolean {
        // Only key-down is acted on, so key-up and other events always fall through.
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            // All three confirm keys select the same channel.
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                onSelect(channel)
                true
            }
            Key.DirectionLeft -> {
                // Failures from requestFocus are swallowed, and the event is still consumed.
                runCatching { focusRequester.requestFocus() }
                true
            }
            // Consuming Right with no action stops focus from moving right out of the item.
            Key.DirectionRight -> true
            else -> false
        }
    }
}
