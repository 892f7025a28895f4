/*
 * Keeps one shared controller that turns channel picks into recording rows in the app database and
 * start or stop intents for RecordingService. It publishes the recording list, active stream URLs
 * and storage info as StateFlows. Each change writes the database or preferences first and then
 * calls reloadState, which hands the list refresh to RecordingsRefresher on the IO scope, so the
 * flows update after the call returns. Output file names and storage checks both come from the
 * storage path preference, which falls back to an internal recordings folder. Rows saved with
 * status "scheduled" are left for recordingScheduler, which is launched from init.
 */
package app.epg

import android.content.Context
import android.content.Intent
import android.os.StatFs
import android.util.Log
import app.shell.RecordingsRefresher
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.Recording
import com.almenix.tv.data.models.StorageInfo
import com.almenix.tv.data.services.RecordingService
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class RecordingController(val context: Context) {

    companion object {
        @Volatile private var INSTANCE: RecordingController? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second check inside synchronized stops two threads from building two controllers.
         * Only the application context is kept, so the context of the first caller wins and later
         * callers' contexts are ignored.
         */
        fun getInstance(context: Context): RecordingController =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: RecordingController(context.applicationContext).also { INSTANCE = it }
            }

        /**
         * Alias of getInstance that returns the same shared controller.
         */
        fun get(context: Context): RecordingController = getInstance(context)
    }

    val recordingDao = AppDatabase.getInstance(context).recordingDao()
    /**
     * SupervisorJob keeps one failed child, such as a refresh, from cancelling the scheduler or
     * the other coroutines on this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val activeJobs = LinkedHashMap<Long, Job>()

    var programTitle: String = ""

    val prefs = context.getSharedPreferences("recording_prefs", Context.MODE_PRIVATE)

    /**
     * Each mutable flow is paired with a read-only view; findScheduled reads recordingsState
     * directly, so it sees only the list from the last finished reload.
     */
    val recordingsState = MutableStateFlow<List<Recording>>(emptyList())
    val recordings: StateFlow<List<Recording>> = recordingsState.asStateFlow()

    val pendingStreamsState = MutableStateFlow<Set<String>>(emptySet())
    val pendingStreams: StateFlow<Set<String>> = pendingStreamsState.asStateFlow()

    val activeStreamsState = MutableStateFlow<Set<String>>(emptySet())
    val activeStreams: StateFlow<Set<String>> = activeStreamsState.asStateFlow()

    val statusState = MutableStateFlow<List<StorageInfo>>(emptyList())
    val status: StateFlow<List<StorageInfo>> = statusState.asStateFlow()

    /**
     * The three launches run concurrently on the IO pool, so the first recordings load, the
     * storage refresh and the scheduler start in no fixed order.
     */
    init {
        reloadState()
        scope.launch { RecordingsRefresher(this@RecordingController).refreshStorage() }
        scope.launch { recordingScheduler(this@RecordingController) }
    }

    /**
     * The preference default is computed on every call, so getRecordingsDir creates
     * files/recordings even when a custom path is saved; the elvis covers a stored null.
     */
    fun getStoragePath(): String = prefs.getString("storage_path", getRecordingsDir().absolutePath) ?: getRecordingsDir().absolutePath

    fun getRecordingsDir(): File {
        val dir = File(context.filesDir, "recordings")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    fun createOutputFile(channelName: String): File {
        val dir = File(getStoragePath())
        if (!dir.exists()) dir.mkdirs()
        // Keeps only letters, digits, underscore, hyphen and space, cuts to 30 characters, then
        // trims. "News 24 (HD)!" becomes "News 24 HD", which gives News 24 HD_yyyyMMdd_HHmmss.ts,
        // and a name made only of symbols leaves just the underscore and timestamp.
        val sanitized = channelName.replace(Regex("[^a-zA-Z0-9_\\- ]"), "").take(30).trim()
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        return File(dir, "${sanitized}_$timestamp.ts")
    }

    /**
     * Returns null when recording may go ahead, otherwise a reason for the user; the checks run in
     * order: create the directory, check it is writable, then check free space.
     */
    fun validateStorage(): String? {
        val dir = File(getStoragePath())
        if (!dir.exists() && !dir.mkdirs()) return "Cannot create recordings directory"
        if (!dir.canWrite()) return "Cannot write to recordings directory"
        val available = StatFs(dir.absolutePath).availableBytes
        // 100 MiB is 104,857,600 bytes; with 80.5 MiB free, the integer division reports "only 80
        // MB free".
        val minBytes = 100L * 1024 * 1024
        if (available < minBytes) {
            val availMb = available / (1024 * 1024)
            return "Not enough storage — only ${availMb} MB free (need at least 100 MB)"
        }
        return null
    }

    fun startRecording(channel: Channel, title: String?, scheduledEnd: Long) {
        // A storage problem only logs and returns, with no result for the caller;
        // recordingBlockReason runs the same check and returns the reason.
        val validation = validateStorage()
        if (validation != null) {
            Log.w("RecordingManager", "Cannot record: $validation")
            return
        }
        val outputFile = createOutputFile(channel.name)
        // now is both startedAt and the base for the default duration: a 90-minute default gives
        // now + 5,400,000 ms, while 0 minutes leaves autoStopAt at 0.
        val now = System.currentTimeMillis()
        // Auto-stop: explicit scheduledEnd takes priority, then user default, then manual stop only
        val autoStopAt = if (scheduledEnd > 0) scheduledEnd
                         else if (prefs.getInt("default_duration_min", 0) > 0) prefs.getInt("default_duration_min", 0) * 60000L + now
                         else 0L

        val recording = Recording(
            channelName = channel.name,
            channelLogo = channel.logoUrl,
            streamUrl = channel.streamUrl,
            filePath = outputFile.absolutePath,
            startedAt = now,
            status = "recording",
            programTitle = title,
            scheduledEnd = autoStopAt,
            groupName = channel.groupName,
            profileId = programTitle
        )

        // The row is inserted before the service is told, so the intent carries a real
        // recording_id; a negative id stops here and no service is started.
        val id = recordingDao.insert(recording)
        if (id < 0) {
            Log.e("RecordingManager", "Failed to insert recording into DB")
            return
        }

        val intent = Intent(context, RecordingService::class.java).apply {
            action = "com.almenix.tv.recording.START"
            putExtra("recording_id", id)
            putExtra("stream_url", channel.streamUrl)
            putExtra("output_path", outputFile.absolutePath)
            putExtra("channel_name", channel.name)
        }
        // The START intent carries the id, source URL, output path and channel name as extras.
        context.startService(intent)

        // activeStreams is keyed by stream URL; it is added here and removed in stopRecording.
        activeStreamsState.value = activeStreamsState.value + channel.streamUrl
        reloadState()
    }

    fun stopRecording(recordingId: Long) {
        // Marks the row completed, with the duration measured from startedAt and the file size on
        // disk (0 if the file is absent); when the row is missing this is skipped, but the STOP
        // intent is still sent.
        val rec = recordingDao.getById(recordingId)
        if (rec != null) {
            val endedAt = System.currentTimeMillis()
            val durationMs = System.currentTimeMillis() - rec.startedAt
            val rf = File(rec.filePath)
            val fileSize = if (rf.exists()) rf.length() else 0L
            recordingDao.updateStatus(recordingId, "completed", endedAt, durationMs, fileSize)
            activeStreamsState.value = activeStreamsState.value - rec.streamUrl
        }

        val intent = Intent(context, RecordingService::class.java).apply {
            action = "com.almenix.tv.recording.STOP"
            putExtra("recording_id", recordingId)
        }
        context.startService(intent)
        reloadState()
    }

    /**
     * Searches the in-memory list from the last reload, not the database, and needs the stream URL
     * and the exact start millis to match.
     */
    fun findScheduled(streamUrl: String, startTime: Long): Recording? {
        return recordingsState.value.find {
            it.isScheduled && it.streamUrl == streamUrl && it.scheduledStart == startTime
        }
    }

    fun cancelScheduled(recordingId: Long) {
        val rec = recordingDao.getById(recordingId)
        // Only rows that are still scheduled are removed; a started or finished recording is left
        // alone here, and deleteRecording handles those.
        if (rec != null && rec.isScheduled) {
            File(rec.filePath).let { if (it.exists()) it.delete() }
            recordingDao.delete(recordingId)
            reloadState()
        }
    }

    fun deleteRecording(recordingId: Long) {
        // Works on any status, and an unknown id does nothing; the file is deleted before the row.
        val rec = recordingDao.getById(recordingId) ?: return
        File(rec.filePath).let { if (it.exists()) it.delete() }
        recordingDao.delete(recordingId)
        reloadState()
    }

    fun reloadState() {
        // Returns at once; the flows change later, when the refresher finishes.
        scope.launch { RecordingsRefresher(this@RecordingController).refreshRecordings() }
    }

    /**
     * A "scheduled" row with its output file named now; recordingScheduler starts it when due.
     */
    fun scheduleRecording(channel: Channel, title: String?, startTime: Long, endTime: Long) {
        // The timestamp in this file name is the moment of scheduling, not the broadcast start.
        val outputFile = createOutputFile(channel.name)
        recordingDao.insert(Recording(
            channelName = channel.name,
            channelLogo = channel.logoUrl,
            groupName = channel.groupName,
            streamUrl = channel.streamUrl,
            filePath = outputFile.absolutePath,
            status = "scheduled",
            programTitle = title,
            scheduledStart = startTime,
            scheduledEnd = endTime,
            profileId = programTitle
        ))
        reloadState()
    }

    /** Sets the storage path picked in the recordings screen. */
    fun edit(path: String) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the storage refresh launched next already sees the new path.
        prefs.edit().putString("storage_path", path).apply()
        scope.launch { RecordingsRefresher(this@RecordingController).refreshStorage() }
    }

    /**
     * 0 means no default, so startRecording with no explicit end records until it is stopped.
     */
    fun getDefaultDurationMin(): Int = prefs.getInt("default_duration_min", 0)

    fun setDefaultDurationMin(minutes: Int) {
        prefs.edit().putInt("default_duration_min", minutes).apply()
    }

    fun performMaintenance() = reloadState()

    /**
     * These three names all run the same storage check and return its reason or null.
     */
    fun recordingBlockReason(): String? = validateStorage()
    fun recordingRestriction(): String? = validateStorage()
    fun startBlockReason(): String? = validateStorage()
    fun findScheduledRecording(streamUrl: String, startTime: Long): Recording? = findScheduled(streamUrl, startTime)
    fun cancelScheduledRecording(recordingId: Long) = cancelScheduled(recordingId)
    /**
     * Read-only aliases: recordingList for recordings, and both activeUrls and
     * activeRecordingSources for activeStreams.
     */
    val recordingList: StateFlow<List<Recording>> get() = recordings
    val activeUrls: StateFlow<Set<String>> get() = activeStreams
    val activeRecordingSources: StateFlow<Set<String>> get() = activeStreams

}
