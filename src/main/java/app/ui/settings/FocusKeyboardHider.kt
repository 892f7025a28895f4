package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

// While the state holds a negative value, hides the keyboard and then moves focus to the requester.
internal class FocusKeyboardHider(
    private val keyboard: SoftwareKeyboardController?,
    private val state: MutableIntState,
    private val requester: FocusRequester,
) {
    suspend operator fun invoke() {
        if (state.intValue >= 0) return
        keyboard?.hide()
        // Gives the keyboard hide a moment to start before focus moves; without the pause the
        // focus request may reopen the keyboard.
        delay(80)
        // requestFocus throws when the requester has no attached focus target, so failure is
        // swallowed.
        runCatching { requester.requestFocus() }
    }
}
