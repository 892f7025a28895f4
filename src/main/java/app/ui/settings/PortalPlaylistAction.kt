/*
 * Forwards six String arguments to addPortalPlaylist in the same order and returns Unit. A null or
 * non-String argument makes the cast fail.
 */
package app.ui.settings

import com.almenix.tv.ui.settings.SettingsViewModel

class PortalPlaylistAction(val viewModel: SettingsViewModel) : (Any?, Any?, Any?, Any?, Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?): Any {
        viewModel.addPortalPlaylist(p1 as String, p2 as String, p3 as String, p4 as String, p5 as String, p6 as String)
        return Unit
    }
}
