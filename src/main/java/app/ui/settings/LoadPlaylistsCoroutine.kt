/*
 * SettingsViewModel extensions that read playlists and channels from the database;
 * refreshPlaylistState pushes the loaded list and active playlist details into the state flow.
 */
package app.ui.settings

import com.almenix.tv.data.models.Playlist
import com.almenix.tv.ui.settings.SettingsViewModel
import kotlinx.coroutines.flow.update

suspend fun SettingsViewModel.refreshPlaylistState() {
    val allPlaylists = db.playlistDao().getAll()
    // With no stored active key, the first playlist's key is used; with no playlists, both key and
    // playlist are null.
    val activeKey = db.playlistDao().getActiveKey() ?: allPlaylists.firstOrNull()?.providerKey
    val activePlaylist: Playlist? = allPlaylists.firstOrNull { it.providerKey == activeKey }
    _state.update {
        // When no playlist matches, epgUrl becomes an empty string and autoEpgUrl and playlistType
        // become null.
        it.copy(
            allPlaylists = allPlaylists,
            activePlaylistKey = activeKey,
            playlistsLoading = false,
            epgUrl = activePlaylist?.epgUrl ?: "",
            autoEpgUrl = activePlaylist?.let { buildAutoEpgUrl(it) },
            playlistType = activePlaylist?.playlistType
        )
    }
}

suspend fun SettingsViewModel.loadChannelNames(hiddenKeys: List<String>): Map<String, String> {
    val channels = db.channelDao().getChannelsByUrls(hiddenKeys)
    // Duplicate stream URLs keep the last channel's name, and hidden keys with no channel are
    // absent.
    return channels.associate { it.streamUrl to it.name }
}
