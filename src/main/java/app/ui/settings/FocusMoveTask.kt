package app.ui.settings

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import kotlinx.coroutines.delay

/**
 * Moves focus right after a 150 ms pause rather than in the frame of the key press that started
 * it.
 */
suspend fun FocusMoveTask(focusManager: FocusManager) {
    delay(150)
    focusManager.moveFocus(FocusDirection.Right)
}
