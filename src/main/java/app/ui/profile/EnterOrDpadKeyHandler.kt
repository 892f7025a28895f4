/*
 * Runs the given action when Enter or D-pad center is pressed, and moves focus only upward. Only
 * key-down events are handled; key-up events return false. The Boolean result tells Compose
 * whether the event was consumed.
 */
package app.ui.profile

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent
internal class EnterOrDpadKeyHandler(
    private val action: Function0<Any?>,
    private val focusManager: FocusManager
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(event: Any?): Any? {
        val nativeEvent = (event as KeyEvent).nativeKeyEvent
        if (nativeEvent.action != AndroidKeyEvent.ACTION_DOWN) return false
        return when (nativeEvent.keyCode) {
            AndroidKeyEvent.KEYCODE_ENTER, AndroidKeyEvent.KEYCODE_DPAD_CENTER -> {
                // Only the first press runs the action. Auto-repeat events from a held key return
                // false, so a long press fires the action once.
                if (nativeEvent.repeatCount == 0) {
                    action.invoke()
                    true
                } else {
                    false
                }
            }
            AndroidKeyEvent.KEYCODE_DPAD_UP -> {
                focusManager.moveFocus(FocusDirection.Up)
                true
            }
            // Down, Left and Right are consumed without calling moveFocus, so focus cannot leave
            // this element in those directions through this handler.
            AndroidKeyEvent.KEYCODE_DPAD_DOWN,
            AndroidKeyEvent.KEYCODE_DPAD_LEFT,
            AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> {
                true
            }
            else -> false
        }
    }
}
