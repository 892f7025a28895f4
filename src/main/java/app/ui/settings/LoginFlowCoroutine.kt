package app.ui.settings

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.almenix.tv.ui.auth.LoginViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

// Hides the keyboard, then requests focus 8 times, 80 ms apart.
suspend fun hideKeyboardAndRetryFocus(controller: SoftwareKeyboardController?, requester: FocusRequester) {
    controller?.hide()
    repeat(8) {
        delay(80)
        // A failing request is ignored so the later attempts still run.
        runCatching { requester.requestFocus() }
    }
}

// Polls every 3 s, up to 200 times, until the device code yields an account or expires.
suspend fun pollLogin(model: LoginViewModel, arg: String) {
    repeat(200) {
        // Waits before the first check; 200 × 3 s caps polling at 600 s.
        delay(3000)
        try {
            model.accountRepo.verifyDeviceCodeAndLogin(arg)?.let {
                model._state.update { it.copy(isLoggedIn = true, error = null) }
                return
            }
        } catch (e: Exception) {
            // Only these message matches stop early; other exceptions are swallowed and polling
            // continues.
            if (e.message?.contains("410") == true || e.message?.contains("404") == true || e.message?.contains("CODE_EXPIRED") == true) {
                model._state.update { it.copy(error = "Code expired. Please try again.") }
                return
            }
        }
    }
    model._state.update { it.copy(error = "Code expired. Please try again.") }
}
