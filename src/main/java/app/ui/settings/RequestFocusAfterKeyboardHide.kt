/*
 * Hides the software keyboard when one is given, waits 100 ms, then requests focus and ignores any
 * failure.
 */
package app.ui.settings

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

suspend fun requestFocusAfterKeyboardHide(controller: SoftwareKeyboardController?, requester: FocusRequester) {
    controller?.hide()
    delay(100)
    runCatching {
        requester.requestFocus()
    }
}
