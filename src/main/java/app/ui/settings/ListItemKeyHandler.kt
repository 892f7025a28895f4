/*
 * Steps index through items on Left and Right key-downs and passes the newly reached item to
 * onItem. Enter-type keys pass the current item again. At either end the arrow is consumed with no
 * callback, and key-ups and other keys return false.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
internal class ListItemKeyHandler(
    private val index: MutableIntState,
    private val items: List<PlaylistType>,
    private val onItem: (PlaylistType) -> Unit
) : Function1<KeyEvent, Boolean> {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.DirectionLeft -> {
                if (index.intValue > 0) {
                    index.intValue -= 1
                    onItem(items[index.intValue])
                }
                true
            }

            Key.DirectionRight -> {
                if (index.intValue < items.lastIndex) {
                    index.intValue += 1
                    onItem(items[index.intValue])
                }
                true
            }

            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                // There is no bounds check here, so index must already point inside items.
                onItem(items[index.intValue])
                true
            }

            else -> false
        }
    }
}
