package app.tvguide

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy

/**
 * Scrolls by a fixed step: forward for direction 0, backward otherwise.
 */
internal class HorizontalScrollJob(
    private val direction: Int,
    private val scrollState: ScrollState,
) {
    suspend fun run() {
        // Any nonzero direction, such as 1 or -1, scrolls back 120 pixels.
        val distance = if (direction == 0) 120f else -120f
        scrollState.scrollBy(distance)
    }
}
