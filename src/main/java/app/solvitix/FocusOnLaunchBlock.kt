/*
 * Waits a pause chosen by variant, then asks the FocusRequester for focus and discards any
 * exception it throws.
 */
package app.solvitix

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class FocusOnLaunchBlock(
    private val variant: Int,
    private val focusRequester: FocusRequester,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        delay(delayMillis())
        requestFocusSafely()
        // Variant 1 asks for focus a second time after a further pause.
        if (variant == 1) {
            // Variant 1 therefore asks at about 100 ms and again at about 350 ms.
            delay(250)
            requestFocusSafely()
        }
    }

    /**
     * Unlisted variants, such as 20 or -1, wait 200 ms.
     */
    private fun delayMillis(): Long = when (variant) {
        1 -> 100
        0, 2, 13, 15, 17, 18 -> 100
        3 -> 200
        4, 5, 6, 7, 8, 9, 10, 11, 12, 19 -> 50
        14, 16 -> 80
        else -> 200
    }

    private fun requestFocusSafely() {
        // Any exception from requestFocus stops here instead of reaching the caller.
        runCatching {
            focusRequester.requestFocus()
        }
    }
}
