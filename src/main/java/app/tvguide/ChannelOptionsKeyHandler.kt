/*
 * Handles remote keys for a channel options overlay, moving a selection through option items and
 * running the callback that matches the selected item's id. The caller owns the visibility flag,
 * the key-consumed flag and the selected index as Compose state and shares them with this handler.
 * keyConsumed must be false when the overlay opens so that the first key-up is swallowed. Every
 * event returns true, visible or not, so no key passes on to other handlers.
 */
package app.tvguide

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.almenix.tv.data.models.EpgEntry

class ChannelOptionsKeyHandler(
    private val onBack: () -> Unit,
    private val items: List<OptionItem>,
    private val onWatch: () -> Unit,
    private val onFavorite: () -> Unit,
    private val onPin: (() -> Unit)?,
    private val onAddToGroup: (() -> Unit)?,
    private val onHide: (() -> Unit)?,
    private val visible: MutableState<Boolean>,
    private val keyConsumed: MutableState<Boolean>,
    private val selectedIndex: MutableIntState,
    private val onCatchup: (EpgEntry) -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(e: KeyEvent) = run {
        // The first KeyUp while the overlay is open is the release of the key that opened it;
        // swallow it and accept Enter/Center from then on.
        if (e.type == KeyEventType.KeyUp && visible.value && !keyConsumed.value) {
            keyConsumed.value = true
            true
        } else if (e.type == KeyEventType.KeyDown) {
            if (visible.value) {
                // Ignore Enter/Center until the opening key has been released.
                if ((e.key == Key.Enter || e.key == Key.NumPadEnter || e.key == Key.DirectionCenter) && !keyConsumed.value) {
                    return@run true
                }
                when (e.key) {
                    Key.Back -> { onBack(); true }
                    // Up and Down clamp the index to 0..lastIndex; with three items, Down at index
                    // 2 stays 2 and Up at index 0 stays 0.
                    Key.DirectionUp -> { selectedIndex.intValue = (selectedIndex.intValue - 1).coerceAtLeast(0); true }
                    Key.DirectionDown -> { selectedIndex.intValue = (selectedIndex.intValue + 1).coerceAtMost(items.lastIndex); true }
                    // Left and Right are consumed with no effect, so they do not reach other
                    // handlers.
                    Key.DirectionLeft, Key.DirectionRight -> true
                    Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                        // An index out of range gives null and runs nothing. The catchup action
                        // runs only when its item carries an entry, and pin, hide and addToGroup
                        // do nothing when their callback is null.
                        when (items.getOrNull(selectedIndex.intValue)?.id) {
                            "watch" -> onWatch()
                            "catchup" -> items.getOrNull(selectedIndex.intValue)?.entry?.let { onCatchup(it) }
                            "fav" -> onFavorite()
                            "close" -> onBack()
                            "pin" -> onPin?.invoke()
                            "hide" -> onHide?.invoke()
                            "addToGroup" -> onAddToGroup?.invoke()
                            else -> {}
                        }
                        // Enter is consumed even when no action ran.
                        true
                    }
                    else -> true
                }
            } else true
        } else true
    }
}
