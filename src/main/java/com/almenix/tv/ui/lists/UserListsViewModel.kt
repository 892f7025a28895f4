/*
 * Exposes the favorites and watch-later URL lists from the list store, and only lets them change
 * while the plan manager reports an active plan. When the plan is not active, each toggle sets a
 * message in premiumGateMessage instead of changing the list. The UI clears that message by
 * calling dismissPremiumGate.
 */
package com.almenix.tv.ui.lists

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import app.epg.PlanManager
import app.epg.UserListStore
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class UserListsViewModel @Inject constructor(
    val service: UserListStore,
    private val premiumManager: PlanManager,
) : ViewModel() {
    private val _premiumGateMessage = MutableStateFlow<String?>(null)
    val premiumGateMessage: StateFlow<String?> = _premiumGateMessage.asStateFlow()

    val favorites = service.favoriteUrls
    val watchLater = service.watchLaterUrls
    /**
     * Reads the list's current value at call time, so the result does not update by itself when
     * the list changes.
     */
    fun isFavorite(streamUrl: String) = streamUrl in service.favoriteUrls.value
    fun isWatchLater(streamUrl: String) = streamUrl in service.watchLaterUrls.value
    fun toggleFavorite(streamUrl: String) {
        // A StateFlow does not emit a value equal to its current one, so a second blocked tap
        // before dismissal shows nothing new.
        if (!premiumManager.isActive()) { _premiumGateMessage.value = "Upgrade to use favorites"; return }
        service.toggleFavorite(streamUrl)
    }

    fun toggleWatchLater(streamUrl: String) {
        if (!premiumManager.isActive()) { _premiumGateMessage.value = "Upgrade to use watch later"; return }
        service.toggleWatchLater(streamUrl)
    }

    fun dismissPremiumGate() { _premiumGateMessage.value = null }
}
