/*
 * Forwards every media3 playback error to a no-argument callback, dropping the error itself.
 */
package app.backtotop

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

class PlayerErrorListener(private val onError: () -> Unit) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        onError()
    }
}
