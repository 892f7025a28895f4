/*
 * Runs one shell view model task for a single key, chosen by mode. The tasks are loading a
 * playlist's EPG, setting the active playlist, resyncing a custom group count or channels, and
 * loading live channels. Modes 1 and 2 act the same, as do mode 5 and any unknown mode.
 */
package app.solvitix

import com.almenix.tv.ui.shell.ShellViewModel
import kotlinx.coroutines.CoroutineScope

class PlaylistEpgLoader(val viewModel: ShellViewModel, val key: String, val mode: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            // 0: load the EPG of the playlist with this provider key; failures are ignored
            0 -> try {
                val playlists = viewModel.db.playlistDao().getAll()
                // If no playlist has this provider key, the task ends without loading anything.
                val p = playlists.firstOrNull { it.providerKey == key } ?: return
                val url = viewModel.buildEpgUrl(p)
                // A null or blank EPG URL skips the load altogether.
                if (url != null && url.isNotBlank()) viewModel.epgLoader.load(url, false)
            } catch (_: Exception) { }
            1 -> viewModel.db.playlistDao().setActivePlaylist(key)
            2 -> viewModel.db.playlistDao().setActivePlaylist(key)
            3 -> viewModel.resyncOneCustomGroupCount(key)
            4 -> viewModel.resyncChannelsIfViewing(key)
            5 -> {
                // fall back to the key held in the shell state
                val activeKey = viewModel.effectiveKey() ?: viewModel._state.value.activeKey
                if (activeKey != null) viewModel.loadLiveChannels(activeKey, key)
            }
            else -> {
                val activeKey = viewModel.effectiveKey() ?: viewModel._state.value.activeKey
                if (activeKey != null) viewModel.loadLiveChannels(activeKey, key)
            }
        }
    }
}
