/*
 * Pairs each player resize mode with the label shown when it is chosen, in the order FIT, FILL,
 * ZOOM.
 */
package app.player

import androidx.media3.ui.AspectRatioFrameLayout

/** The aspect modes the player cycles through, in order, with their labels. */
enum class AspectRatioMode(val resizeMode: Int, val label: String) {
    FIT(AspectRatioFrameLayout.RESIZE_MODE_FIT, "Fit"),
    FILL(AspectRatioFrameLayout.RESIZE_MODE_FILL, "Fill"),
    ZOOM(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, "Zoom")
}
