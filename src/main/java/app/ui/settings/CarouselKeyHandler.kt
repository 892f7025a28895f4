/*
 * Moves index through items with Left and Right key-downs, stopping at either end, and copies each
 * new value into mirrorIndex. Enter-type keys copy it again without moving. The arrows are
 * consumed even when blocked, while other keys and key-ups return false.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
internal class CarouselKeyHandler(
    private val items: List<PlaylistType>,
    private val index: MutableIntState,
    private val mirrorIndex: MutableIntState
) : Function1<KeyEvent, Boolean> {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.DirectionLeft -> {
                if (index.intValue > 0) {
                    index.intValue -= 1
                    mirrorIndex.intValue = index.intValue
                }
                true
            }

            Key.DirectionRight -> {
                // For an empty list lastIndex is -1, so Right never advances and index keeps its
                // current value.
                if (index.intValue < items.lastIndex) {
                    index.intValue += 1
                    mirrorIndex.intValue = index.intValue
                }
                true
            }

            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                mirrorIndex.intValue = index.intValue
                true
            }

            else -> false
        }
    }
}
