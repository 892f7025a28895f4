/*
 * Composable content for an animated zap layer that forwards its stored values to zapOverlay. With
 * null text it returns before drawing anything, so the layer stays empty.
 */
package app.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

private class ZapLayerContent(
    private val text: String?,
    private val first: String,
    private val second: String,
    private val third: String,
    private val fourth: String,
    private val fifth: String,
    private val alpha: Float,
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        val overlay = text ?: return
        zapOverlay(
            overlay,
            first,
            second,
            third,
            fourth,
            fifth,
            alpha,
        )
    }
}
