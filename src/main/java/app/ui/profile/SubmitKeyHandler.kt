/*
 * Writes text into state on the first key-down of Enter or D-pad center and returns true. Both
 * kind branches run the same check. Any other key, a key-up or an auto-repeat returns false, so
 * the event passes on to other handlers.
 */
package app.ui.profile

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
internal class SubmitKeyHandler(
    private val text: String,
    private val state: MutableState<String>,
    private val kind: Int
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(event: Any?): Any? = when (this.kind) {
        0 -> {
            val nativeEvent = (event as KeyEvent).nativeKeyEvent
            // Because repeatCount must be 0, holding the key writes text only once. Repeat events
            // are left unconsumed.
            if (nativeEvent.action == AndroidKeyEvent.ACTION_DOWN && nativeEvent.repeatCount == 0) {
                if (nativeEvent.keyCode == AndroidKeyEvent.KEYCODE_ENTER || nativeEvent.keyCode == AndroidKeyEvent.KEYCODE_DPAD_CENTER) {
                    state.value = text
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
        else -> {
            // The argument must be a Compose KeyEvent, or the cast throws ClassCastException.
            val nativeEvent = (event as KeyEvent).nativeKeyEvent
            if (nativeEvent.action == AndroidKeyEvent.ACTION_DOWN && nativeEvent.repeatCount == 0) {
                if (nativeEvent.keyCode == AndroidKeyEvent.KEYCODE_ENTER || nativeEvent.keyCode == AndroidKeyEvent.KEYCODE_DPAD_CENTER) {
                    state.value = text
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
    }
}
