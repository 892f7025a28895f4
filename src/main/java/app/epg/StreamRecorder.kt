/*
 * Downloads a stream into a file, either as one continuous HTTP body or as HLS segments appended
 * one after another. The volatile fields are the state shared with recordStream and the watchdog:
 * active gates every read loop, so clearing it ends the copy once the current read returns, and
 * bytesDownloaded counts the bytes written across all segments. Every connection is built by
 * openConnection with fixed headers and timeouts, and each is disconnected in a finally.
 */
package app.epg

import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class StreamRecorder {
    @Volatile var bytesDownloaded: Long = 0L
    @Volatile var active = false
    @Volatile var url: String? = null
    @Volatile var error: String? = null
    /**
     * recording and bytes are other names for active and bytesDownloaded, not separate state.
     */
    var recording: Boolean
        get() = active
        set(value) { active = value }
    var bytes: Long
        get() = bytesDownloaded
        set(value) { bytesDownloaded = value }

    companion object {
        private const val TIMEOUT_MS = 15000
        /**
         * 1,048,576 bytes (1 MiB), the largest body treated as a playlist.
         */
        private const val MAX_PLAYLIST_SIZE = 1_048_576
        private const val BUFFER_SIZE = 65536
        private const val USER_AGENT = "VLC/3.0.18 LibVLC/3.0.18"

        fun openConnection(timeoutMs: Int, targetUrl: String): HttpURLConnection {
            val conn = URL(targetUrl).openConnection() as HttpURLConnection
            conn.connectTimeout = timeoutMs
            conn.readTimeout = timeoutMs
            conn.setRequestProperty("User-Agent", USER_AGENT)
            conn.setRequestProperty("Accept", "*/*")
            conn.setRequestProperty("Connection", "keep-alive")
            conn.instanceFollowRedirects = true
            return conn
        }

        fun download(recorder: StreamRecorder, targetUrl: String, output: FileOutputStream) {
            val conn = openConnection(TIMEOUT_MS, targetUrl)
            try {
                // Copies until the server closes the stream or the recorder is stopped; the connection is released in finally
                // even if a read throws.
                val input = conn.inputStream.buffered(BUFFER_SIZE)
                input.use { inp ->
                    val buf = ByteArray(BUFFER_SIZE)
                    var n = 0
                    // active is checked before each read, so a stop waits for at most one read,
                    // which the 15 s read timeout bounds.
                    while (recorder.active && inp.read(buf).also { n = it } != -1) {
                        output.write(buf, 0, n)
                        recorder.bytesDownloaded += n
                    }
                }
            } finally {
                conn.disconnect()
            }
        }

        fun resolvePlaylistEntries(recorder: StreamRecorder, playlist: String, baseUrl: String): List<String> {
            // Every non-blank line that does not start with # is a URI, so tags are skipped and
            // variant or segment lines come back in playlist order.
            return playlist.lines()
                .filter { it.isNotBlank() && !it.startsWith("#") }
                .map { resolveUrl(baseUrl, it.trim()) }
        }

        fun resolveUrl(base: String, relative: String): String = when {
            relative.startsWith("http://") || relative.startsWith("https://") -> relative
            relative.startsWith("/") -> {
                val b = URL(base)
                "${b.protocol}://${b.host}${if (b.port > 0) ":${b.port}" else ""}$relative"
            }
            else -> {
                // Index 7 is past the scheme separator, so a later slash marks the base directory
                val lastSlash = base.lastIndexOf('/')
                if (lastSlash > 7) base.substring(0, lastSlash + 1) + relative else "$base/$relative"
            }
        }
    }

    fun fetchPlaylist(targetUrl: String): String? {
        return try {
            val conn = openConnection(10000, targetUrl)
            try {
                val input = conn.inputStream.buffered(8192)
                // The one byte beyond the cap lets the loop tell a body of exactly 1 MiB from a
                // larger one; a 2 MiB body stops with offset at 1,048,577.
                val buf = ByteArray(MAX_PLAYLIST_SIZE + 1)
                var offset = 0
                var n = 0
                while (offset <= MAX_PLAYLIST_SIZE && input.read(buf, offset, buf.size - offset).also { n = it } != -1) {
                    offset += n
                }
                if (offset > MAX_PLAYLIST_SIZE) {
                    Log.w("StreamRecorder", "Response too large for playlist (${offset}+ bytes), treating as direct stream")
                    // A null here also ends writeHls, which breaks its loop on a null playlist.
                    return null
                }
                // Decoded with the platform default charset.
                String(buf, 0, offset)
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) {
            Log.w("StreamRecorder", "Playlist fetch failed: ${e.message}")
            null
        }
    }

    fun writeFile(file: File, targetUrl: String) {
        FileOutputStream(file).use { download(this, targetUrl, it) }
    }

    /**
     * Follows a master playlist to its first variant, then appends each new segment until the
     * playlist ends or the recorder is stopped.
     */
    fun writeHls(file: File, targetUrl: String) {
        FileOutputStream(file).use { out ->
            val seen = HashSet<String>()
            var playlistUrl = targetUrl
            // Each pass fetches the playlist again; for a live playlist the seen set means only
            // segment URLs not written before are downloaded, and then the loop waits 2 s.
            while (active) {
                val body = fetchPlaylist(playlistUrl) ?: break
                val entries = resolvePlaylistEntries(this, body, playlistUrl)
                if (body.contains("#EXT-X-STREAM-INF") && entries.isNotEmpty()) {
                    // A master playlist is followed to its first listed variant, with no
                    // comparison of bandwidths.
                    playlistUrl = entries.first()
                    continue
                }
                for (segment in entries) if (active && seen.add(segment)) download(this, segment, out)
                if (body.contains("#EXT-X-ENDLIST")) break
                Thread.sleep(2000)
            }
        }
    }
}
