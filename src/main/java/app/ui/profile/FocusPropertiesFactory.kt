/*
 * Configures focus behaviour for one FocusRequester, chosen by kind. Kind 3 sets the exit callback
 * and kind 2 sets the down target. Kind 0 requests focus when a FocusState reports focused, and
 * kind 12 returns the requester itself. Any other kind sets enter to a nested kind-12 instance.
 */
package app.ui.profile

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import app.player.DeviceActionFactory
internal class FocusPropertiesFactory(
    private val requester: FocusRequester,
    private val kind: Int
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(event: Any?): Any? {
        when (kind) {
            3 -> {
                val props = event as FocusProperties
                // The exit lambda builds a new DeviceActionFactory with code 26 on each call and
                // casts its result to FocusRequester. A result of any other type throws.
                props.exit = { DeviceActionFactory(props, requester, 26).invoke(it) as FocusRequester }
            }
            0 -> {
                val fs = event as FocusState
                if (fs.isFocused) {
                    // runCatching swallows any exception thrown by requestFocus, so a failed
                    // request is ignored instead of crashing the focus callback.
                    runCatching { requester.requestFocus() }
                }
            }
            2 -> {
                val props = event as FocusProperties
                props.down = requester
            }
            12 -> {
                // Focus enter target: always this requester
                return requester
            }
            else -> {
                val props = event as FocusProperties
                // Each enter query creates a kind-12 instance that returns requester, so entering
                // this group always focuses requester.
                props.enter = { FocusPropertiesFactory(requester, 12).invoke(it) as FocusRequester }
            }
        }
        return Unit
    }
}
