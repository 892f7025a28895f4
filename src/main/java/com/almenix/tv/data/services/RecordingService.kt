/*
 * Runs stream recordings inside a foreground service. A start intent creates a StreamRecorder and
 * launches one coroutine that runs RecordingTask, with a RecordingWatchdog as its child, then
 * posts an ongoing notification. stopRecording and onDestroy end downloads by clearing the
 * recorder's active flag. finishRecording then updates the database row, refreshes
 * RecordingController and stops the service once no recording remains. The maps are concurrent
 * because they are touched from IO-dispatcher coroutines as well as the main thread.
 */
package com.almenix.tv.data.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import app.epg.RecordingController
import app.epg.RecordingTask
import app.epg.RecordingWatchdog
import app.epg.StreamRecorder
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.db.RecordingDao
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Runs the downloads RecordingController asks for: action com.almenix.tv.recording.START with
 * recording_id, stream_url, output_path and channel_name starts one (RecordingTask plus its
 * RecordingWatchdog); com.almenix.tv.recording.STOP with recording_id ends it.
 */
class RecordingService : Service() {

    companion object {
        /**
         * Every recording shares this id, so each startForeground call replaces the one
         * notification instead of adding another.
         */
        private const val NOTIFICATION_ID = 4201

        /** Called by RecordingTask when its download ends, however it ended. */
        @JvmStatic
        fun finishRecording(service: RecordingService, recordingId: Long, recorder: StreamRecorder) {
            // This is cleared even when the download ended by itself, so the recorder never stays
            // marked as running.
            recorder.active = false
            val job = service.activeRecordings.remove(recordingId)
            val rec = service.dao.getById(recordingId)
            // A stop from the controller has already marked the row; a stream that ended by itself
            // is completed here.
            if (rec != null && rec.isActive) {
                val now = System.currentTimeMillis()
                val file = File(rec.filePath)
                // The duration is now minus the row's start time. The size is the output file's
                // length, or 0 when no file was written.
                service.dao.updateStatus(recordingId, "completed", now, now - rec.startedAt, if (file.exists()) file.length() else 0L)
            }
            // This runs after the row update, so the controller reloads the final status.
            RecordingController.getInstance(service).reloadState()
            // Only the last recording to finish takes the service out of the foreground and stops
            // it.
            if (service.activeRecordings.isEmpty()) {
                service.stopForeground(STOP_FOREGROUND_REMOVE)
                service.stopSelf()
            }
            // Cancelling the recording's outer job also cancels the watchdog, which was launched
            // as its child.
            job?.cancel()
        }
    }

    /**
     * Maps a recording id to the coroutine that runs its task and watchdog. Its keys also stop a
     * second START for the same id.
     */
    val activeRecordings = ConcurrentHashMap<Long, Job>()
    /**
     * stopRecording removes the entry, so a repeated stop finds no recorder.
     */
    private val recorders = ConcurrentHashMap<Long, StreamRecorder>()
    /**
     * Maps a stream URL to its channel name for the notification title. Two recordings of the same
     * URL share one entry.
     */
    private val channelNames = ConcurrentHashMap<String, String>()
    val dao: RecordingDao by lazy { AppDatabase.getInstance(this).recordingDao() }
    /**
     * The SupervisorJob keeps one failing recording coroutine from cancelling the rest of the
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val notificationManager by lazy { getSystemService(NOTIFICATION_SERVICE) as NotificationManager }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The id is -1 when the intent or its extra is missing.
        val recordingId = intent?.getLongExtra("recording_id", -1L) ?: -1L
        when (intent?.action) {
            "com.almenix.tv.recording.START" -> {
                val streamUrl = intent.getStringExtra("stream_url")
                val outputPath = intent.getStringExtra("output_path")
                // A missing URL or path, or an id that is already recording, makes START a no-op,
                // so a repeated START cannot run two downloads for one row.
                if (streamUrl != null && outputPath != null && !activeRecordings.containsKey(recordingId)) {
                    channelNames[streamUrl] = intent.getStringExtra("channel_name") ?: ""
                    startRecording(recordingId, streamUrl, outputPath)
                }
            }
            "com.almenix.tv.recording.STOP" -> stopRecording(recordingId)
        }
        // After killing the service, the system does not recreate it with a null intent, so
        // interrupted recordings are not restarted from here.
        return START_NOT_STICKY
    }

    private fun startRecording(recordingId: Long, streamUrl: String, outputPath: String) {
        val recorder = StreamRecorder()
        recorder.url = streamUrl
        recorder.active = true
        // The recorder is registered before the coroutine launches, so a STOP that arrives at once
        // can still find it.
        recorders[recordingId] = recorder
        activeRecordings[recordingId] = scope.launch {
            // The watchdog gets its own child scope and is cancelled along with the recording's
            // job.
            launch { RecordingWatchdog(this@RecordingService, recordingId, recorder, outputPath, streamUrl).watch(this) }
            RecordingTask(recorder, streamUrl, outputPath, this@RecordingService, recordingId).run()
        }
        // This enters the foreground as soon as a recording starts, showing 0 MB.
        updateNotification(streamUrl, 0L)
    }

    /**
     * Marks the row completed when it is still recording (the watchdog's low-storage stop), then
     * ends the download; RecordingTask hands it back through finishRecording.
     */
    fun stopRecording(recordingId: Long) {
        val rec = dao.getById(recordingId)
        if (rec != null && rec.isActive) RecordingController.getInstance(this).stopRecording(recordingId)
        // Clearing the flag is what stopRecording does to end the download.
        recorders.remove(recordingId)?.active = false
    }

    fun updateNotification(streamUrl: String, bytesDownloaded: Long) {
        if (Build.VERSION.SDK_INT >= 26) {
            // IMPORTANCE_LOW posts the notification without sound. Creating a channel whose id
            // already exists does not reset it, so calling this on every update does no harm.
            val channel = NotificationChannel("tvpro_recording", "Recording", NotificationManager.IMPORTANCE_LOW)
            channel.setShowBadge(false)
            channel.description = "Active recording notification"
            notificationManager.createNotificationChannel(channel)
        }
        val builder = if (Build.VERSION.SDK_INT >= 26) Notification.Builder(this, "tvpro_recording") else Notification.Builder(this)
        val notification = builder
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle("Recording: ${channelNames[streamUrl] ?: ""}")
            .setContentText("${bytesDownloaded / (1024 * 1024)} MB")
            .setOngoing(true)
            .build()
        // In the foreground while it records, so a long recording outlives the app's screens.
        startForeground(NOTIFICATION_ID, notification)
    }

    override fun onDestroy() {
        // Clears every recorder's flag, as stopRecording does for one, then cancels all task and
        // watchdog coroutines.
        recorders.values.forEach { it.active = false }
        scope.cancel()
        super.onDestroy()
    }
}
