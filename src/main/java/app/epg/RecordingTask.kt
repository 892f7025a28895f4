package app.epg

import app.player.TvBackgroundTask
import com.almenix.tv.data.services.RecordingService
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs one download, then always hands the recording back to the service.
 */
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
            withContext(Dispatchers.IO, TvBackgroundTask(recorder, streamUrl, outputFile, null, 11))
        } catch (e: Exception) {
            // A failed recording is simply finished below
        } finally {
            // Runs on success, failure or cancellation, so the service always gets to finish the
            // recording.
            RecordingService.finishRecording(service, recordingId, recorder)
        }
    }
}
