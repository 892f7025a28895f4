/*
 * Casts the untyped scope to the type it needs, then either polls recording state or runs one full
 * cloud sync; a scope of the wrong type throws ClassCastException.
 */
package app.shell

import app.epg.RecordingController
import com.almenix.tv.ui.shell.ShellViewModel
import kotlinx.coroutines.delay

class ShellSyncLoop(private val scope: Any, private val live: Boolean) {
    suspend fun pollRecordings() {
        val recorder = scope as RecordingController
        val running = live
        // With live true, this loop ends only when the coroutine is cancelled; with false, it
        // returns at once.
        while (running) {
            delay(3000L)
            recorder.reloadState()
        }
    }

    suspend fun runSync() {
        val model = scope as ShellViewModel
        val reset = live
        model.runFullCloudSync(reset)
    }
}
