package app.epg

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import app.iptv.xtream.PlaylistParser
import app.iptv.xtream.PortalClient
import app.iptv.xtream.XtreamChannelLoader
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.models.Playlist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

class PlaylistRefresher(
    private val context: Context,
    private val db: AppDatabase,
    private val xtream: XtreamChannelLoader,
    private val m3uParser: PlaylistParser,
    private val portal: PortalClient,
    private val scope: CoroutineScope,
    private val filesDir: File,
    private val onAfterRefresh: () -> Unit
) {
    private var autoRefreshJob: Job? = null
    @Volatile private var refreshing = false

    private suspend fun runAutoRefresh() {
        // The flag is checked and then set without a lock, so two concurrent callers can both
        // pass; it only stops a run while another is already in progress.
        if (refreshing) return
        refreshing = true
        try {
            // No active playlist or a missing row ends the run quietly; finally still clears the
            // flag and neither the callback nor the toast fires.
            val activeKey = db.playlistDao().getActiveKey() ?: return
            val pl = db.playlistDao().getPlaylist(activeKey) ?: return
            withContext<Unit>(Dispatchers.IO) {
                when (pl.playlistType) {
                    Playlist.TYPE_XTREAM -> refreshXtreamPlaylist(pl)
                    Playlist.TYPE_STALKER -> refreshStalkerCredentials(pl)
                    Playlist.TYPE_M3U -> refreshM3uPlaylist(pl)
                }
            }
            withContext(Dispatchers.IO) {
                // Flush the refreshed data from the write-ahead log
                db.writableDatabase.rawQuery("PRAGMA wal_checkpoint(PASSIVE)", null).close()
            }
            onAfterRefresh()
            // Toasts must be shown from the main thread; this code may be running on a background
            // dispatcher.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, "Playlist updated", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Any failure, including parse or network errors, is only logged; the loop keeps its
            // schedule and tries again at the next interval.
            Log.w("PlaylistRefresh", "Auto-refresh failed: ${e.message}")
        } finally {
            refreshing = false
        }
    }

    private suspend fun refreshM3uPlaylist(pl: Playlist) {
        val url = pl.url.ifBlank { return }
        val key = pl.providerKey
        val r = m3uParser.parseAndWrite(
            url,
            key,
            seriesDir = filesDir
        )
        db.playlistDao().updateCounts(key, r.liveCount + r.movieCount + r.seriesCount, r.liveCount, r.movieCount, r.seriesCount, System.currentTimeMillis())
    }

    private suspend fun refreshStalkerCredentials(pl: Playlist) {
        val json = pl.credentials?.let { try { JSONObject(it) } catch (_: Exception) { null } }
        val portalUrl = pl.url
        val mac = json?.optString("mac") ?: ""
        val username = json?.optString("username")?.takeIf { it.isNotBlank() }
        val password = json?.optString("password")?.takeIf { it.isNotBlank() }
        val deviceId = json?.optString("deviceId")?.takeIf { it.isNotBlank() }
        val key = pl.providerKey
        val r = portal.runImport(portalUrl, mac, username, password, deviceId, key)
        // On error the stored token and counts stay as they were, so the earlier credentials
        // remain usable.
        if (r.error != null) return
        // Existing JSON fields are kept; only token and baseUrl are overwritten, and only when the
        // import returned them.
        val updatedJson = (json ?: JSONObject()).apply {
            r.token?.let { put("token", it) }
            r.baseUrl?.let { put("baseUrl", it) }
        }.toString()
        db.playlistDao().updateCounts(key, r.liveCount + r.movieCount + r.seriesCount, r.liveCount, r.movieCount, r.seriesCount, System.currentTimeMillis())
        db.playlistDao().updateCredentials(key, updatedJson)
    }

    private suspend fun refreshXtreamPlaylist(pl: Playlist) {
        val json = pl.credentials?.let { try { JSONObject(it) } catch (_: Exception) { null } }
        // optString returns "" for a missing key, not null, so pl.url is used only when the
        // credentials are absent or unparseable.
        val server = json?.optString("server") ?: pl.url
        val username = json?.optString("username") ?: ""
        val password = json?.optString("password") ?: ""
        if (server.isBlank() || username.isBlank()) return
        val key = pl.providerKey
        val r = xtream.importChannelsAsync(server, username, password, key, progressCallback = null)
        db.playlistDao().updateCounts(key, r.liveCount + r.movieCount + r.seriesCount, r.liveCount, r.movieCount, r.seriesCount, System.currentTimeMillis())
    }

    fun scheduleAutoRefresh(hours: Int) {
        autoRefreshJob?.cancel()
        autoRefreshJob = null
        // Zero or negative hours turns auto-refresh off; the earlier job was already cancelled
        // above.
        if (hours <= 0) return
        autoRefreshJob = scope.launch {
            while (true) {
                // The first refresh runs after one full interval, not at once; e.g. 6 hours gives
                // 21,600,000 ms.
                delay(hours * 60L * 60L * 1000L)
                runAutoRefresh()
            }
        }
    }
}
