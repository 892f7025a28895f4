package app.ui.settings

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import kotlinx.coroutines.delay

/**
 * Moves focus right after a 150 ms pause rather than in the frame of the key press that started
 * it, unless the opened section has taken focus itself meanwhile (the sign-in chooser does).
 */
suspend fun FocusMoveTask(focusManager: FocusManager, navFocused: State<Boolean>) {
    delay(150)
    if (navFocused.value) focusManager.moveFocus(FocusDirection.Right)
}
