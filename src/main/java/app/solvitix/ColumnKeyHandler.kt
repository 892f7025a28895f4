/*
 * Turns D-pad and Enter key-downs into either a state flag or a callback and sends one vertical
 * direction to a focus target. Which behaviour applies depends on which public constructor built
 * the handler. The two secondary constructors pick mode 0 or 1 and store the state or the lambda
 * in one untyped field, which invoke casts back according to the mode. The ColumnScope parameters
 * are accepted but not kept.
 */
package app.solvitix

import android.view.KeyEvent
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.nativeKeyEvent

/**
 * Mode 0: select sets [target] (a MutableState<Boolean>) to true and Down moves focus.
 * Mode 1: select invokes [target] (a () -> Unit) and Up moves focus.
 */
class ColumnKeyHandler private constructor(
    private val mode: Int,
    private val target: Any,
    private val focusRequester: FocusRequester
) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {

    constructor(
        columnScope: ColumnScope,
        state: MutableState<Boolean>,
        focusRequester: FocusRequester
    ) : this(0, state, focusRequester)

    constructor(
        onActivate: () -> Unit,
        columnScope: ColumnScope,
        focusRequester: FocusRequester
    ) : this(1, onActivate, focusRequester)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(keyEvent: androidx.compose.ui.input.key.KeyEvent): Boolean {
        val native = keyEvent.nativeKeyEvent
        // Only the first key-down of a press acts; key-ups and auto-repeats (repeatCount above
        // zero) return false so that other handlers may see them.
        if (native.action != KeyEvent.ACTION_DOWN || native.repeatCount != 0) return false
        if (mode == 0) {
            when (native.keyCode) {
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    (target as MutableState<Boolean>).value = true
                    return true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // Any exception from requestFocus, such as one from a requester that is not
                    // attached, is swallowed, and the key still counts as handled.
                    runCatching { focusRequester.requestFocus() }
                    return true
                }
                // The remaining arrows are consumed without doing anything.
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP -> {
                    return true
                }
            }
        } else {
            when (native.keyCode) {
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    (target as () -> Unit).invoke()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    runCatching { focusRequester.requestFocus() }
                    return true
                }
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN -> {
                    return true
                }
            }
        }
        // Keys not listed in either branch, such as Back, fall through unhandled.
        return false
    }
}
