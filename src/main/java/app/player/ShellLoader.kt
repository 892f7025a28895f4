/*
 * Provides suspend helpers that update a TV shell screen's state: restoring focus after a delay,
 * loading one group's channels, rebuilding EPG data and chaining data migrations. Except
 * collectChannels, the methods return nothing and write their results into Compose state holders
 * or repository fields passed in by the caller. refreshEpg fetches each source on the IO
 * dispatcher and merges programs by key. It then replaces the repository's lookup indexes, program
 * map and refresh time together.
 */
package app.player

import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataMigration
import app.epg.EpgProgram
import app.epg.EpgRepository
import com.almenix.tv.ui.shell.ShellViewModel
import kotlinx.coroutines.Dispatchers
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedHashSet

internal class ShellLoader {

    /**
     * After 900 ms it shows settings and focuses the pending catch-up position if that is zero or
     * more, otherwise the last selected channel; both branches scroll to the top.
     */
    internal suspend fun shellLoad(showSettings: MutableState<Boolean>, pendingCatchUpPosition: androidx.compose.runtime.MutableIntState, focusedIndex: androidx.compose.runtime.MutableIntState, firstVisibleIndex: androidx.compose.runtime.MutableIntState, isSearchActive: MutableState<Boolean>, lastSelectedChannelIndex: androidx.compose.runtime.MutableIntState) {
        kotlinx.coroutines.delay(900L)
        showSettings.value = true
        if (pendingCatchUpPosition.intValue >= 0) {
            focusedIndex.intValue = pendingCatchUpPosition.intValue
            firstVisibleIndex.intValue = 0
            MultiViewScreen.MultiViewScreen(isSearchActive, true)
        } else {
            focusedIndex.intValue = lastSelectedChannelIndex.intValue
            firstVisibleIndex.intValue = 0
            MultiViewScreen.MultiViewScreen(isSearchActive, true)
        }
    }

    internal suspend fun loadGroup(viewModel: ShellViewModel, selectedGroup: MutableState<String?>, isLoadingGroup: MutableState<Boolean>, loadedChannels: MutableState<List<Channel>>, focusedIndex: androidx.compose.runtime.MutableIntState) {
        // A null group returns at once, leaving the loading flag and channel list untouched.
        val group = selectedGroup.value ?: return
        isLoadingGroup.value = true
        val chs = viewModel.getChannelsForGroup(group)
        loadedChannels.value = chs
        isLoadingGroup.value = false
        focusedIndex.intValue = 0
    }

    internal suspend fun refreshEpg(epgRepository: EpgRepository, channels: List<String>) {
        epgRepository.loadingState.value = true
        try {
            val merged = HashMap<String, MutableList<EpgProgram>>()
            val refreshedKeys = LinkedHashSet<String>()
            for (chName in channels) {
                val rt = Runtime.getRuntime()
                // Free heap is max minus used; with 512 MB max, 400 MB total and 100 MB free, 212
                // MB remain.
                val freeMem = rt.maxMemory() - (rt.totalMemory() - rt.freeMemory())
                // Stop fetching further sources once the heap runs low and some data is already loaded
                if (freeMem < 80L * 1024 * 1024 && merged.isNotEmpty()) {
                    // While nothing is merged the loop continues even below 80 MB, so at least one
                    // source is tried.
                    break
                }
                try {
                    val result = kotlinx.coroutines.withContext(Dispatchers.IO) {
                        epgRepository.loadEpg(chName)
                    }
                    for ((key, programs) in result) {
                        // Keys returned by several sources get their programs appended in source
                        // order, so duplicates are kept.
                        merged.getOrPut(key) { ArrayList() }.addAll(programs)
                    }
                    // Only sources that loaded without throwing are recorded.
                    refreshedKeys.add(chName)
                } catch (e: Exception) {
                    // A failing source is skipped; the remaining ones are still loaded
                }
                // Lets other coroutines run between sources.
                kotlinx.coroutines.yield()
            }
            if (merged.isNotEmpty()) {
                epgRepository.keyCache.clear()
                // Lookup indexes: lowercase name and lowercase letters/digits only
                val nameIdx = HashMap<String, String>(merged.size * 2)
                val normIdx = HashMap<String, String>(merged.size * 2)
                for (key in merged.keys) {
                    val lower = key.lowercase()
                    nameIdx[lower] = key
                    // "BBC One HD" becomes "bbc one hd" in nameIdx and "bbconehd" here; keys
                    // collapsing to the same form keep whichever is iterated last.
                    val norm = buildString { for (c in lower) if (c.isLetterOrDigit()) append(c) }
                    if (norm.isNotBlank()) normIdx[norm] = key
                }
                epgRepository.nameIndex = nameIdx
                epgRepository.normalizedIndex = normIdx
                val epgMap = LinkedHashMap<String, List<EpgProgram>>(merged.size)
                // Each mutable list is copied to a read-only list for the published map.
                for ((k, v) in merged) epgMap[k] = v.toList()
                epgRepository.epgMapState.value = epgMap
                epgRepository.lastChannelKeys = refreshedKeys
                epgRepository.lastUrl = null
                val now = System.currentTimeMillis()
                epgRepository.lastRefreshState.value = now
                epgRepository.prefs.edit().putLong("last_refresh_ms", now).apply()
            } else if (epgRepository.epgMapState.value.isEmpty()) {
                // The error is set only when nothing merged and no earlier map exists; otherwise
                // older data stays without an error.
                epgRepository.errorState.value = "Failed to load EPG data"
            }
        } catch (e: Exception) {
            // The message depends on whether any EPG map is already published.
            if (epgRepository.epgMapState.value.isNotEmpty()) {
                epgRepository.errorState.value = "Loaded with warnings — some entries may be missing"
            } else {
                epgRepository.errorState.value = "Failed to load EPG data"
            }
        } finally {
            // Runs on every exit path so the loading flag is always cleared.
            epgRepository.loadingState.value = false
        }
    }

    internal suspend fun collectChannels(startingData: Any?, groupChannels: List<Any>, all: ArrayList<suspend () -> Unit>): Any? {
        var data = startingData
        for (ch in groupChannels) {
            // A non-DataMigration element throws here; the generic type itself is unchecked.
            val shellCh = ch as DataMigration<Any?>
            if (shellCh.shouldMigrate(data)) {
                // Cleanups are only queued in migration order and run later by the caller.
                all.add { shellCh.cleanUp() }
                data = shellCh.migrate(data)
            }
        }
        return data
    }

}
