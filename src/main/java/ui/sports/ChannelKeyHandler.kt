/*
 * Handles key-down events for a channel row by writing shared index states and then moving focus.
 * A first press of center or enter calls onEnter. Left or back sets indexState to 0 and requests
 * leftFocus. Down, when there are items, sets indexState to 1 and rowState to 0, then requests
 * downFocus. All other keys and every key-up return false, so other handlers still receive them.
 */
package ui.sports

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import com.almenix.tv.data.models.Channel

class ChannelKeyHandler(
    private val onEnter: () -> Unit,
    private val boxScope: BoxScope,
    private val items: List<Channel>,
    private val indexState: MutableIntState,
    private val leftFocus: FocusRequester,
    private val rowState: MutableIntState,
    private val downFocus: FocusRequester
) : Function1<KeyEvent, Boolean> {

  override fun invoke(keyEvent: KeyEvent): Boolean {
    val nativeKeyEvent = keyEvent.nativeKeyEvent
    // A held center or enter key falls through to false, because its repeats have a repeatCount
    // above 0 and fail the first branch.
    if (keyEvent.type != KeyEventType.KeyDown) return false
    when {
        // DPAD_CENTER or ENTER, first press only
        nativeKeyEvent.repeatCount == 0 && (nativeKeyEvent.keyCode == 23 || nativeKeyEvent.keyCode == 66) -> {
            onEnter()
            return true
        }

        // DPAD_LEFT or BACK
        nativeKeyEvent.keyCode == 21 || nativeKeyEvent.keyCode == 4 -> {
            indexState.intValue = 0
            // Any exception from requestFocus is swallowed here, and the key still counts as
            // consumed.
            runCatching {
                leftFocus.requestFocus()
            }
            return true
        }

        // DPAD_DOWN
        nativeKeyEvent.keyCode == 20 -> {
            // With an empty list the key is still consumed and nothing changes, so focus stays
            // where it is.
            if (items.isNotEmpty()) {
                indexState.intValue = 1
                rowState.intValue = 0
                runCatching {
                    downFocus.requestFocus()
                }
            }
            return true
        }
        else -> return false
    }
  }
}
