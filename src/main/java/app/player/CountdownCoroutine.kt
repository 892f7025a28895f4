package app.player

import com.almenix.tv.ui.player.PlayerViewModel
import app.epg.PlaylistRefresher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

/** Μετρά αντίστροφα ανά δευτερόλεπτο τον χρόνο που απομένει και στο τέλος σημειώνει τη λήξη. */
class CountdownCoroutine(val state: PlayerViewModel, val durationMs: Long) {
    suspend operator fun invoke(scope: CoroutineScope) {
        var remaining = durationMs
        // A zero or negative duration skips the countdown and marks expiry at once.
        if (remaining > 0) {
            delay(1000L)
            while (remaining > 0) {
                // Steps of 1000 ms can overshoot: 2500 ms gives 1500, 500, then -500, which is
                // published as is.
                remaining -= 1000L
                state._state.update { it.copy(sleepTimerRemainingMs = remaining) }
                if (remaining <= 0) break
                delay(1000L)
            }
        }
        // Reached after the loop ends or when the duration was never positive; cancellation during
        // delay skips it.
        state._state.update { it.copy(sleepTimerExpired = true) }
    }
}

/** Τρέχει την αυτόματη ανανέωση ανά interval όσο το scope είναι ενεργό. */
class AutoRefreshCoroutine(val interval: Long, val refresher: PlaylistRefresher) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Delay comes first, so the first refresh runs one interval after start, not immediately.
        while (scope.isActive) {
            delay(interval)
            refresher.runAutoRefresh()
        }
    }
}
