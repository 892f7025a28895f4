/*
 * Extension suspend functions on SettingsViewModel that run playlist imports. Each one writes the
 * playlist rows through the DAO, reports the outcome through _state, and ends by reloading the
 * list. The M3U job first inserts a bare row under a fresh UUID. It then streams the parse into
 * the database with progress updates, stores the counts and EPG URL, and on success activates and
 * pushes the playlist. The credentials job rewrites a playlist's credentials and URL and reimports
 * it. The portal job imports first and stores a row only after it gets a result without an error.
 */
package app.ui.settings

import com.almenix.tv.data.models.Playlist
import com.almenix.tv.ui.settings.SettingsViewModel
import java.util.UUID
import kotlinx.coroutines.flow.update
import org.json.JSONObject

/**
 * All rows and parsed items for this import are keyed by a new random UUID, so repeating an import
 * adds a separate playlist.
 */
suspend fun SettingsViewModel.M3uImportJob(
    url: String,
    name: String
) {
    val resolvedUrl = ensureScheme(url)
    val id = java.util.UUID.randomUUID().toString()
    // A blank display name falls back to a short piece of the URL.
    val playlistName = name.ifBlank {
        // Example: ".../lists/tv.m3u" gives "tv.m3u". A URL ending in "/" gives an empty
        // piece, so the default name is used.
        resolvedUrl.substringAfterLast("/").take(40).ifBlank { "My Playlist" }
    }
    // Before parsing, the counts are not set here, and both timestamps are read from the clock
    // separately.
    val playlist = com.almenix.tv.data.models.Playlist(
        providerKey = id,
        playlistName = playlistName,
        playlistType = "m3u",
        url = resolvedUrl,
        lastUpdated = System.currentTimeMillis(),
        importDate = System.currentTimeMillis()
    )
    // The row is saved before parsing under the new id, and it is kept even if parsing throws.
    db.playlistDao().insertOrUpdate(playlist)
    // The reload runs before parsing, so the new row is listed while the import runs.
    loadPlaylists()

    try {
        // Parse the M3U into the DB, reporting progress while it runs.
        var importedCount = 0
        // Each count report rewrites the progress text.
        val importResult = parser.parseAndWrite(resolvedUrl, id, { count ->
            importedCount = count
            // Each count callback replaces the whole progress string, for example "Importing…
            // 500".
            _state.update { it.copy(importProgress = "Importing… $importedCount") }
        }, context.filesDir)

        // Parsing is done, so clear the progress line.
        _state.update { it.copy(importProgress = null) }
        // Sync the channel counts from the import result.
        db.playlistDao().updateCounts(
            id,
            importResult.liveCount + importResult.movieCount + importResult.seriesCount,
            importResult.liveCount,
            importResult.movieCount,
            importResult.seriesCount,
            System.currentTimeMillis()
        )

        // Store the playlist's EPG URL and start loading it.
        importResult.epgUrl?.let { epgUrl ->
            db.playlistDao().updateEpgUrl(id, epgUrl)
            // The EPG URL is written to both the database row and the screen state before the
            // loader starts.
            _state.update { it.copy(epgUrl = epgUrl) }
            epgLoader.load(epgUrl, false)
        }

        // A zero total is reported as an error, but the row stays and is not activated.
        if (importResult.total == 0) {
            _state.update {
                it.copy(
                    importError =
                        "No channels found. If this is an Xtream server, use the Xtream import type instead of M3U."
                )
            }
        } else {
            // The success text lists the total and its three parts, and then the new playlist is
            // activated.
            _state.update {
                it.copy(
                    importSuccess =
                        "Imported ${importResult.total} channels (${importResult.liveCount} live, ${importResult.movieCount} movies, ${importResult.seriesCount} series)"
                )
            }
            // Make the new playlist active.
            activatePlaylist(id)
        }
        // Pushing only runs when no exception was thrown.
        playlistSync.pushPlaylists()
    } catch (e: Exception) {
        // Progress is cleared here too, so a failure never leaves the importing line showing.
        _state.update { it.copy(importError = importErrorMessage(e), importProgress = null) }
    }
    // This reload runs on both paths, so the list shows either the counts or the bare row.
    loadPlaylists()
}

