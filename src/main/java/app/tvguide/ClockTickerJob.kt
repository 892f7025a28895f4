package app.tvguide

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

/**
 * Periodically stores the current time in the clock state.
 */
class ClockTickerJob(
    val clockState: MutableLongState,
    private val variant: Int,
) {
    suspend fun run() {
        // variant 0 ticks every 60s, any other variant every 30s
        val ms = when (variant) {
            0 -> 60000L
            else -> 30000L
        }
        // Loops until the coroutine is cancelled. The first update lands only after one full
        // interval.
        while (true) { delay(ms); clockState.longValue = System.currentTimeMillis() }
    }
}
