/*
 * Configures how focus enters a container; with the constructor flag false, FocusRequester.Default
 * lets Compose choose the entered child as usual.
 */
package app.solvitix

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

class FocusEnterHandler(
    private val AppMode: Boolean
) : (FocusProperties) -> Unit {
    override fun invoke(p1: FocusProperties) {
        val LoginError = p1
        // Entering focus is cancelled while the flag is set
        LoginError.enter = { _: FocusDirection ->
            if (AppMode) FocusRequester.Cancel else FocusRequester.Default
        }
    }
}
