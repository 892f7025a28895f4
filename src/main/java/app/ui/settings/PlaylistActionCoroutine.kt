/*
 * Runs playlist delete and activation against the settings view model's database and state.
 * Deleting removes the row, reloads playlists and posts success before clearing that provider's
 * channels and syncing; activating marks the playlist active and resets the loaded lists.
 */
package app.ui.settings

import com.almenix.tv.data.models.Playlist
import com.almenix.tv.ui.settings.SettingsViewModel
import kotlinx.coroutines.flow.update

private suspend fun deletePlaylist(model: SettingsViewModel, playlist: Playlist) {
    model.db.playlistDao().delete(playlist)
    model.loadPlaylists()
    model._state.update { it.copy(successMessage = "\"${playlist.playlistName}\" deleted successfully.") }
    model.db.channelDao().deleteByProviderKey(playlist.providerKey)
    model.playlistSync.sync()
}

private suspend fun activatePlaylist(model: SettingsViewModel, playlist: Playlist) {
    model.db.playlistDao().setActivePlaylist(playlist.providerKey)
    // A null EPG URL is stored in state as an empty string.
    val epg = playlist.epgUrl ?: ""
    val autoEpgUrl = model.buildAutoEpgUrl(playlist)
    // Switching playlists clears the previously loaded lists
    model._state.update { it.copy(activeProviderKey = playlist.providerKey, activePlaylistType = playlist.playlistType, activePlaylistEpgUrl = epg, autoEpgUrl = autoEpgUrl, groups = emptyList(), channels = emptyList(), categories = emptyList(), hiddenGroups = model.loadHiddenGroupsFromPrefs(playlist.providerKey)) }
}
