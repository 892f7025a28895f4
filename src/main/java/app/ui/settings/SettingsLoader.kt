/*
 * Runs one of several coroutine bodies for a SettingsViewModel, picked by the integer branch, and
 * writes results into the view model's shared _state. Some bodies collect flows from epgLoader or
 * accountRepo and copy each emission into the state until the flow ends or the coroutine is
 * cancelled. Others do a single fetch: set a loading flag, call the repository, then write the
 * data or an error. Every state write goes through _state.update, so each change is applied
 * atomically to the latest state.
 */
package app.ui.settings

import com.almenix.tv.ui.settings.SettingsViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

/**
 * Coroutine bodies run on behalf of [SettingsViewModel]; [branch] selects which one.
 */
internal class SettingsLoader(
    private val viewModel: SettingsViewModel,
    private val branch: Int,
) {
    suspend fun run() {
        // Branches 11 and 13 both push without catching. Branch 12 and every other value,
        // including negative ones, push while swallowing exceptions.
        when (branch) {
            0 -> collectEpgSettings()
            1 -> collectEpgStateUpdates()
            2 -> collectEpgSubscription()
            3 -> collectEpgStateUpdatesAlt()
            4 -> collectAccountState()
            5 -> loadDevicesQuietly()
            6 -> loadDevicesWithError()
            7 -> clearSessionExpiredFlag()
            8 -> loadPortalUrl()
            9 -> loadPlaylistSync()
            10 -> loadPremiumStatus()
            11 -> pushActiveProfileSilently()
            12 -> pushActiveProfileCatching()
            13 -> pushActiveProfileSilently()
            else -> pushActiveProfileCatching()
        }
    }
    private suspend fun collectEpgSettings() = with(viewModel) {
        // With collectLatest, a new value cancels the block still handling the previous one. Since
        // the block only updates state, in practice each value simply replaces the EPG URL and
        // configured flag.
        epgLoader.settingsFlow.collectLatest { v ->
            _state.update { it.copy(epgUrl = v.url, epgConfigured = v.isConfigured) }
        }
    }
    private suspend fun collectEpgStateUpdates() = with(viewModel) {
        epgLoader.stateUpdates.collectLatest { v ->
            _state.update {
                it.copy(
                    epgLoading  = v.loading,
                    epgError    = v.error,
                    epgLastSync = v.lastSyncMs,
                )
            }
        }
    }
    private suspend fun collectEpgSubscription() = with(viewModel) {
        epgLoader.subscriptionFlow.collectLatest { v ->
            _state.update {
                // Only Ready, Stale and Expired carry a count. Any other state keeps the previous
                // value, so Ready with 120 programs followed by another state type still shows
                // 120.
                it.copy(
                    epgProgramCount = when (v) {
                        is EpgState.Ready   -> v.programCount
                        is EpgState.Stale   -> v.programCount
                        is EpgState.Expired -> v.programCount
                        else                -> it.epgProgramCount
                    }
                )
            }
        }
    }
    private suspend fun collectEpgStateUpdatesAlt() = with(viewModel) {
        epgLoader.syncStateUpdates.collectLatest { v ->
            _state.update {
                it.copy(
                    epgLoading  = v.loading,
                    epgError    = v.error,
                    epgLastSync = v.lastSyncMs,
                )
            }
        }
    }
    private suspend fun collectAccountState() = with(viewModel) {
        // Unlike the EPG collectors, collect here processes every snapshot in order, and
        // applyAccountSnapshot decides how it maps onto the state.
        accountRepo.accountState.collect { snap ->
            viewModel.applyAccountSnapshot(snap)
        }
    }
    private suspend fun loadDevicesQuietly() = with(viewModel) {
        // Any exception is dropped, and devices, devicesLoading and devicesError stay as they
        // were.
        try {
            // Silent fetch updates the device count only.
            val devs  = accountRepo.fetchDevices()
            _state.update { it.copy(devicesCount = devs.size) }
        } catch (e: Exception) { /* silent */ }
    }
    private suspend fun loadDevicesWithError() = with(viewModel) {
        // Clearing the old error before the fetch keeps a stale message from showing while a retry
        // is loading.
        _state.update { it.copy(devicesLoading = true, devicesError = null) }
        try {
            val devs = accountRepo.fetchDevices()
            _state.update {
                it.copy(
                    devicesLoading   = false,
                    devices          = devs,
                    devicesCount     = devs.size,
                )
            }
        } catch (e: Exception) {
            // When the exception has no message, the fixed fallback text is stored instead.
            _state.update {
                it.copy(
                    devicesLoading = false,
                    devicesError   = e.message ?: "Failed to load devices",
                )
            }
        }
    }
    private suspend fun clearSessionExpiredFlag() = with(viewModel) {
        accountRepo.clearSessionExpired()
    }
    private suspend fun loadPortalUrl() = with(viewModel) {
        // needsPortalUrl stays true while the URL is being fetched. It is set back to false
        // whether the fetch returns a URL or null.
        _state.update { it.copy(needsPortalUrl = true, portalUrlError = null) }
        val url = accountRepo.fetchPortalUrl()
        _state.update {
            if (url != null) it.copy(portalUrl = url, needsPortalUrl = false)
            else              it.copy(needsPortalUrl = false, portalUrlError = "Unable to open subscription portal. Please try again.")
        }
    }
    private suspend fun loadPlaylistSync() = with(viewModel) {
        // playlistSyncing marks the load in progress. The list and the flag are then replaced
        // together in one update.
        viewModel._state.update { it.copy(playlistSyncing = true) }
        val items = playlistSync.load()
        viewModel._state.update {
            it.copy(playlistSyncing = false, playlistList = items)
        }
    }
    private suspend fun loadPremiumStatus() = with(viewModel) {
        val result = accountRepo.fetchPremiumStatus()
        // On failure the method returns before premiumManager or the state is touched.
        if (result.isFailure) return@with

        val ok = result.getOrThrow()
        premiumManager.applyPlan(ok.isPremium, ok.subDate)

        val currentTier = _state.value.planTier
        val tier = ok.tier
        if (ok.isPremium) {
            // A null subscription date is read as a lifetime plan.
            val isLifetime = ok.subDate == null
            // The pending end is kept only when the tier did not rise and the plan was lifetime before
            // checkout or is an already active, non-lifetime subscription.
            val keepPending = tier <= currentTier &&
                (wasLifetimeBeforeCheckout || (_state.value.isPremium && !isLifetime))

            // For example, with current tier 1 and fetched tier 2, keepPending is false and
            // premiumPendingEnd becomes null.
            _state.update {
                it.copy(
                    isPremium         = true,
                    isLifetime        = isLifetime,
                    phPaidDate        = ok.subDate,
                    premiumPendingEnd = if (keepPending) it.premiumPendingEnd else null,
                    planTier          = tier,
                    deviceLimit       = ok.deviceLimit,
                    profileLimit      = ok.profileLimit,
                )
            }
        } else {
            // A non-premium result changes only the tier and limits. isPremium and the other
            // premium fields are left as they were.
            _state.update {
                it.copy(
                    planTier     = tier,
                    deviceLimit  = ok.deviceLimit,
                    profileLimit = ok.profileLimit,
                )
            }
        }
    }
    /**
     * Exceptions from pushActiveProfile propagate to whoever runs this loader.
     */
    private suspend fun pushActiveProfileSilently() = viewModel.profileSync.pushActiveProfile()
    private suspend fun pushActiveProfileCatching() = try { viewModel.profileSync.pushActiveProfile() } catch (e: Exception) {}

}
