package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.iptv.loader.ChannelLoader
import app.iptv.registry.LoaderRegistry
import app.iptv.request.LoadOptions
import app.iptv.source.LoadedSource
import app.tvguide.setLoading
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import kotlinx.coroutines.flow.update
import kotlin.collections.getOrNull
import kotlin.jvm.internal.Ref

/**
 * Runs one of four jobs picked by kind. The constructor slots mean different things per kind and
 * are cast on use, so a wrong type throws ClassCastException.
 */
class ContentRowJob(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val input: Any?,
    private val fourth: Any?,
    private val extra: Any?,
    private val third: Any?,
    private val owner: Any?
) {
    /**
     * kind 0 imports an M3U, 1 updates credentials, 2 loads channels, and any other value
     * refreshes the EPG selection.
     */
    suspend fun run() = when (kind) {
        0 -> importPlaylist(
            owner as com.almenix.tv.ui.settings.SettingsViewModel,
            input as String,
            extra as String
        )
        1 -> updateCredentials(
            third as com.almenix.tv.data.models.Playlist,
            input as String,
            extra as String,
            owner as String,
            fourth as com.almenix.tv.ui.settings.SettingsViewModel
        )
        2 -> loadChannels(
            first as ChannelLoader,
            second as Ref.ObjectRef<*>,
            input as Ref.ObjectRef<*>,
            extra as d3.k_2,
            third,
            fourth as Ref.ObjectRef<*>,
            owner as r2.e_2
        )
        else -> refreshSelection(
            first as List<Channel>,
            second as List<EpgEntry>,
            input as MutableState<Boolean>,
            extra as MutableIntState,
            third as MutableIntState,
            fourth as MutableState<Channel?>,
            owner as MutableState<EpgEntry?>
        )
    }

    private suspend fun importPlaylist(
        model: com.almenix.tv.ui.settings.SettingsViewModel,
        url: String,
        name: String
    ) {
        val resolvedUrl = model.ensureScheme(url)
        val id = java.util.UUID.randomUUID().toString()
        // A blank display name falls back to a short piece of the URL.
        val playlistName = name.ifBlank {
            // Example: ".../lists/tv.m3u" gives "tv.m3u". A URL ending in "/" gives an empty
            // piece, so the default name is used.
            resolvedUrl.substringAfterLast("/").take(40).ifBlank { "My Playlist" }
        }
        val playlist = com.almenix.tv.data.models.Playlist(
            id = id,
            name = playlistName,
            type = "m3u",
            url = resolvedUrl,
            lastUpdated = System.currentTimeMillis(),
            createdAt = System.currentTimeMillis()
        )
        // The row is saved before parsing under the new id, and it is kept even if parsing throws.
        model.db.playlistDao().insertOrUpdate(playlist)
        model.loadPlaylists()

        try {
            // Parse the M3U into the DB, reporting progress while it runs.
            var importedCount = 0
            // Each count report rewrites the progress text.
            val importResult = model.parser.writeSeriesAsync(resolvedUrl, id, { count ->
                importedCount = count
                model._state.update { it.copy(importProgress = "Importing… $importedCount") }
            }, model.context.filesDir)

            // Parsing is done, so clear the progress line.
            model._state.update { it.copy(importProgress = null) }
            // Sync the channel counts from the import result.
            model.db.playlistDao().updateCounts(
                id,
                importResult.liveCount + importResult.movieCount + importResult.seriesCount,
                importResult.liveCount,
                importResult.movieCount,
                importResult.seriesCount,
                System.currentTimeMillis()
            )

            // Store the playlist's EPG URL and start loading it.
            importResult.epgUrl?.let { epgUrl ->
                model.db.playlistDao().updateEpgUrl(id, epgUrl)
                model._state.update { it.copy(epgUrl = epgUrl) }
                model.epgLoader.load(epgUrl, false)
            }

            // A zero total is reported as an error, but the row stays and is not activated.
            if (importResult.total == 0) {
                model._state.update {
                    it.copy(
                        importError =
                            "No channels found. If this is an Xtream server, use the Xtream import type instead of M3U."
                    )
                }
            } else {
                model._state.update {
                    it.copy(
                        importSuccess =
                            "Imported ${importResult.total} channels (${importResult.liveCount} live, ${importResult.movieCount} movies, ${importResult.seriesCount} series)"
                    )
                }
                // Make the new playlist active.
                model.activatePlaylist(id)
            }
            // Pushing only runs when no exception was thrown.
            model.playlistSync.pushPlaylists()
        } catch (e: Exception) {
            // Progress is cleared here too, so a failure never leaves the importing line showing.
            model._state.update { it.copy(importError = model.importErrorMessage(e), importProgress = null) }
        }
        // This reload runs on both paths, so the list shows either the counts or the bare row.
        model.loadPlaylists()
    }

    private suspend fun updateCredentials(playlist: com.almenix.tv.data.models.Playlist, server: String, username: String, password: String, model: com.almenix.tv.ui.settings.SettingsViewModel) {
        val newServer = server.trimEnd('/')
        val creds = org.json.JSONObject().apply { put("server", newServer); put("username", username); put("password", password) }.toString()
        // Both updates are keyed by providerKey. The reimport gets a copy because the passed
        // playlist still holds the old URL and credentials.
        model.db.playlistDao().updateCredentials(playlist.providerKey, creds)
        model.db.playlistDao().updateUrl(playlist.providerKey, newServer)
        model.reimportPlaylist(playlist.copy(url = newServer, credentials = creds))
    }

    private suspend fun loadChannels(loader: ChannelLoader, sourceRef: Ref.ObjectRef<*>, registryRef: Ref.ObjectRef<*>, request: d3.k_2, data: Any?, optionsRef: Ref.ObjectRef<*>, listener: r2.e_2): Any? {
        // Each Ref's element is read at call time, so values set after construction are used. A
        // wrong element type throws.
        return ChannelLoader.load(loader, sourceRef.element as LoadedSource, registryRef.element as LoaderRegistry, request, data, optionsRef.element as LoadOptions, listener)
    }

    private suspend fun refreshSelection(channels: List<Channel>, epgCache: List<EpgEntry>, epgSheetState: MutableState<Boolean>, epgChannelIdx: MutableIntState, epgEntryIdx: MutableIntState, epgSelectedChannel: MutableState<Channel?>, epgSelectedEntry: MutableState<EpgEntry?>) {
        // The sheet is marked loading and the selection is set only after a 900 ms wait.
        kotlinx.coroutines.delay(900)
        setLoading(epgSheetState, true)
        // A channel index out of range leaves both selections unchanged. A valid channel with an
        // entry index out of range sets the entry to null.
        channels.getOrNull(epgChannelIdx.intValue)?.let { channel ->
            val entry = epgCache.getOrNull(epgEntryIdx.intValue)
            epgSelectedChannel.value = channel
            epgSelectedEntry.value = entry
        }
    }
}
