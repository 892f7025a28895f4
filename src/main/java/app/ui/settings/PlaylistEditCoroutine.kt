/*
 * Saves playlist edits: a trimmed new URL is stored and then reimported, and a rename is stored
 * and then the list is reloaded.
 */
package app.ui.settings

import com.almenix.tv.data.models.Playlist
import com.almenix.tv.ui.settings.SettingsViewModel

private suspend fun updatePlaylistUrl(model: SettingsViewModel, playlist: Playlist, newValue: String) {
    model.db.playlistDao().updateUrl(playlist.providerKey, newValue.trim())
    model.reimportPlaylist(playlist.copy(url = newValue.trim()))
}

private suspend fun renamePlaylist(model: SettingsViewModel, playlist: Playlist, newValue: String) {
    // The name is written untrimmed.
    model.db.playlistDao().rename(playlist.providerKey, newValue)
    model.loadPlaylists()
}
