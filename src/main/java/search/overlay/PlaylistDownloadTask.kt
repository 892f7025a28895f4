/*
 * Runs one of two suspend jobs chosen by mode: mode 0 restores focus in a search results grid, and
 * any other mode appends a stream to a file. Each job force-unwraps only its own constructor
 * arguments. Mode 0 therefore needs the state and focus objects, and other modes need file, url
 * and recorder. The download adds to the recorder's bytesDownloaded counter while it writes, and
 * stops when the coroutine scope is no longer active.
 */
package search.overlay

import android.util.Log
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import app.epg.StreamRecorder
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class PlaylistDownloadTask(
    private val mode: Int,
    private val count: Int = 0,
    private val selectedId: State<Int?>? = null,
    private val uiState: State<SearchState>? = null,
    private val filterState: MutableState<String>? = null,
    private val gridState: LazyGridState? = null,
    private val firstRequester: FocusRequester? = null,
    private val listRequester: FocusRequester? = null,
    private val fallbackRequester: FocusRequester? = null,
    private val emptyRequester: FocusRequester? = null,
    private val file: File? = null,
    private val url: String? = null,
    private val recorder: StreamRecorder? = null
) {
    suspend fun run(scope: CoroutineScope) {
        when (mode) {
            0 -> restoreFocus()
            else -> download(scope)
        }
    }

    private suspend fun restoreFocus() {
        // A count of zero or less returns at once, before the delay and before any state is read.
        if (count <= 0) return
        delay(120)

        val id = selectedId!!.value
        val state = uiState!!.value
        if (state.results.isNotEmpty() && id != null) {
            val allResults = state.results
            val filtered = when (filterState!!.value) {
                "Live" -> allResults.filter { it.type == "live" }
                "Movies" -> allResults.filter { it.type == "vod" }
                "Series" -> allResults.filter { it.type == "series_shell" || it.type == "series" }
                else -> allResults
            }
            // The index is taken among vod and series items only, after the type filter. For
            // example, with the filter "Live" no such items remain, so scrollIdx is -1 and the
            // focus fallback below runs.
            val clipable = filtered.filter {
                it.type == "vod" || it.type == "series_shell" || it.type == "series"
            }
            val scrollIdx = clipable.indexOfFirst { it.id == id }
            if (scrollIdx >= 0) {
                // Scroll and focus failures are swallowed by runCatching; if firstRequester
                // throws, listRequester is tried instead.
                runCatching {
                    gridState!!.scrollToItem(scrollIdx)
                }
                delay(60)
                runCatching {
                    firstRequester!!.requestFocus()
                }.onFailure {
                    runCatching {
                        listRequester!!.requestFocus()
                    }
                }
                return
            }
        }
        // Nothing to scroll to: focus the list if it has results, otherwise the empty-state target.
        if (state.results.isNotEmpty()) {
            runCatching {
                listRequester!!.requestFocus()
            }.onFailure {
                runCatching {
                    fallbackRequester!!.requestFocus()
                }
            }
        } else {
            runCatching {
                emptyRequester!!.requestFocus()
            }
        }
    }

    private suspend fun download(scope: CoroutineScope) {
        val f = file!!
        val streamUrl = url!!
        val rec = recorder!!
        val maxRetries = 5
        var retries = 0

        // The file is opened in append mode, so each reconnect keeps writing to the end of the
        // same file instead of overwriting it.
        FileOutputStream(f, true).use { fos ->
            while (scope.isActive && retries <= maxRetries) {
                var conn: java.net.HttpURLConnection? = null
                try {
                    conn = StreamRecorder.openConnection(10000, streamUrl)
                    conn.inputStream.buffered(65536).use { bis ->
                        val buf = ByteArray(65536)
                        var n: Int
                        while (scope.isActive) {
                            n = bis.read(buf)
                            if (n == -1) break
                            fos.write(buf, 0, n)
                            rec.bytesDownloaded += n
                            // Any successful read resets retries, so only consecutive failed
                            // passes count toward the limit.
                            retries = 0
                        }
                    }
                    conn.disconnect()
                } catch (e: Exception) {
                    if (scope.isActive) {
                        Log.w(
                            "StreamRecorder",
                            "Direct stream read error (retry $retries): ${e.message}"
                        )
                    }
                    conn?.disconnect()
                } catch (e: Throwable) {
                    conn?.disconnect()
                    throw e
                }
                // Stops without retrying when cancelled, or when bytesDownloaded is still 0 or
                // less, so a stream that never delivered a byte is not retried.
                if (!scope.isActive || rec.bytesDownloaded <= 0) break
                // A clean end of stream also reaches this point, so it reconnects too. With
                // maxRetries 5, the sixth consecutive failed pass makes retries 6 and breaks; the
                // earlier passes wait 3 s before reconnecting.
                retries++
                if (retries <= maxRetries) {
                    delay(3000)
                } else {
                    break
                }
            }
        }
    }
}
