package app.player

import android.util.Log
import androidx.compose.runtime.MutableState
import com.almenix.tv.boot.PreloadService
import com.almenix.tv.ui.player.PlayerViewModel
import com.almenix.tv.ui.settings.SettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * Coroutine block launched by several screens. [taskKind] selects the task:
 * 0 runs the player countdown, 1 starts a slot checkout, 2 shows a flag for a few
 * seconds, anything else runs the preload of [PreloadService].
 */
class SuspendTaskLambda(
    private val taskKind: Int,
    private val target: Any,
    private val argument: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (taskKind) {
            0 -> {
                val viewModel = target as PlayerViewModel
                // One step per second from 9 down to 0, then the countdown is marked as finished.
                var retryCount = 9
                // The value is written after each one-second delay, so the first update shows 9
                // after one second and 0 appears after ten seconds.
                while (retryCount >= 0) {
                    delay(1000L)
                    viewModel._state.update { it.copy(countdownSeconds = retryCount) }
                    retryCount--
                }
                // Set only after the loop has shown 0, so observers see the zero step before the
                // finished flag.
                viewModel._state.update { it.copy(countdownFinished = true) }
            }
            1 -> {
                val viewModel = target as SettingsViewModel
                // Recorded before the checkout starts so a later lifetime state can be compared
                // against the one held at this moment.
                viewModel.wasLifetimeBeforeCheckout = viewModel._state.value.isLifetime
                viewModel._state.update {
                    // Earlier link and status are cleared first so a stale result never shows
                    // while the new request is loading.
                    it.copy(checkoutUrl = null, checkoutStatus = null, checkoutLoading = true)
                }
                val checkout = viewModel.accountRepo.startSlotCheckout(argument)
                if (checkout != null) {
                    viewModel._state.update { it.copy(checkoutUrl = checkout, checkoutLoading = false) }
                } else {
                    viewModel._state.update {
                        it.copy(
                            checkoutLoading = false,
                            checkoutError = "Couldn't start slot purchase. Try again.",
                        )
                    }
                }
            }
            2 -> {
                val manageGrantsVisible = target as MutableState<Boolean>
                // A zero or negative argument leaves the flag untouched and the task ends at once.
                if (argument > 0) {
                    manageGrantsVisible.setValue(true)
                    delay(4000L)
                    manageGrantsVisible.setValue(false)
                }
            }
            else -> {
                val service = target as PreloadService
                // Failures are logged rather than rethrown so the finally block still stops the
                // service.
                try {
                    PreloadService.preload(service)
                } catch (error: Exception) {
                    Log.e("PreloadService", "Preload failed", error)
                } finally {
                    // argument holds the start id of the service command
                    service.stopSelf(argument)
                }
            }
        }
    }
}
