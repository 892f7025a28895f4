/*
 * Keeps a persisted set of programme reminders and publishes one when it comes due. Each reminder
 * is a key joining channel, title and start time with "|||". Keys and their fired markers are
 * stored in the epg_reminders preferences as newline-separated lists. A main-thread loop, started
 * at construction, checks them every 30 seconds and exposes the due key through
 * currentReminderKey. GuideStoreProvider hands out one shared instance.
 */
package app.tvguide

import app.epg.ProfileManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class EpgFavoriteToggler(private val profileManager: ProfileManager) {

    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private val entries = MutableStateFlow<Set<String>>(emptySet()) // key = "channelName|||programTitle|||startTime"
    val reminders: StateFlow<Set<String>> = entries.asStateFlow()
    private val currentKey = MutableStateFlow<String?>(null)
    val currentReminderKey: StateFlow<String?> = currentKey.asStateFlow()
    private val firedKeys = mutableSetOf<String>()

    init {
        // Load persisted reminders
        val saved = profileManager.prefs("epg_reminders").getString("entries", "") ?: ""
        if (saved.isNotBlank()) entries.value = saved.split("\n").filter { it.isNotBlank() }.toSet()
        val saved2 = profileManager.prefs("epg_reminders").getString("fired", "") ?: ""
        firedKeys.clear()
        if (saved2.isNotBlank()) saved2.split("\n").filter { it.isNotBlank() }.forEach { firedKeys.add(it) }
        scope.launch { startReminderCheck() }
    }

    /** Sets a reminder for [title] on [channelName] starting at [start], or removes it. */
    fun toggleReminder(channelName: String, title: String, start: Long) {
        val key = "$channelName|||$title|||$start"
        entries.value = if (key in entries.value) entries.value - key else entries.value + key
        save()
    }

    /**
     * Every 30 s: a reminder due in 10 or 5 minutes or starting now becomes the current key (once
     * per window); reminders more than 2 minutes past are dropped.
     */
    private suspend fun startReminderCheck() {
        while (true) {
            val now = System.currentTimeMillis()
            val stale = mutableSetOf<String>()
            for (key in entries.value) {
                val p = key.split("|||")
                if (p.size != 3) { stale.add(key); continue }
                // A start time that fails to parse skips the key but keeps it. The windows are ±60
                // s around 10 and 5 minutes before start and ±30 s around start. For example, d =
                // 300 000 ms gives "@5", and d = -150 000 ms is stale.
                val d = (p[2].toLongOrNull() ?: continue) - now
                val mark = when {
                    d < -120_000 -> { stale.add(key); null }
                    d in -30_000..30_000 -> "@0"
                    d in 240_000..360_000 -> "@5"
                    d in 540_000..660_000 -> "@10"
                    else -> null
                }
                // Set.add returns false when the marker is already present, so setCurrentKey runs
                // at most once per window per reminder.
                if (mark != null && firedKeys.add(key + mark)) setCurrentKey(key)
            }
            if (stale.isNotEmpty()) {
                entries.value = entries.value - stale
                // Removing a stale key also removes its fired markers, matched by prefix.
                stale.forEach { s -> firedKeys.removeAll { it.startsWith(s) } }
                save()
            }
            delay(30_000)
        }
    }

    fun setCurrentKey(key: String) {
        currentKey.value = key
        // Saving on a later main-thread turn persists the markers that the check loop has added.
        scope.launch { save() }
    }

    fun isReminderSet(channelName: String, programTitle: String, startTime: Long) =
        entries.value.contains("$channelName|||$programTitle|||$startTime")

    /**
     * apply writes asynchronously, and entries and fired markers are written together in one edit.
     */
    fun save() {
        profileManager.prefs("epg_reminders").edit()
            .putString("entries", entries.value.joinToString("\n"))
            .putString("fired", firedKeys.joinToString("\n"))
            .apply()
    }

    companion object {
        /**
         * Marked volatile so the unlocked first read in GuideStoreProvider sees an instance that
         * is fully set.
         */
        @Volatile var instance: EpgFavoriteToggler? = null
        val factory = GuideStoreProvider()
    }
}
