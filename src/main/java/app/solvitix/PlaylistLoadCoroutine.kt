/*
 * Handles values emitted to the shell and writes the results into ShellViewModel state. Case 0
 * rebuilds the playlist names, the active provider key and the filter in one state update, then
 * starts group and EPG loads for that key. Case 1 forwards a pair of key sets, and other cases
 * return the channels of the group named by the argument. The casts assume each case receives the
 * matching type.
 */
package app.solvitix

import com.almenix.tv.data.models.Playlist
import com.almenix.tv.ui.shell.ShellViewModel
import kotlinx.coroutines.flow.update

// Flow collector bodies of the shell: case 0 reacts to a new playlist list,
// case 1 refreshes the virtual groups, any other case loads a group's channels.
internal class PlaylistLoadCoroutine(
    private val caseIndex: Int,
    private val shellViewModel: ShellViewModel
) : suspend (Any?) -> Any? {
    override suspend operator fun invoke(arg: Any?): Any? {
        when (caseIndex) {
            0 -> {
                suspend fun load() {
                    val playlists = arg as List<Playlist>
                    // The flag absorbs one emission: only the name map is replaced, and the group
                    // cache, filter and loads are left untouched.
                    if (shellViewModel._suppressFilterReload) {
                        shellViewModel._suppressFilterReload = false
                        val remote = playlists.associate { it.providerKey to it.playlistName }
                        shellViewModel._state.update { it.copy(playlists = remote) }
                        return
                    }
                    shellViewModel._groupCache.clear()
                    // The stored active key wins over the first playlist; with neither, active is
                    // null and no loads start.
                    val active = shellViewModel.db.playlistDao().getActiveKey() ?: playlists.firstOrNull()?.providerKey
                    val newProvider = active != shellViewModel._state.value.activeProviderKey
                    // associate keeps the last name when two playlists share a providerKey, and
                    // the set below counts distinct keys, so such duplicates count as one
                    // provider.
                    val remote = playlists.associate { it.providerKey to it.playlistName }
                    val providers = playlists.map { it.providerKey }.toSet()
                    shellViewModel._state.update { state ->
                        val filter = state.activeFilter
                        // Keep a filter that still matches; otherwise fall back to "all" or the active key
                        val newFilter = if (filter.isEmpty()) {
                            if (providers.size > 1) "all" else active ?: ""
                        } else when {
                            filter == "all" -> "all"
                            filter in providers -> filter
                            // For example, filter "p3" with providers {p1, p2} becomes "all"; with
                            // only {p1} and active "p1" it becomes "p1".
                            providers.size > 1 -> "all"
                            else -> active ?: ""
                        }
                        state.copy(activeProviderKey = active, playlists = remote, activeFilter = newFilter)
                    }
                    if (active != null) {
                        shellViewModel.loadGroupsForTab(ContentTab.LIVE, newProvider)
                        shellViewModel.loadGroupsForTab(ContentTab.MOVIES, newProvider)
                        shellViewModel.loadGroupsForTab(ContentTab.SERIES, newProvider)
                        shellViewModel.loadEpgForProvider(active)
                    }
                }
                return load()
            }
            1 -> {
                suspend fun refreshVirtualGroups() {
                    val (first, second) = arg as Pair<Set<String>, Set<String>>
                    if (shellViewModel._state.value.virtualGroupsEnabled) shellViewModel.refreshVirtualGroups(first, second)
                }
                return refreshVirtualGroups()
            }
        }
        suspend fun invoke(): Any? {
            return shellViewModel.getChannelsForGroup(arg as String)
        }
        return invoke()
    }
}
