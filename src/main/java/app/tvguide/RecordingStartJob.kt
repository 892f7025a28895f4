package app.tvguide

import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

/**
 * Restarts the player after 2.5 s if it is not playing.
 */
class RecordingStartJob(
    val player: ExoPlayer,
    private val variant: Int,
) {
    suspend fun run() {
        // One check only. If still not playing, it prepares and plays once.
        delay(2500L); if (!player.isPlaying) { player.prepare(); player.play() } }
}
