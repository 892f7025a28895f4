/*
 * Runs one recording: RecordingTask moves recordStream onto the IO dispatcher and always reports
 * back to RecordingService afterwards, while recordStream picks HLS or a plain byte copy and
 * leaves the outcome in the shared StreamRecorder fields.
 */
package app.epg

import android.util.Log
import com.almenix.tv.data.services.RecordingService
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class RecordingTask(
    private val recorder: StreamRecorder,
    private val streamUrl: String,
    private val outputPath: String,
    private val service: RecordingService,
    private val recordingId: Long,
) {
    suspend fun run() {
        try {
            val outputFile = File(outputPath)
            withContext(Dispatchers.IO) { recordStream(streamUrl, outputFile, recorder) }
        } catch (e: Exception) {
            // A failed recording is simply finished below
        } finally {
            // This is in finally, so the service is told on success, on failure and on coroutine
            // cancellation.
            RecordingService.finishRecording(service, recordingId, recorder)
        }
    }
}

internal suspend fun CoroutineScope.recordStream(url: String, file: File, recorder: StreamRecorder) {
    // State is reset first so that a reused recorder does not show the bytes or error of its last
    // run.
    recorder.recording = true; recorder.bytes = 0L; recorder.error = null
    try {
        // A URL containing .m3u8 anywhere, in any case, goes straight to HLS with no probe.
        if (url.contains(".m3u8", true)) {
            withContext(Dispatchers.IO) { recorder.writeHls(file, url) }
        } else {
            val conn = StreamRecorder.openConnection(10_000, url)
            // Reading the content type makes the request; this probe connection is then dropped,
            // and the recorder opens its own.
            val contentType = conn.contentType?.lowercase(Locale.ROOT).orEmpty()
            val length = conn.contentLength.toLong()
            conn.disconnect()
            // HLS is chosen for a playlist content type under 1 MiB, and an unknown length of -1
            // counts as under. For example, application/vnd.apple.mpegurl with no length goes to
            // writeHls, while video/mp2t goes to writeFile.
            if ((contentType.contains("mpegurl") || contentType.contains("m3u")) && (length < 0 || length < 1024 * 1024)) {
                withContext(Dispatchers.IO) { recorder.writeHls(file, url) }
            } else {
                withContext(Dispatchers.IO) { recorder.writeFile(file, url) }
            }
        }
    } catch (e: Exception) {
        // After cancellation isActive is false, so a stop is neither logged nor stored as an
        // error.
        if (isActive) {
            recorder.error = e.message ?: "Recording failed"
            Log.e("StreamRecorder", "Recording error: ${e.message}")
        }
    } finally {
        recorder.recording = false
    }
}
