package app.solvitix

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Keeps a two-choice selection in selectedIndex, which Left and Right move within 0..1. Select
 * runs onSelectA or onSelectB depending on the index, and Back always runs onSelectA.
 */
class DpadSelectHandler(
    private val onSelectA: () -> Unit,
    private val onSelectB: () -> Unit,
    private val selectedIndex: androidx.compose.runtime.MutableIntState
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        if (keyEvent.type != androidx.compose.ui.input.key.KeyEventType.KeyDown) return false
        when (keyEvent.key) {
            Key.DirectionLeft -> {
                // Because the index is clamped, Left at 0 and Right at 1 do nothing; for example,
                // 1 → Left → 0 → Left stays 0.
                if (selectedIndex.intValue > 0) selectedIndex.intValue--
            }
            Key.DirectionRight -> {
                if (selectedIndex.intValue < 1) selectedIndex.intValue++
            }
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                if (selectedIndex.intValue == 0) onSelectA.invoke() else onSelectB.invoke()
            }
            Key.Back -> onSelectA.invoke()
        }
        // Every key-down is consumed, even keys with no branch.
        return true
    }
}
