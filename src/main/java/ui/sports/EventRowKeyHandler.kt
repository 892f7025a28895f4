/*
 * Handles key-down events on a sport event row, writing shared row and column index states before
 * moving focus. Down moves into the events list at row 1, column 0. Right moves to row 2, but only
 * for an event that is neither live nor finished. Left and back both call onEnter, as does a first
 * press of center or enter. Down and right are consumed even when they change nothing.
 */
package ui.sports

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import com.almenix.tv.data.models.SportEvent

class EventRowKeyHandler(
    private val events: List<SportEvent>,
    private val columnScope: ColumnScope,
    private val event: SportEvent,
    private val onEnter: () -> Unit,
    private val rowIndexState: MutableIntState,
    private val columnIndexState: MutableIntState,
    private val firstFocus: FocusRequester,
    private val secondFocus: FocusRequester
) : Function1<KeyEvent, Boolean> {

  override fun invoke(keyEvent: KeyEvent): Boolean {
    val nativeKeyEvent = keyEvent.nativeKeyEvent
    if (keyEvent.type != KeyEventType.KeyDown) return false
    when {
        // DPAD_DOWN
        nativeKeyEvent.keyCode == 20 -> {
            // With no events, down is still consumed but changes nothing.
            if (events.isNotEmpty()) {
                rowIndexState.intValue = 1
                columnIndexState.intValue = 0
                // If requestFocus throws, the exception is swallowed and the index states keep
                // their new values.
                runCatching {
                    firstFocus.requestFocus()
                }
            }
            return true
        }
        // DPAD_RIGHT
        nativeKeyEvent.keyCode == 22 -> {
            // For a live or finished event, right does nothing but still returns true, so no other
            // handler acts on it.
            if (!(event.isLive || event.isFinished)) {
                rowIndexState.intValue = 2
                runCatching {
                    secondFocus.requestFocus()
                }
            }
            return true
        }
        // DPAD_LEFT or BACK
        nativeKeyEvent.keyCode == 21 || nativeKeyEvent.keyCode == 4 -> {
            onEnter()
            return true
        }
        // DPAD_CENTER or ENTER, first press only
        nativeKeyEvent.repeatCount == 0 && (nativeKeyEvent.keyCode == 23 || nativeKeyEvent.keyCode == 66) -> {
            onEnter()
            return true
        }
        else -> return false
    }
  }
}
