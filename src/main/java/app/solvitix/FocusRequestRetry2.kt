/*
 * Suspend block that requests focus a fixed number of times, pausing before each attempt.
 */
package app.solvitix

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Requests focus repeatedly, every 80 ms; failed requests are ignored. */
class FocusRequestRetry2(
    private val kind: Int,
    private val requester: FocusRequester,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Kind 0 makes 6 attempts, about 480 ms in total. Any other kind makes 15, about 1200 ms.
        val maxAttempts = if (kind == 0) 6 else 15
        var count = 0
        while (count < maxAttempts) {
            delay(80L)
            // Exceptions are swallowed and success does not end the loop, so every attempt always
            // runs.
            runCatching { requester.requestFocus() }
            count += 1
        }
    }
}
