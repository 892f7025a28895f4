package app.recording

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The stream URLs being recorded, for the player's badge. app.epg.RecordingController holds the
 * same set (activeStreams) and is not in the build yet; until then no recording is active.
 */
class RecordingManager private constructor() {
    val activeUrls: StateFlow<Set<String>> = MutableStateFlow(emptySet())

    companion object {
        private val instance = RecordingManager()
        fun getInstance(context: Context): RecordingManager = instance
    }
}
