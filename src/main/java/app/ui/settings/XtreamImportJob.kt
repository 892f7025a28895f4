/*
 * Creates an Xtream playlist, imports its channels while showing progress text in state, then
 * saves counts and an EPG URL, loads the guide and reports success or an error. The row is saved
 * before the try, so it stays if the import fails.
 */
package app.ui.settings

import com.almenix.tv.data.models.Playlist
import com.almenix.tv.ui.settings.SettingsViewModel
import java.util.UUID
import kotlinx.coroutines.flow.update
import org.json.JSONObject

suspend fun SettingsViewModel.XtreamImportJob(
    serverUrl: String,
    m3uUrl: String,
    username: String,
    password: String
) {
    // One id serves as both the provider key and the import target.
    val playlistId = UUID.randomUUID().toString()
    val baseUrl = ensureScheme(serverUrl).trimEnd('/')
    val creds = JSONObject().apply {
        put("server", baseUrl); put("username", username); put("password", password)
    }.toString()
    val playlist = Playlist(
        providerKey = playlistId,
        playlistName = m3uUrl.ifBlank { baseUrl.removePrefix("http://").removePrefix("https://").removeSuffix("/") },
        playlistType = "xtream",
        url = baseUrl,
        importDate = System.currentTimeMillis(),
        lastUpdated = System.currentTimeMillis(),
        credentials = creds
    )
    // Written first so the later count and EPG updates find the row.
    db.playlistDao().insertOrUpdate(playlist)
    loadPlaylists()

    try {
        val counts = xtream.importChannelsAsync(
            baseUrl, username, password, playlistId
        ) { msg -> _state.update { it.copy(importProgress = "Importing… $msg") } }
        _state.update { it.copy(importProgress = null) }
        db.playlistDao().updateCounts(
            playlistId, counts.liveCount + counts.movieCount + counts.seriesCount,
            counts.liveCount, counts.movieCount, counts.seriesCount, System.currentTimeMillis()
        )
        val total = counts.liveCount + counts.movieCount + counts.seriesCount
        val epg = "$baseUrl/xmltv.php?username=$username&password=$password"
        db.playlistDao().updateEpgUrl(playlistId, epg)
        _state.update { it.copy(epgUrl = epg) }
        epgLoader.load(epg, false)
        // A zero total keeps the playlist and EPG URL but reports an error and skips activation.
        if (total == 0) {
            _state.update {
                it.copy(
                    importError = "No channels found. Check your server URL, username and password."
                )
            }
        } else {
            _state.update {
                it.copy(
                    importSuccess = "Imported $total channels (${counts.liveCount} live, ${counts.movieCount} movies, ${counts.seriesCount} series)"
                )
            }
            activatePlaylist(playlistId)
        }
        playlistSync.pushPlaylists()
    } catch (e: Exception) {
        // Any failure from the import through the sync ends here, with progress cleared.
        _state.update { it.copy(importError = importErrorMessage(e), importProgress = null) }
    }
    // Runs after success and failure alike.
    loadPlaylists()
}
