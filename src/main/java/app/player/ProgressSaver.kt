/*
 * Drives a suspending save loop: after an initial 10-second wait it hands the channel, position
 * and duration to the view model, then repeats.
 */
package app.player

import androidx.media3.exoplayer.ExoPlayer
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.player.PlayerViewModel
import kotlinx.coroutines.delay

/** Saves playback progress every 10 seconds while both [autoSave] and [playing] are set. */
class ProgressSaver(
    val autoSave: Boolean,
    val playing: Boolean,
    val viewModel: PlayerViewModel,
    val channel: Channel,
    val player: ExoPlayer,
) {

    suspend fun run() {
        if (!autoSave || !playing) return
        delay(10_000)
        // Both flags are vals, so the loop runs until its coroutine is cancelled.
        while (autoSave && playing) {
            // An unknown, negative duration is saved as 0.
            viewModel.saveProgress(
                channel,
                player.currentPosition,
                player.duration.takeIf { it >= 0 } ?: 0L,
            )
            delay(10_000)
        }
    }
}
