/*
 * Handles key-down events for one recording row, using a selectedIndex shared across rows to mark
 * at most one row as armed for deletion, with -1 meaning none. A first press of right or Menu arms
 * this row, and center or Enter arms only a failed recording. A later press of one of those keys
 * on the armed row can delete it through RecordingController. Otherwise center or Enter opens,
 * stops or cancels according to the recording's state, and left or Back navigate away via onBack.
 */
package app.shell

import android.view.KeyEvent
import androidx.compose.runtime.MutableIntState
import app.epg.RecordingController
import com.almenix.tv.data.models.Recording

class RecordingItemKeyHandler(
    private val index: Int,
    private val actions: RecordingController,
    private val recording: Recording,
    private val onOpen: (Recording) -> Unit,
    private val onBack: () -> Unit,
    private val selectedIndex: MutableIntState,
) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {
    override fun invoke(keyEvent: androidx.compose.ui.input.key.KeyEvent): Boolean {
        val nativeEvent = keyEvent.nativeKeyEvent
        // Action 0 is key-down; up events return false so they pass on unconsumed.
        if (nativeEvent.action != 0) return false
        val sel = selectedIndex.intValue
        // Any key other than right, Enter, center or Menu disarms this row before dispatch. Only those
        // four keys can still find it armed.
        if (sel == index) {
            val k = nativeEvent.keyCode
            if (k != KeyEvent.KEYCODE_DPAD_RIGHT && k != KeyEvent.KEYCODE_ENTER && k != KeyEvent.KEYCODE_DPAD_CENTER &&
                k != KeyEvent.KEYCODE_MENU) {
                selectedIndex.intValue = -1
            }
        }
        return when (nativeEvent.keyCode) {
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // Right cannot arm an active or scheduled recording, yet the key is still consumed
                // so focus stays on the row.
                if (!recording.isActive && !recording.isScheduled) {
                    if (selectedIndex.intValue == index) {
                        selectedIndex.intValue = -1
                        actions.deleteRecording(recording.id)
                    } else {
                        selectedIndex.intValue = index
                    }
                }
                true
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                onBack.invoke()
                true
            }
            KeyEvent.KEYCODE_BACK -> {
                // Example: on row 5 with row 3 armed, Back clears the arming and stays. If this
                // row is the armed one, the check above has already reset it to -1, so Back calls
                // onBack at once.
                if (selectedIndex.intValue >= 0) {
                    selectedIndex.intValue = -1
                } else {
                    onBack.invoke()
                }
                true
            }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                // Repeats are ignored, so holding the key does not trigger an action more than
                // once.
                if (nativeEvent.repeatCount == 0) {
                    // The armed check wins over the state-based actions; a recording that matches
                    // none of these branches is consumed with no effect.
                    if (selectedIndex.intValue == index) {
                        selectedIndex.intValue = -1
                        actions.deleteRecording(recording.id)
                    } else if (recording.isCompleted) {
                        onOpen.invoke(recording)
                    } else if (recording.isActive) {
                        actions.stopRecording(recording.id)
                    } else if (recording.isScheduled) {
                        actions.cancelScheduled(recording.id)
                    } else if (recording.status == "failed") {
                        selectedIndex.intValue = index
                    }
                }
                true
            }
            KeyEvent.KEYCODE_MENU -> {
                if (nativeEvent.repeatCount == 0) {
                    // Unlike right, Menu can arm a scheduled recording; only active ones are
                    // excluded.
                    if (!recording.isActive) {
                        if (selectedIndex.intValue == index) {
                            selectedIndex.intValue = -1
                            actions.deleteRecording(recording.id)
                        } else {
                            selectedIndex.intValue = index
                        }
                    }
                }
                true
            }
            else -> false
        }
    }
}
