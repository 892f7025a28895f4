/*
 * Sends four arguments to the view model. Index 0 adds an Xtream playlist, and any other index
 * edits an existing playlist's credentials.
 */
package app.ui.settings

import com.almenix.tv.data.models.Playlist
import com.almenix.tv.ui.settings.SettingsViewModel

class PlaylistCredentialsAction(val viewModel: SettingsViewModel, val index: Int) : (Any?, Any?, Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any {
        // Any non-zero index expects a Playlist as the first argument.
        when (index) {
            0 -> viewModel.addXtreamPlaylist(p1 as String, p2 as String, p3 as String, p4 as String)
            else -> viewModel.editPlaylistCredentials(p1 as Playlist, p2 as String, p3 as String, p4 as String)
        }
        return Unit
    }
}
