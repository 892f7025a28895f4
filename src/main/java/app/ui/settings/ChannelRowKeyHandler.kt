/*
 * Moves a channel selection left or right on key-down events, stopping at the first and last
 * channel. It copies the index to a second state holder on each move or confirm key. Other event
 * types and other keys return false so they propagate.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.almenix.tv.data.models.Channel

class ChannelRowKeyHandler(
    private val channels: List<Channel>,
    private val selectedIndex: MutableIntState,
    private val selectedOut: MutableIntState
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            // Returns true even at index 0, so the press is consumed without moving.
            Key.DirectionLeft -> { if (selectedIndex.intValue > 0) { selectedIndex.intValue--; selectedOut.intValue = selectedIndex.intValue }; true }
            Key.DirectionRight -> { if (selectedIndex.intValue < channels.lastIndex) { selectedIndex.intValue++; selectedOut.intValue = selectedIndex.intValue }; true }
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> { selectedOut.intValue = selectedIndex.intValue; true }
            else -> false
        }
    }
}
