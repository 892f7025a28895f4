/*
 * Runs one of three suspendable jobs chosen by kind, and reads receiver, argument and enabled
 * differently for each kind through casts. Kind 0 stores a playlist's enabled flag in the database
 * and reloads the view model's playlists. Kind 1 fetches EPG data on the IO dispatcher, then
 * rebuilds the repository's name indexes and refresh state. Any other kind waits briefly and may
 * focus the first requester in a list. In kinds 0 and 1, a receiver or argument of the wrong type
 * throws ClassCastException before any work starts.
 */
package app.ui.settings

import androidx.compose.ui.focus.FocusRequester
import app.epg.EpgRepository
import com.almenix.tv.data.models.Playlist
import com.almenix.tv.ui.settings.SettingsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class FetchEpgFunction(
    private val kind: Int,
    private val enabled: Boolean,
    private val receiver: Any,
    private val argument: Any
) {

    suspend fun execute() {
        when (kind) {
            0 -> {
                val vm = receiver as SettingsViewModel
                val p = argument as Playlist
                val en = enabled
                vm.db.playlistDao().setEnabled(p.providerKey, if (en) 1 else 0)
                vm.loadPlaylists()
            }
            1 -> {
                val repo = receiver as EpgRepository
                val epgUrl = argument as String
                val clearCache = enabled
                repo.loadingState.value = true
                try {
                    // === Loading on Background Thread ===
                    val result = withContext(Dispatchers.IO) {
                        fetchAndParse(repo, epgUrl, clearCache)
                    }
                    // === Cache Invalidation ===
                    repo.keyCache.clear()
                    // Keys are lowercased names (or their letters and digits only); values are the names as loaded.
                    val newIndex = HashMap<String, String>(result.size * 2)
                    // Capacity is twice the entry count, which stays under HashMap's default load
                    // factor, so filling the maps never triggers a resize.
                    val newNorm = HashMap<String, String>(result.size * 2)
                    for (epgName in result.keys) {
                        val lower = epgName.lowercase()
                        newIndex[lower] = epgName
                        // Example: "BBC One HD" is indexed as "bbc one hd" and normalized to
                        // "bbconehd". Names that differ only in spaces or punctuation share a key,
                        // and the later one wins. A name with no letters or digits gets no
                        // normalized key.
                        val norm = lower.filter { c: Char -> c.isLetterOrDigit() }
                        if (norm.isNotBlank()) newNorm[norm] = epgName
                    }
                    // The indexes are swapped in only after being fully built in local maps.
                    repo.nameIndex = newIndex
                    repo.normalizedIndex = newNorm
                    repo.epgMapState.value = result
                    repo.lastUrl = epgUrl
                    repo.lastChannelKeys = emptyList()
                    val now = System.currentTimeMillis()
                    repo.lastRefreshState.value = now
                    // The refresh time goes into observable state and is also persisted under
                    // last_refresh_ms with an asynchronous apply.
                    repo.prefs.edit().putLong("last_refresh_ms", now).apply()
                } catch (e: Exception) {
                    // Previously loaded entries are kept; the message depends on whether there are any
                    if (repo.epgMapState.value.isNotEmpty()) {
                        repo.errorState.value = "Loaded with warnings — some entries may be missing"
                    } else {
                        repo.errorState.value = "Failed to load EPG data"
                    }
                } finally {
                    // Runs on success and on failure alike, so the loading flag never stays set.
                    repo.loadingState.value = false
                }
            }
            else -> {
                delay(200)
                // The 200 ms wait comes first. Focus is requested only when enabled is false, and
                // runCatching absorbs a wrong argument type, an empty list or a failed request.
                if (!enabled) runCatching { (argument as List<FocusRequester>)[0].requestFocus() }
            }
        }
    }
}
