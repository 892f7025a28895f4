/*
 * Waits delayMillis, then asks the view model to show its error.
 */
package app.player

import com.almenix.tv.ui.player.PlayerViewModel
import kotlinx.coroutines.delay

suspend fun showErrorAfterDelay(delayMillis: Long, vm: PlayerViewModel) {
    delay(delayMillis)
    vm.showError()
}
