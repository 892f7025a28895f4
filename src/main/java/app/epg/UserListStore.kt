package app.epg

import account.ProfileSync
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class UserListStore(
    context: Context,
    private val profileManager: ProfileManager,
    private val profileSync: ProfileSync
) {

    /**
     * SupervisorJob keeps one failed push from cancelling the scope and later pushes.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var refreshJob: Job? = null

    private val favoritesFlow = MutableStateFlow<Set<String>>(emptySet())
    private val watchLaterFlow = MutableStateFlow<Set<String>>(emptySet())

    val favoriteUrls: StateFlow<Set<String>> = favoritesFlow.asStateFlow()
    val watchLaterUrls: StateFlow<Set<String>> = watchLaterFlow.asStateFlow()

    init { load() }

    fun load() {
        favoritesFlow.value = readList("favorites")
        watchLaterFlow.value = readList("watch_later")
    }

    fun toggleFavorite(streamUrl: String) {
        val set = favoritesFlow.value.toMutableSet()
        // Membership decides the action: add when absent, remove when present, so calling twice
        // restores the original set.
        if (!set.add(streamUrl)) set.remove(streamUrl)
        // Observers see the new set before it is persisted; the write uses apply(), which returns
        // before the disk write finishes.
        favoritesFlow.value = set
        profileManager.prefs("tvpro_user_lists")
            .edit().putString("favorites", set.joinToString("|")).apply()
        // Replace any pending sync with a fresh one
        refreshJob?.cancel()
        // One job is shared by both lists, so toggling watch-later also cancels a pending
        // favorites push; the push that follows covers both.
        refreshJob = scope.launch {
            profileSync.dirty = true
            profileSync.pushActiveProfile()
        }
    }

    fun toggleWatchLater(streamUrl: String) {
        val set = watchLaterFlow.value.toMutableSet()
        if (!set.add(streamUrl)) set.remove(streamUrl)
        watchLaterFlow.value = set
        profileManager.prefs("tvpro_user_lists")
            .edit().putString("watch_later", set.joinToString("|")).apply()
        // Replace any pending sync with a fresh one
        refreshJob?.cancel()
        refreshJob = scope.launch {
            profileSync.dirty = true
            profileSync.pushActiveProfile()
        }
    }

    // Lists are stored as pipe-separated stream URLs
    private fun readList(key: String): Set<String> {
        val prefs = profileManager.prefs("tvpro_user_lists")
        val raw = prefs.getString(key, "") ?: ""
        // Entries are split on "|", so a URL containing a pipe comes back as several entries;
        // blank pieces are dropped, so empty storage gives an empty set.
        return if (raw.isBlank()) emptySet() else raw.split("|").filter { it.isNotBlank() }.toSet()
    }
}
