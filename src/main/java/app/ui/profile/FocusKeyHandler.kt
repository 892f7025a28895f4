/*
 * Handles D-pad presses for one focus area. Only key-down events are handled; any other action
 * returns false, so other handlers still see it.
 */
package app.ui.profile

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

private class FocusKeyHandler(
        private val focusManager: FocusManager,
        private val columnScope: ColumnScope,
        private val focusRequester: FocusRequester
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val nativeEvent = event.nativeKeyEvent
        if (nativeEvent.action != NativeKeyEvent.ACTION_DOWN) return false
        return when (nativeEvent.keyCode) {
            // Down is consumed without moving focus, so focus cannot leave this area downward.
            NativeKeyEvent.KEYCODE_DPAD_DOWN -> true
            // Up jumps straight to the element bound to focusRequester instead of moving one step.
            NativeKeyEvent.KEYCODE_DPAD_UP -> {
                try {
                    focusRequester.requestFocus()
                } catch (e: Throwable) {
                    CoroutineUtils.logThrowable(e)
                }
                true
            }
            NativeKeyEvent.KEYCODE_DPAD_LEFT -> {
                focusManager.moveFocus(FocusDirection.Left)
                true
            }
            NativeKeyEvent.KEYCODE_DPAD_RIGHT -> {
                focusManager.moveFocus(FocusDirection.Right)
                true
            }
            else -> false
        }
    }
}
