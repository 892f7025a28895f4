/*
 * Suspend function object that hides loading and clears the player view model's error, waits
 * delayMillis, then shows the error only if shouldShowError still returns true after the wait.
 */
package app.player

import com.almenix.tv.ui.player.PlayerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ClearErrorAfterDelay(
        val onLoading: (Boolean) -> Unit,
        val viewModel: PlayerViewModel,
        val delayMillis: Long,
        val shouldShowError: () -> Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        onLoading.invoke(false)
        viewModel.clearError()
        delay(delayMillis)
        if (shouldShowError()) {
            viewModel.showError()
        }
    }
}
