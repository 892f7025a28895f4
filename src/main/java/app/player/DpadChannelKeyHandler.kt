/*
 * Handles remote-control keys for a channel list. Up and Down move the shared selectedIndex within
 * the list, Enter or center picks a channel, and Back calls onBack. When useFixedIndex is set,
 * movement does nothing and selection always uses fixedIndex.
 */
package app.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.almenix.tv.data.models.Channel

class DpadChannelKeyHandler(
	private val onBack: () -> Unit,
	private val useFixedIndex: Boolean,
	private val channels: List<Channel>,
	private val fixedIndex: Int,
	private val selectedIndex: MutableIntState,
	private val onChannelSelected: (Channel, Int) -> Unit,
) : (Any?) -> Any? {
        override fun invoke(p1: Any?): Any? {
            val ev = p1 as KeyEvent
            // Unlike the key-down path, every non-down event is consumed here, so key-ups never
            // reach other handlers.
            if (ev.type != KeyEventType.KeyDown) return true
            return when (ev.key) {
                Key.Back -> { onBack(); true }
                Key.DirectionUp -> {
                    if (!useFixedIndex) selectedIndex.intValue = (selectedIndex.intValue - 1).coerceAtLeast(0)
                    true
                }
                Key.DirectionDown -> {
                    if (!useFixedIndex) selectedIndex.intValue =
                        (selectedIndex.intValue + 1).coerceAtMost(channels.size - 1)
                    true
                }
                Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                    val idx = if (useFixedIndex) fixedIndex else selectedIndex.intValue
                    // getOrNull skips the callback when the index is out of range, such as -1.
                    channels.getOrNull(idx)?.let { onChannelSelected(it, idx) }
                    true
                }
                else -> false
            }
        }


}
