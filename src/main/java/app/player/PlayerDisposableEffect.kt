/*
 * One class with two constructors: the variant field set by each constructor decides what invoke
 * does. The three Any? fields hold different types depending on the variant, and invoke casts them
 * back. Variant 0 returns a PlayerDisposeHandler built from the flag, player, view model and
 * channel. Variant 1 passes the draw callback, flag, bitmap, color filter and the scope, as a
 * ContentDrawScope, to AndroidSelectionHandles_androidKt.e.
 */
package app.player

import androidx.compose.foundation.text.selection.AndroidSelectionHandles_androidKt
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.media3.exoplayer.ExoPlayer
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.player.PlayerViewModel

class PlayerDisposableEffect : (Any?) -> Any? {
    /**
     * This is 0 or 1, fixed by the constructor. invoke treats every value except 0 as variant 1.
     */
    private val variant: Int
    private val enabled: Boolean
    private val holder: Any?  // ExoPlayer or the draw callback
    private val viewModel: Any?  // PlayerViewModel or ImageBitmap
    private val channel: Any?  // Channel or ColorFilter

    // Variant 1: draws with the given bitmap and color filter
    constructor(holder: () -> Any?, enabled: Boolean, viewModel: ImageBitmap, channel: ColorFilter?) {
        variant = 1
        this.holder = holder
        this.enabled = enabled
        this.viewModel = viewModel
        this.channel = channel
    }

    // Variant 0: builds the dispose handler for the player
    constructor(enabled: Boolean, holder: ExoPlayer, viewModel: PlayerViewModel, channel: Channel?) {
        variant = 0
        this.enabled = enabled
        this.holder = holder
        this.viewModel = viewModel
        this.channel = channel
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?): Any? {
        when (variant) {
            0 -> {
                // These casts match what the variant 0 constructor stored. The channel is cast to
                // a nullable type, so a null current channel passes through.
                val player = holder as ExoPlayer
                val model = viewModel as PlayerViewModel
                val current = channel as Channel?
                scope as DisposableEffectScope
                // The cast of scope above is not used further, but it throws ClassCastException
                // unless the caller passes a DisposableEffectScope.
                return PlayerDisposeHandler(enabled, player, model, current)
            }
            else -> {
                // This is an unchecked cast of the stored lambda. The scope given to variant 1
                // must be a ContentDrawScope, or the cast below throws.
                val onDraw = holder as () -> Any?
                val bitmap = viewModel as ImageBitmap
                val colorFilter = channel as ColorFilter?
                return AndroidSelectionHandles_androidKt.e(
                    onDraw, enabled, bitmap, colorFilter, scope as ContentDrawScope
                )
            }
        }
    }
}
