/*
 * Suspending settings actions that update the view model's state flow around repository and
 * database calls.
 */
package app.ui.settings

import com.almenix.tv.ui.settings.SettingsViewModel
import kotlinx.coroutines.flow.update

suspend fun startCheckoutFlow(viewModel: SettingsViewModel, url: String) {
    // Snapshots the lifetime flag before any state change or network call.
    viewModel.wasLifetimeBeforeCheckout = viewModel._state.value.isLifetime
    viewModel._state.update { previousState ->
        previousState.copy(
            checkoutUrl = null,
            isCheckoutInProgress = true,
            checkoutError = null,
        )
    }
    val s = viewModel.accountRepo.startCheckout(url)
    // A null result counts as a failure and sets a fixed error message. In either outcome the
    // in-progress flag is cleared.
    if (s != null) {
        viewModel._state.update { previousState ->
            previousState.copy(checkoutUrl = s, isCheckoutInProgress = false)
        }
    } else {
        viewModel._state.update { previousState ->
            previousState.copy(
                isCheckoutInProgress = false,
                checkoutError = "Failed to create checkout. Try again.",
            )
        }
    }
}

suspend fun removeDeviceAndReload(viewModel: SettingsViewModel, url: String) {
    viewModel._state.update { previousState -> previousState.copy(error = null) }
    // An exception from either the removal or the reload is stored in error, with fallback text
    // when its message is null. The reload runs only after the removal returns.
    try {
        viewModel.accountRepo.removeDevice(url)
        viewModel.loadDevices()
    } catch (e: Exception) {
        viewModel._state.update { previousState ->
            previousState.copy(error = e.message ?: "Failed to remove device")
        }
    }
}

suspend fun saveEpgUrl(viewModel: SettingsViewModel, url: String) {
    viewModel.db.playlistDao().updateEpgUrl(url, null)
    viewModel._state.update { previousState ->
        previousState.copy(epgRefreshResult = "", epgProgramCount = 0, epgLastUpdated = null)
    }
}
