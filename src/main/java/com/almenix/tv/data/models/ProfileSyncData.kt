package com.almenix.tv.data.models

/**
 * Per-profile sync data for one provider.
 */
data class ProfileSyncData(
    val profileId: String,
    val providerKey: String,
    val favorites: List<String> = emptyList(),
    val watchLater: List<String> = emptyList(),
    val hiddenGroups: List<String> = emptyList(),
    val continueWatching: List<ContinueWatchingItem> = emptyList(),
    val updatedAt: Long = System.currentTimeMillis(),
)
