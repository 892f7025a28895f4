/*
 * Turns remote-control key events into navigation of a catch-up list. Up and Down step a shared
 * selected value through the ordered channelNumbers, Enter-type keys pass the chosen entry to
 * onEntrySelected, and Back or Left call onBack. The handler returns true when it consumes an
 * event and false to let others handle it.
 */
package app.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.almenix.tv.data.models.EpgEntry

class CatchupKeyHandler(
    private val onBack: () -> Unit,
    private val channelNumbers: List<Int>,
    private val entries: List<ListItem>,
    private val selectedIndex: MutableIntState,
    private val onEntrySelected: (EpgEntry) -> Unit,
) : (Any?) -> Any? {

            override fun invoke(it: Any?): Any? {
                val keyEvent = it as KeyEvent
                // Key-up and other non-down events are consumed without action, so only key-down
                // triggers navigation.
                if (keyEvent.type != KeyEventType.KeyDown) return true
                when (keyEvent.key) {
                    Key.Back, Key.DirectionLeft -> {
                        onBack()
                        return true
                    }
                    Key.DirectionUp -> {
                        val cur = channelNumbers.indexOf(selectedIndex.intValue)
                        if (cur > 0) selectedIndex.intValue = channelNumbers[cur - 1]
                        return true
                    }
                    Key.DirectionDown -> {
                        // If the current value is not in channelNumbers, indexOf gives -1, so Down
                        // jumps to channelNumbers[0] while Up does nothing.
                        val cur = channelNumbers.indexOf(selectedIndex.intValue)
                        if (cur < channelNumbers.size - 1) selectedIndex.intValue = channelNumbers[cur + 1]
                        return true
                    }
                    Key.DirectionRight -> {
                        return true
                    }
                    Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                        // The selected value is used directly as a position in entries, and
                        // getOrNull ignores values outside that list.
                        val entry = entries.getOrNull(selectedIndex.intValue)?.entry
                        if (entry != null) onEntrySelected(entry)
                        return true
                    }
                    else -> return false
                }
            }
        }
