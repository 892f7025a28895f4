/*
 * Media3 player listener that fits the TextureView inside its FrameLayout container at the video's
 * aspect ratio, centred and uncropped, whenever the video size changes.
 */
package app.player

import android.view.Gravity
import android.view.TextureView
import android.widget.FrameLayout
import androidx.media3.common.Player
import androidx.media3.common.VideoSize

/**
 * Προσαρμόζει το μέγεθος του TextureView ώστε το video να χωρά κεντραρισμένο
 * μέσα στο container με τη δική του αναλογία, χωρίς crop.
 */
class VideoSizeListener(
    val container: FrameLayout,
    val texture: TextureView,
) : Player.Listener {
    override fun onVideoSizeChanged(videoSize: VideoSize) {
        val w = videoSize.width
        val h = videoSize.height
        if (w <= 0 || h <= 0) return
        val cw = container.width
        val ch = container.height
        // Zero sizes mean the video size or the layout is not known yet, so the layout params stay
        // as they are.
        if (cw <= 0 || ch <= 0) return
        val videoAspect = w.toFloat() / h.toFloat()
        val containerAspect = cw.toFloat() / ch.toFloat()
        val lp = texture.layoutParams as FrameLayout.LayoutParams

        // Example: a 1920x1080 video (1.78) in a 1000x1000 container (1.0) becomes 1000x562.
        if (videoAspect > containerAspect) {
            lp.width = cw
            lp.height = (cw / videoAspect).toInt()
        } else {
            lp.height = ch
            lp.width = (ch * videoAspect).toInt()
        }
        lp.gravity = Gravity.CENTER
        texture.layoutParams = lp
    }
}
