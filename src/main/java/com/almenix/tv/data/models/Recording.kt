package com.almenix.tv.data.models

data class Recording(
    val id: Long = 0,
    val channelName: String,
    val channelLogo: String? = null,
    val groupName: String? = null,
    val streamUrl: String,
    val filePath: String,                // local file path
    val fileSize: Long = 0L,             // size in bytes
    val startedAt: Long = 0L,            // ms when recording started
    val stoppedAt: Long = 0L,            // ms when recording stopped
    val durationMs: Long = 0L,           // duration in ms
    val status: String = "recording",    // recording, completed, scheduled
    val programTitle: String? = null,
    val scheduledStart: Long = 0L,       // scheduled start in ms
    val scheduledEnd: Long = 0L,         // scheduled end in ms
    val profileId: String = ""
) {
    val displayDuration: String
        get() {
            // A stored duration wins; otherwise stop minus start, floored at zero so a missing
            // stop time shows 0m.
            val ms = if (durationMs > 0) durationMs else (stoppedAt - startedAt).coerceAtLeast(0)
            val totalSec = ms / 1000
            val h = totalSec / 3600
            val m = (totalSec % 3600) / 60
            // Seconds are truncated, e.g. 5,430,000 ms gives 1h 30m.
            return if (h > 0) "${h}h ${m}m" else "${m}m"
        }

    val displaySize: String
        get() {
            val mb = fileSize / (1024.0 * 1024.0)
            // From 1024 MB up it switches to GB with one decimal, e.g. 1536 MB shows 1.5 GB.
            return if (mb >= 1024) "%.1f GB".format(mb / 1024) else "%.0f MB".format(mb)
        }

    val isActive: Boolean get() = status == "recording"
    val isCompleted: Boolean get() = status == "completed"
    val isScheduled: Boolean get() = status == "scheduled"

    /** Convert to a Channel object for playback via the standard player. */
    fun toPlaybackChannel(): Channel {
        return Channel(
            id = -this.id.toInt(),
            name = programTitle ?: channelName,
            logoUrl = channelLogo,
            groupName = "Recordings",
            streamUrl = "file://$filePath",
            type = "vod",
            provider = "local"
        )
    }
}
