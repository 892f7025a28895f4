/*
 * Handles remote keys for a visible menu of PdAction items. Up and Down move a clamped selection,
 * and Enter or center runs the callback for the selected id. It keeps no key-consumed flag, so an
 * Enter acts as soon as it arrives. Every event returns true, so none pass on to other handlers.
 */
package app.tvguide

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key

class GuideKeyHandler(
    private val onBack: () -> Unit,
    private val items: List<PdAction>,
    private val onWatch: () -> Unit,
    private val onFavorite: () -> Unit,
    private val onRecord: () -> Unit,
    private val onScheduleRecord: () -> Unit,
    private val onReminder: () -> Unit,
    private val visible: MutableState<Boolean>,
    private val selectedIndex: MutableIntState,
) : (KeyEvent) -> Boolean {
    override fun invoke(e: KeyEvent) = run {
        if (e.type == KeyEventType.KeyDown) {
            if (visible.value) when (e.key) {
                Key.Back -> { onBack(); true }
                Key.DirectionUp -> { selectedIndex.intValue = (selectedIndex.intValue - 1).coerceAtLeast(0); true }
                Key.DirectionDown -> { selectedIndex.intValue = (selectedIndex.intValue + 1).coerceAtMost(items.lastIndex); true }
                Key.DirectionLeft, Key.DirectionRight -> true
                Key.Enter, Key.NumPadEnter, Key.DirectionCenter ->
                    when (items.getOrNull(selectedIndex.intValue)?.id) {
                        "watch" -> { onWatch(); true }
                        "fav" -> { onFavorite(); true }
                        "record" -> { onRecord(); onBack(); true }
                        "schedule_record" -> { onScheduleRecord(); onBack(); true }
                        "reminder" -> { onReminder(); true }
                        "close" -> { onBack(); true }
                        else -> true
                    }
                else -> true
            } else true
        } else true
    }
}
