package app.painter

import android.os.SystemClock

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.times

/**
 * Draws previous and target Painters over one another, the target fading in over durationMillis
 * from the first drawn frame; once complete only the target is drawn.
 */
class CrossfadePainter(
    private var previous: Painter?,
    private val target: Painter?,
    private val contentScale: ContentScale,
    private val durationMillis: Int,
    private val reverse: Boolean,
) : Painter() {
    /** As [target] is drawn with an alpha multiplier, track the original alpha value. */
    private val alpha = mutableFloatStateOf(1f)

    /** Store the last [ColorFilter] set on this [Painter]. */
    private val colorFilter = mutableStateOf<ColorFilter?>(null)

    /**
     * -1 marks that no frame has been drawn yet; the clock starts on the first onDraw, not at
     * construction.
     */
    private var startTime = -1L
    private var finished = false
    /**
     * Bumped on every unfinished frame; writing this state from onDraw invalidates the draw, which
     * keeps the fade animating.
     */
    private val frameCount = mutableIntStateOf(0)

    // retrieve the intrinsic size (width and height) of the previous and target Painters,
    // defaulting to Size.Zero if they are null
    override val intrinsicSize: Size

        // return the maximum width and height of the two Painters as the intrinsic size of
        // this CrossfadePainter
        get() {

            // Compute the intrinsic size of the previous and target Painters.
            // If the painter is null, use Size.Zero as the default size.
            val srcWidth = previous?.intrinsicSize ?: Size.Zero
            // Despite the names, these hold full sizes, not widths.
            val dstWidth = target?.intrinsicSize ?: Size.Zero

            val srcSpecified = srcWidth != Size.Unspecified
            val dstSpecified = dstWidth != Size.Unspecified
            // If either painter reports Unspecified, the whole size is Unspecified rather than a
            // max that ignores it; e.g. 100x50 and 80x90 give 100x90.
            return if (srcSpecified && dstSpecified) {
                Size(
                    maxOf(srcWidth.width, dstWidth.width),
                    maxOf(srcWidth.height, dstWidth.height),
                )
            } else {
                Size.Unspecified
            }
        }

    /**
     * Returning true tells Compose this painter applies alpha itself, so the value is folded into
     * each painter's own alpha below.
     */
    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha.floatValue = alpha
        return true
    }

    /**
     * Returning true means the filter is passed to both inner draws instead of being applied by
     * Compose.
     */
    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter.value = colorFilter
        return true
    }

    override fun DrawScope.onDraw() {

        // If the transition has finished, draw the remaining target painter and return early.
        if (finished) {
            // After finishing, previous is null and only the target is drawn at the stored alpha.
            drawPainter(target, alpha.floatValue)
            return
        }

        // record the time of the first frame as the start of the transition
        val uptimeMillis = SystemClock.uptimeMillis()
        // Only the first frame sets startTime, so elapsed time is measured from then.
        if (startTime == -1L) {
            startTime = uptimeMillis
        }

        // Calculate A percentage of the fading progress.
        val percent = ((uptimeMillis - startTime).toFloat() / durationMillis).coerceIn(0f, 1f)

        // Alpha of the previous painter: with [reverse] it fades out as the target fades in,
        // otherwise it stays at the full alpha.
        val prevAlpha = if (reverse) alpha.floatValue - percent * alpha.floatValue else alpha.floatValue
        // The target painter gradually appears.
        val targetAlpha = if (reverse) percent * alpha.floatValue else alpha.floatValue * percent

        // Check if the transition is finished
        finished = percent >= 1.0f

        // Draw the previous painter.
        drawPainter(previous, prevAlpha)

        // Draw the current target painter on top of the previous one.
        drawPainter(target, targetAlpha)

        // If the transition is finished, set previous to null to avoid drawing it in future frames.
        if (finished) {
            // Releases the old painter once the fade reaches 100%; the intrinsic size then comes
            // from the target alone.
            previous = null
        } else {
            // No increment on the finishing frame, so no further redraw is requested once the fade
            // is done.
            frameCount.intValue++
        }
    }

    /**
     * Draws the given painter to the canvas, scaled according to the provided [contentScale].
     *
     * @param painter The painter to draw. If null, no drawing will be done.
     * @param alpha The alpha value.
     */
    private fun DrawScope.drawPainter(painter: Painter?, alpha: Float) {
        // A null painter draws nothing, e.g. a missing previous image.
        if (painter == null) return

        // Return early if alpha is 0 to avoid unnecessary rendering operations
        if (alpha <= 0) return

        // Local copy of the DrawScope size, used both to scale and to centre.
        val size = size
        // calculate the scaled size based on the intrinsic size of the painter
        val realSize: Size = painter.intrinsicSize.let { intrinsicSize ->
            if (intrinsicSize == Size.Unspecified || intrinsicSize.isEmpty() ||
                size == Size.Unspecified || size.isEmpty()
            ) {
                // Without a usable intrinsic or destination size, no scaling is possible, so the
                // painter fills the draw area.
                return@let size
            }

            // Calculate the scale factor for the intrinsic size based on the provided contentScale
            val scaleFactor = contentScale.computeScaleFactor(intrinsicSize, size)
            // Apply the scale factor to the intrinsic size
            val scaledSize = intrinsicSize * scaleFactor
            // E.g. a 200x100 image in a 100x100 area with Fit gives factor 0.5 and 100x50.
            return@let scaledSize
        }

        val colorFilter = colorFilter.value
        // With no usable area there is nothing to centre in, so the painter is drawn without
        // insets.
        if (size == Size.Unspecified || size.isEmpty()) {
            // Draw the Painter at the calculated scaled size.
            // Parameters:
            // - this: DrawScope for drawing
            // - realSize: Scaled size of the draw
            // - alpha: Transparency level of the drawing
            // - colorFilter: Color filter to apply to the painter
            with(painter) { draw(realSize, alpha, colorFilter) }
        } else {
            // These ensure that the drawn painter is centered within the available space.
            val opsDx = (size.width - realSize.width) / 2
            // Halved so the spare or overflowing space splits evenly; a 100x50 image in 100x100
            // gives dy of 25.
            val opsDy = (size.height - realSize.height) / 2
            // Negative offsets occur when the scaled size overflows, e.g. with Crop.
            drawContext.transform.inset(opsDx, opsDy, opsDx, opsDy)
            with(painter) { draw(realSize, alpha, colorFilter) }
            // The inset must be undone with negated values so later draws in this scope are
            // unaffected.
            drawContext.transform.inset(-opsDx, -opsDy, -opsDx, -opsDy)
        }
    }
}
