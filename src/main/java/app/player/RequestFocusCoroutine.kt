package app.player

import androidx.compose.ui.focus.FocusRequester

suspend fun requestFocus(requester: FocusRequester) {
    // Failures while requesting focus are ignored
    runCatching {
        // Throws when the requester is not attached, which is swallowed here.
        requester.requestFocus()
    }
}
