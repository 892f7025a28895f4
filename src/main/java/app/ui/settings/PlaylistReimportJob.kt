/*
 * Runs one playlist reimport through the settings view model's database, importers, EPG loader and
 * state flow. Channels are written under a temporary key by one of three paths: stored Xtream
 * credentials, Xtream parameters recovered from the URL, or the generic parser. Each path swaps
 * the new channels in and records live, movie and series counts before the shared EPG, status and
 * sync steps run.
 */
package app.ui.settings

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.almenix.tv.data.models.Playlist
import com.almenix.tv.ui.settings.SettingsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File

/**
 * Заново импортирует каналы плейлиста во временный providerKey `<key>_reimport`,
 * затем атомарно подменяет ими старые каналы, обновляет счётчики и EPG.
 * При ошибке каналы временного ключа удаляются, старые данные не тронуты.
 */
class PlaylistReimportJob(
    private val viewModel: SettingsViewModel,
    private val playlist: Playlist,
) {

    /**
     * Import errors are caught below, so callers learn the outcome only through _state.
     */
    suspend fun run() = with(viewModel) {
        // Example: providerKey "abc" gives "abc_reimport"; the same suffix names the temporary
        // series file.
        val tempKey = playlist.providerKey + "_reimport"
        val onProgress: (String) -> Unit = { progress ->
            _state.update { it.copy(importProgress = progress) }
        }
        try {
            // Removes any channels already under the temporary key, so the swap carries only this
            // import's rows.
            db.channelDao().deleteByProviderKey(tempKey)

            // xtream-тип → импорт через Xtream API по учётной записи из credentials;
            // остальные → по URL плейлиста.
            val isXtreamType = playlist.playlistType == "xtream"
            val live: Int
            val movies: Int
            val series: Int
            val epgUrl: String?
            if (isXtreamType) {
                // Malformed JSON becomes null here instead of aborting the import.
                val o = playlist.credentials?.let {
                    try {
                        JSONObject(it)
                    } catch (_: Exception) {
                        null
                    }
                }
                // optString returns an empty string for an absent key, so playlist.url is used
                // only when the whole credentials object is null.
                val server = o?.optString("server") ?: playlist.url
                val username = o?.optString("username") ?: ""
                val password = o?.optString("password") ?: ""
                val xt = xtream.importChannels(server, username, password, tempKey, onProgress)
                live = xt.liveCount
                movies = xt.movieCount
                series = xt.seriesCount
                // Counts are written only after the swap; if the swap throws, the catch block
                // drops the temporary channels and the old counts remain.
                db.channelDao().atomicSwap(playlist.providerKey, tempKey)
                db.playlistDao().updateCounts(
                    playlist.providerKey,
                    live + movies + series,
                    live, movies, series,
                    System.currentTimeMillis()
                )
                // стандартный xmltv endpoint Xtream
                epgUrl = server + "/xmltv.php?username=" + username + "&password=" + password
            } else {
                // URL может быть Xtream-ссылкой в стиле m3u: тогда server/user/pass
                // берутся из него и импорт идёт через Xtream API
                val xtreamParsed = parseXtreamFromUrl(playlist.url)
                // Null means the URL holds no Xtream parameters, so the generic parser runs
                // instead.
                if (xtreamParsed != null) {
                    val (server, username, password) = xtreamParsed
                    val xt = xtream.importChannels(server, username, password, tempKey, onProgress)
                    live = xt.liveCount
                    movies = xt.movieCount
                    series = xt.seriesCount
                    db.channelDao().atomicSwap(playlist.providerKey, tempKey)
                    db.playlistDao().updateCounts(
                        playlist.providerKey,
                        live + movies + series,
                        live, movies, series,
                        System.currentTimeMillis()
                    )
                    // плейлист сохраняется как xtream с учётной записью из URL
                    val credentials = JSONObject()
                    credentials.put("server", server)
                    credentials.put("username", username)
                    credentials.put("password", password)
                    // The stored playlist becomes xtream with credentials JSON, so the next
                    // reimport takes the first branch.
                    db.playlistDao().insertOrUpdate(
                        playlist.copy(
                            playlistType = "xtream",
                            url = server,
                            credentials = credentials.toString()
                        )
                    )
                    epgUrl = server + "/xmltv.php?username=" + username + "&password=" + password
                } else {
                    // The parser gets filesDir and may write a series file under the temporary
                    // key, which is moved after the swap.
                    val parsed = parser.importFromUrl(playlist.url, tempKey, onProgress, context.filesDir)
                    live = parsed.liveCount
                    movies = parsed.movieCount
                    series = parsed.seriesCount
                    db.channelDao().atomicSwap(playlist.providerKey, tempKey)
                    // файл сериалов временного ключа заменяет файл основного
                    val seriesOut = File(context.filesDir, "m3u_series_$tempKey.ndjson.gz")
                    val seriesFinal = File(context.filesDir, "m3u_series_" + playlist.providerKey + ".ndjson.gz")
                    // The old file is deleted only when a new one exists; otherwise the previous
                    // series file stays under the main key.
                    if (seriesOut.exists()) {
                        seriesFinal.delete()
                        seriesOut.renameTo(seriesFinal)
                    }
                    db.playlistDao().updateCounts(
                        playlist.providerKey,
                        live + movies + series,
                        live, movies, series,
                        System.currentTimeMillis()
                    )
                    // May be null, and then the EPG steps below are skipped.
                    epgUrl = parsed.epgUrl
                }
            }

            // Both Xtream paths always set a URL, so only the generic path can skip this block.
            if (epgUrl != null) {
                db.playlistDao().updateEpgUrl(playlist.providerKey, epgUrl)
                _state.update { it.copy(epgUrl = epgUrl) }
                epgLoader.load(epgUrl, false)
            }

            // Example: 120 live, 30 movies and 0 series gives "120 live, 30 movies, 0 series"; all
            // zeros gives "No channels found".
            val summary = if (live + movies + series > 0) {
                "$live live, $movies movies, $series series"
            } else {
                "No channels found"
            }
            Log.w("SettingsVM", "Reimport SUCCESS ($summary) for ${playlist.providerKey}")
            _state.update { it.copy(statusMessage = "Imported $summary", importProgress = null) }
            // The count refresh runs in its own IO coroutine and sync does not wait for it.
            viewModelScope.launch(Dispatchers.IO) { refreshChannelCounts() }
            playlistSync.sync()
        } catch (e: Exception) {
            Log.e("SettingsVM", "Reimport FAILED for ${playlist.providerKey}: ${e.message}", e)
            // убираем недоимпортированные каналы временного ключа
            runCatching { db.channelDao().deleteByProviderKey(tempKey) }
            _state.update { it.copy(errorMessage = importErrorMessage(e), importProgress = null) }
        }
        // Runs after success or a caught failure, clearing the reimport marker and reloading
        // playlists to show the new counts.
        _state.update { it.copy(reimportingKey = null) }
        loadPlaylists()
    }
}
