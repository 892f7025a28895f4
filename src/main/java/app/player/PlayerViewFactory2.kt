/*
 * Puts the same ExoPlayer behind one callback type, with variant choosing what invoke does with
 * its argument. Some variants build a focus-inert video surface, one loads and starts a URL, two
 * return PlayerDisposableResult, and the rest attach the player to a PlayerView. Each variant
 * casts arg to what it expects, so a mismatched argument throws ClassCastException.
 */
package app.player

import android.content.Context
import android.view.Gravity
import android.view.TextureView
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

// One callback per variant: view factories take a Context, the loader takes a URL,
// the disposers take the effect scope and the updaters take a PlayerView.
class PlayerViewFactory2(
    private val player: ExoPlayer,
    private val variant: Int
) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? =
        when (variant) {
            // Blocking descendant focus keeps the TextureView from taking focus even though it
            // sits in a focus-searchable hierarchy.
            0 -> {
                val context = arg as Context
                FrameLayout(context).apply {
                    isFocusable = false
                    descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    addView(
                        TextureView(context).apply {
                            isFocusable = false
                            isFocusableInTouchMode = false
                        },
                        FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.CENTER
                        )
                    )
                    // The TextureView is the only child added, so index 0 always refers to it.
                    player.setVideoTextureView(getChildAt(0) as TextureView)
                    player.addListener(VideoSizeListener(this@apply, getChildAt(0) as TextureView))
                }
            }
            // Clearing first makes the URL the only queued item; playWhenReady starts playback as
            // soon as preparation allows.
            1 -> {
                val url = arg as String
                player.clearMediaItems()
                player.setMediaItem(MediaItem.fromUri(url))
                player.prepare()
                player.playWhenReady = true
                Unit
            }
            // Variants 2 and 5 differ only in the second argument passed to
            // PlayerDisposableResult.
            2 -> PlayerDisposableResult(player, 0)
            3 -> {
                val context = arg as Context
                TextureView(context).apply {
                    isFocusable = false
                    isFocusableInTouchMode = false
                    player.setVideoTextureView(this)
                }
            }
            // Same effect as the else branch, which any variant outside 0 to 6 also takes.
            4 -> {
                (arg as PlayerView).player = player
                Unit
            }
            5 -> PlayerDisposableResult(player, 1)
            6 -> {
                val context = arg as Context
                // The controller is hidden, and RESIZE_MODE_FILL stretches the video to the view
                // bounds, ignoring its aspect ratio.
                PlayerView(context).apply {
                    this.player = this@PlayerViewFactory2.player
                    useController = false
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
                }
            }
            else -> {
                (arg as PlayerView).player = player
                Unit
            }
        }
}