/**
 * Credentials and URL are written in separate DAO calls, and then the copy with the new values is
 * reimported.
 */
suspend fun SettingsViewModel.CredentialsUpdateJob(playlist: com.almenix.tv.data.models.Playlist, server: String, username: String, password: String) {
    val newServer = server.trimEnd('/')
    // The credentials JSON holds the trimmed server, the username and the password as given.
    val creds = org.json.JSONObject().apply { put("server", newServer); put("username", username); put("password", password) }.toString()
    // Both updates are keyed by providerKey. The reimport gets a copy because the passed
    // playlist still holds the old URL and credentials.
    db.playlistDao().updateCredentials(playlist.providerKey, creds)
    db.playlistDao().updateUrl(playlist.providerKey, newServer)
    // The copy carries the new URL and credentials, because the reimport receives the playlist
    // object and not the updated row.
    reimportPlaylist(playlist.copy(url = newServer, credentials = creds))
}

/**
 * Imports a portal under a fresh id and records it as a playlist. isImporting is cleared on
 * every path, including errors and exceptions.
 */
suspend fun SettingsViewModel.PortalImportJob(
    portalUrl: String,
    macAddress: String,
    portalUsername: String,
    portalPassword: String,
    portalDeviceId: String,
    name: String,
) {
    try {
        // A new id is used for every portal import, and it becomes the row's providerKey.
        val id = UUID.randomUUID().toString()
        val normalizedUrl = ensureScheme(portalUrl)
        // Blank username, password and device id are passed as null, while the MAC address is
        // passed as given.
        val result = portal.runImport(
            normalizedUrl, macAddress,
            portalUsername.ifBlank { null },
            portalPassword.ifBlank { null },
            portalDeviceId.ifBlank { null },
            id,
        )
        if (result.error != null) {
            _state.update { _state ->
                _state.copy(isImporting = false, importError = result.error)
            }
            // On error nothing is stored, but the finally-like loadPlaylists below still runs.
            return
        }

        // Build importConfig from the form values
        val configObj = JSONObject().apply {
            // The config keeps the raw form values, including blank strings, even where null was
            // passed to the import.
            put("mac", macAddress)
            put("username", portalUsername)
            put("password", portalPassword)
            put("deviceId", portalDeviceId)
            // token and baseUrl are stored only when the import returned them.
            result.token?.let { put("token", it) }
            result.baseUrl?.let { put("baseUrl", it) }
        }
        val importConfig = configObj.toString()

        // The row is written once, fully filled. channelCount is the sum of the three counts, for
        // example 120 + 40 + 10 = 170.
        db.playlistDao().insertOrUpdate(
            Playlist(
                providerKey = id,
                playlistName = name.ifBlank { "Portal" },
                playlistType = "portal",
                url = normalizedUrl,
                channelCount = result.liveCount + result.movieCount + result.seriesCount,
                importDate = System.currentTimeMillis(),
                lastUpdated = System.currentTimeMillis(),
                credentials = importConfig,
                liveCount = result.liveCount,
                movieCount = result.movieCount,
                seriesCount = result.seriesCount,
            ),
        )
        // Success clears isImporting and reports the three counts.
        _state.update { _state ->
            _state.copy(
                isImporting = false,
                importSuccess = "Imported ${result.liveCount} live, ${result.movieCount} movies, ${result.seriesCount} series",
            )
        }
    } catch (e: Exception) {
        // Any exception clears isImporting, and only the first 100 characters of its message are
        // shown.
        _state.update { _state ->
            _state.copy(isImporting = false, importError = "Portal import failed: ${e.message?.take(100)}")
        }
    }
    // Runs after success, error or exception, so the list always refreshes.
    loadPlaylists()
}
