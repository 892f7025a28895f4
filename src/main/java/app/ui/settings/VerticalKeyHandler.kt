/*
 * Cycles a selection up and down through count rows with wrap-around, calling onBack for Back and
 * onEnter with the current index for confirm keys. Every key-down event is reported as consumed.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

// ── Key handlers ──────────────────────────────────────────────────────────────

class VerticalKeyHandler(
    private val count: Int,
    private val selection: MutableIntState,
    private val onBack: () -> Unit,
    private val onEnter: (Int) -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        when (event.key) {
            Key.Back          -> onBack()
            // Wraps around: with count 4, Up from 0 gives 3.
            Key.DirectionUp   -> { selection.intValue = if (selection.intValue <= 0) count - 1 else selection.intValue - 1 }
            Key.DirectionDown -> { selection.intValue = if (selection.intValue >= count - 1) 0 else selection.intValue + 1 }
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> onEnter(selection.intValue)
            else -> {}
        }
        // Unhandled keys on key-down are consumed too, since this always returns true here.
        return true
    }
}
