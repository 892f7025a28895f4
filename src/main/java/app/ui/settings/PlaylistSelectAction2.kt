/*
 * Provides a click action that selects the playlist. If it does not match providerKey and
 * allowExtra is false, the action reports a rejection message and leaves the current selection
 * unchanged.
 */
package app.ui.settings

import androidx.compose.runtime.MutableState
import com.almenix.tv.data.models.Playlist

class PlaylistSelectAction2(
    private val playlist: Playlist,
    private val providerKey: String,
    private val allowExtra: Boolean,
    private val onRejected: (String) -> Unit,
    private val selectedPlaylist: MutableState<Playlist?>
) : () -> Unit {
    override fun invoke() { if (playlist.providerKey != providerKey && !allowExtra) onRejected("Upgrade to manage additional playlists") else selectedPlaylist.value = playlist }
}
