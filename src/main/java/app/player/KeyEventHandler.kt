/*
 * Turns key presses into focus moves and an enter callback; the class is itself a function from
 * KeyEvent to Boolean whose result tells whether the event was consumed.
 */
package app.player

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent
import android.view.KeyEvent as AndroidKeyEvent

class KeyEventHandler(
    val onEnter: () -> Unit,
    private val focusManager: FocusManager
) : (KeyEvent) -> Boolean {
    override operator fun invoke(keyEvent: KeyEvent): Boolean {
        val event = keyEvent.nativeKeyEvent
        // Key-up events for left/right are consumed; everything else is passed on
        if (event.action != AndroidKeyEvent.ACTION_DOWN) return event.keyCode.let { it == AndroidKeyEvent.KEYCODE_DPAD_LEFT || it == AndroidKeyEvent.KEYCODE_DPAD_RIGHT }

        when (event.keyCode) {
            AndroidKeyEvent.KEYCODE_DPAD_RIGHT ->
                focusManager.moveFocus(FocusDirection.Right)
            AndroidKeyEvent.KEYCODE_DPAD_LEFT ->
                focusManager.moveFocus(FocusDirection.Left)
            AndroidKeyEvent.KEYCODE_DPAD_CENTER, AndroidKeyEvent.KEYCODE_ENTER ->
                if (event.repeatCount == 0)
                    onEnter()
            else -> return false
        }
        // Left and right report consumed even when moveFocus finds no target, since its result is
        // ignored.
        return true
    }
}
