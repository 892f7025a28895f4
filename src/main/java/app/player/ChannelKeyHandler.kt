/*
 * Turns remote key presses on one item of a horizontal channel row into actions. Confirm plays
 * that channel, back runs the back callback, and left or right move focus between neighbours. Only
 * key-down events are considered, so the key-up half returns false and is left to other handlers.
 */
package app.player

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.almenix.tv.data.models.Channel

private class ChannelKeyHandler(
    private val onChannelClick: (Channel) -> Unit,
    private val channel: Channel,
    private val onBack: () -> Unit,
    private val index: Int,
    private val focusManager: FocusManager,
    private val channels: List<Channel>,
    private val onEdgeReached: (() -> Unit)?,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        val handled = when (event.key) {
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                onChannelClick(channel)
                true
            }
            Key.Back -> {
                onBack()
                true
            }
            Key.DirectionLeft -> {
                // At the first item, left does nothing but is still reported as handled, so focus
                // cannot escape past the start of the row.
                if (index != 0) {
                    focusManager.moveFocus(FocusDirection.Left)
                }
                true
            }
            Key.DirectionRight -> {
                // At the last item right invokes the edge callback when one exists; otherwise
                // the key is swallowed.
                if (index != channels.lastIndex) {
                    focusManager.moveFocus(FocusDirection.Right)
                } else {
                    onEdgeReached?.invoke()
                }
                true
            }
            // Vertical keys are consumed without any action, which keeps focus inside this row.
            Key.DirectionUp,
            Key.DirectionDown,
            -> true
            else -> false
        }
        return handled
    }
}
