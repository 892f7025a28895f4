/*
 * Polls a running recording every five seconds while the service still lists it as active. On each
 * pass it writes the current file size to the database, refreshes the notification and the
 * controller's published state, and stops the recording when free space on the output volume falls
 * below 50 MiB.
 */
package app.epg

import android.os.StatFs
import android.util.Log
import com.almenix.tv.data.services.RecordingService
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class RecordingWatchdog(
    private val service: RecordingService,
    private val recordingId: Long,
    private val recorder: StreamRecorder,
    private val outputPath: String,
    private val streamUrl: String,
) {
    suspend fun watch(scope: CoroutineScope) {
        while (scope.isActive && service.activeRecordings.containsKey(recordingId)) {
            delay(5000L)
            // A recorder that has not started transferring, or has finished, skips this pass, but
            // the loop keeps waiting.
            if (!recorder.active) continue

            val file = File(outputPath)
            val size = if (file.exists()) file.length() else 0L
            service.dao.updateStatus(recordingId, "recording", fileSize = size)
            service.updateNotification(streamUrl, recorder.bytesDownloaded)
            RecordingController.getInstance(service).reloadState()

            // Auto-stop if storage is critically low (< 50 MB)
            try {
                val parent = file.parentFile
                if (parent != null && parent.exists()) {
                    val stat = StatFs(parent.absolutePath)
                    val avail = stat.availableBytes
                    // 50 MiB is 52,428,800 bytes, half of the 100 MiB that validateStorage needs
                    // before a start.
                    if (avail < 50L * 1024 * 1024) {
                        Log.w("RecordingService", "Low storage (${avail / (1024 * 1024)}MB free) — auto-stopping recording #$recordingId")
                        service.stopRecording(recordingId)
                    }
                }
            } catch (e: Exception) {
                // Storage check failures are ignored; the next pass tries again
            }
        }
    }
}
