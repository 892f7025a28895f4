/*
 * Runs a suspend job on a ProfileViewModel in one of two modes. Kind 0 syncs provider data for
 * providerKey. Every other kind resolves a playlist key and loads live, movie and series group
 * counts. Each list goes through filterKidsGroups before it is published into the model's editor
 * values. Any Exception is caught and ignored, so a failure leaves the editor values as they were.
 */
package app.ui.profile

import com.almenix.tv.ui.profile.ProfileViewModel

internal class LoadEditorGroupsJob(
    private val model: ProfileViewModel, 
    private var providerKey: String? = null, 
    private val kind: Int
) {
    suspend fun invoke() {
        when (kind) {
            0 -> {
                try {
                    // providerKey may be null and is passed through unchanged.
                    model.accountRepo.syncProviderData(providerKey, null)
                } catch (e: Exception) { }
            }
            else -> {
                try {
                    // Use the active playlist key, else the first playlist's key
                    var activeKey = model.playlistDao.getActiveKey()
                    if (activeKey == null) {
                        val allPlaylists = model.playlistDao.getAll()
                        activeKey = allPlaylists.firstOrNull()?.providerKey
                        // With no active key and no playlists, the job returns without touching
                        // any editor group list.
                        if (activeKey == null) return
                    }
                    
                    // Load live, movie and series groups
                    val liveGroupsRaw = model.channelDao.getGroupCounts(activeKey, listOf("live"))
                    // Each list is published as soon as it loads. An exception partway through
                    // leaves the earlier lists updated and the later ones holding their previous
                    // values.
                    model._editorLiveGroups.value = model.filterKidsGroups(liveGroupsRaw)
                    
                    val movieGroupsRaw = model.channelDao.getGroupCounts(activeKey, listOf("vod"))
                    model._editorMoviesGroups.value = model.filterKidsGroups(movieGroupsRaw)
                    
                    // Series use a separate deduplicating count query instead of getGroupCounts
                    // with a type list.
                    val seriesGroupsRaw = model.channelDao.getSeriesGroupCountsDeduped(activeKey)
                    model._editorSeriesGroups.value = model.filterKidsGroups(seriesGroupsRaw)
                    
                } catch (e: Exception) { }
            }
        }
    }
}
