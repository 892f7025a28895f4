/*
 * Creates the PlayerView for a given Context. It attaches the player, hides the built-in
 * controller, applies the resize mode, keeps the screen on, turns off focus and publishes the view
 * into the shared MutableState. The two variants set the same properties and differ only in
 * whether the state is written before or after the focus settings.
 */
package app.player

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

class PlayerViewFactory(
    private val player: ExoPlayer,
    private val resizeMode: Int,
    private val playerViewState: MutableState<PlayerView?>,
    private val variant: Int
) : (Context) -> PlayerView {
    override fun invoke(ctx: Context): PlayerView =
        when (variant) {
            0 -> PlayerView(ctx).apply {
                this.player = this@PlayerViewFactory.player
                // With the controller off, the view shows no built-in playback controls.
                useController = false
                this.resizeMode = this@PlayerViewFactory.resizeMode
                keepScreenOn = true
                // Turning off both focus modes keeps the view from taking key or touch focus.
                isFocusable = false
                isFocusableInTouchMode = false
                // The state is written inside apply, so holders of playerViewState can see the
                // view before the factory returns it.
                playerViewState.value = this
            }
            else -> PlayerView(ctx).apply {
                this.player = this@PlayerViewFactory.player
                useController = false
                this.resizeMode = this@PlayerViewFactory.resizeMode
                keepScreenOn = true
                playerViewState.value = this
                isFocusable = false
                isFocusableInTouchMode = false
            }
        }
}
