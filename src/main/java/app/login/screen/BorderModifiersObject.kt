/*
 * Helpers that append a rounded fill or border to a given modifier, converting the numeric radius
 * to dp.
 */
package app.login.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.AppColors

/** Rounded fills the cards and headers draw with; the radius is in dp. */
object BorderModifiers {
    /**
     * The shape is appended after the caller's modifier, so any padding already in it lies outside
     * the drawn fill. accentBar takes an Int radius, while roundedBackground takes a Float.
     */
    fun accentBar(radius: Int, modifier: Modifier, color: Color): Modifier = modifier.background(color, RoundedCornerShape(radius.dp))

    fun roundedBackground(radius: Float, modifier: Modifier, color: Color): Modifier = modifier.background(color, RoundedCornerShape(radius.dp))

    fun roundedBorder(radius: Float, modifier: Modifier, width: Dp, color: Color): Modifier = modifier.border(width, color, RoundedCornerShape(radius.dp))

    /** Fill of a button that is both focused and selected: the full accent. */
    fun focusedFill(): Color = AppColors.accentColor()
}
