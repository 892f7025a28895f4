/*
 * Routes one untyped argument to a single SettingsViewModel call chosen by kind, casting it to the
 * type that call expects. An argument of the wrong type fails the cast with ClassCastException.
 * Kind 17 alone returns the view model's result. Any kind outside 0 to 28 reimports a playlist.
 */
package app.ui.settings

import com.almenix.tv.data.models.Playlist
import com.almenix.tv.data.network.PlaylistSyncDto
import com.almenix.tv.ui.settings.SettingsViewModel

internal class SettingsActionHandler(
    private val viewModel: SettingsViewModel,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(any: Any?): Any? {
        when (kind) {
            0 -> viewModel.deletePlaylist(any as Playlist)
            // Kinds 1 and 21 both lead to showPremiumGate with a string.
            1 -> viewModel.showPremiumGate(any as String)
            2 -> viewModel.importCloudPlaylist(any as PlaylistSyncDto)
            3 -> viewModel.setEpgUrlText(any as String)
            4 -> viewModel.setEpgRefreshInterval(any as Int)
            5 -> viewModel.toggleHiddenGroup(any as String)
            6 -> viewModel.selectHiddenGroupsPlaylist(any as String)
            7 -> viewModel.setColorTheme(any as String)
            8 -> viewModel.setAudioLang(any as String)
            9 -> viewModel.setSubtitleLang(any as String)
            10 -> viewModel.setSubsEnabled(any as Boolean)
            11 -> viewModel.setBufferSize(any as Int)
            12 -> viewModel.setStreamFormat(any as String)
            13 -> viewModel.setAdultFilter(any as Boolean)
            14 -> viewModel.setSportsLang(any as String)
            15 -> viewModel.setAvSync(any as Int)
            16 -> viewModel.setPinLockEnabled(any as Boolean)
            // Returns verifyPin's result directly, bypassing the Unit return below.
            17 -> return viewModel.verifyPin(any as String)
            18 -> viewModel.setPin(any as String)
            19 -> viewModel.setTimeFormat(any as String)
            20 -> viewModel.setCatchupWindow(any as Int)
            21 -> viewModel.showPremiumGate(any as String)
            22 -> viewModel.setBootPreload(any as Boolean)
            23 -> viewModel.setPreviewInDrawer(any as Boolean)
            24 -> viewModel.setActivePlaylist(any as Playlist)
            25 -> viewModel.removeDevice(any as String)
            26 -> viewModel.refreshPlaylist(any as Playlist)
            27 -> viewModel.startCheckout(any as String)
            28 -> viewModel.startSlotCheckout(any as Int)
            else -> viewModel.reimportPlaylist(any as Playlist)
        }
        // Every kind except 17 reaches this line and returns Unit.
        return Unit
    }
}
