/*
 * Drives scheduled recordings from an endless polling loop. Each cycle starts due recordings
 * through the recording service, stops active ones past their end plus a late margin, and then
 * runs maintenance. Both margins are re-read from prefs on every cycle.
 */
package app.epg

import android.content.Intent
import android.util.Log
import com.almenix.tv.data.services.RecordingService
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

typealias RecordingManager = RecordingController

// Every 30 seconds starts due scheduled recordings and stops those past their end
suspend fun recordingScheduler(mgr: RecordingManager) {
    val ctx = mgr.context
    val recDao = mgr.recordingDao
    val prefs = mgr.prefs
    // The first pass runs only after the first 30-second delay, and the loop ends once the
    // coroutine is cancelled.
    while (kotlinx.coroutines.currentCoroutineContext().isActive) {
        delay(30_000)

        // One timestamp serves both the start pass and the stop pass of this cycle.
        val now = System.currentTimeMillis()
        // With the default of 1 minute, a recording scheduled at 600_000 ms starts on the
        // first pass at or after 540_000 ms.
        val startEarlyMs = prefs.getInt("start_early_min", 1) * 60_000L
        val scheduled = recDao.getScheduled()

        // Lateness has no lower bound: a recording whose start passed long ago is still started on
        // the next pass.
        scheduled.forEach { rec ->
            val effectiveStart = rec.scheduledStart - startEarlyMs
            if (effectiveStart <= now) {
                // The block reason is read again for each due recording, so every due recording in
                // the cycle fails while it stays non-null.
                val blocked = mgr.recordingBlockReason()
                // A blocked recording is marked failed and its service is not started.
                if (blocked != null) {
                    Log.w("RecordingManager", "Scheduled recording #${rec.id} blocked: $blocked")
                    mgr.recordingDao.updateStatus(rec.id, "failed")
                    return@forEach
                }

                // The status is set to recording before the service is asked to start.
                mgr.recordingDao.updateStatus(rec.id, "recording", startedAt = now)

                // The service receives the id, source URL, output path and channel name as extras
                // under the START action.
                val intent = Intent(ctx, RecordingService::class.java).apply {
                    action = "com.almenix.tv.recording.START"
                    putExtra("recording_id", rec.id)
                    putExtra("stream_url", rec.streamUrl)
                    putExtra("output_path", rec.filePath)
                    putExtra("channel_name", rec.channelName)
                }
                ctx.startService(intent)
            }
        }

        val endLateMs = prefs.getInt("end_late_min", 2) * 60_000L
        val activeRecordings = recDao.getActive()
        activeRecordings.forEach { rec ->
            if (rec.scheduledEnd > 0 && now >= rec.scheduledEnd + endLateMs) {
                mgr.stopRecording(rec.id)
            }
        }

        mgr.performMaintenance()
    }
}
