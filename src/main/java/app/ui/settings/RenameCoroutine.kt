/*
 * SettingsViewModel extensions that save a playlist's EPG URL and rename a device, reporting
 * progress and errors through the state flow.
 */
package app.ui.settings

import com.almenix.tv.ui.settings.SettingsViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

suspend fun SettingsViewModel.updateEpgUrl(playlistKey: String, url: String) {
    // A blank URL is stored as null and resets the program count instead of loading.
    db.playlistDao().updateEpgUrl(playlistKey, url.ifBlank { null })
    _state.update { it.copy(epgSaved = false, epgSaving = true) }
    if (url.isNotBlank()) epgLoader.loadEpg(url, forceReload = true)
    else _state.update { it.copy(epgProgramCount = 0) }
    // epgSaving stays true until two seconds after the load or reset finishes.
    delay(2000)
    _state.update { it.copy(epgSaving = false) }
}

suspend fun SettingsViewModel.renameDevice(deviceId: String, name: String) {
    try {
        accountRepo.renameDevice(deviceId, name)
        loadDevices()
    } catch (e: Exception) {
        _state.update { s -> s.copy(devicesError = e.message ?: "Failed to rename device") }
    }
}
