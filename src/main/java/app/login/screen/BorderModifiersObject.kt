package app.login.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Rounded fills the cards and headers draw with; the radius is in dp. */
object BorderModifiers {
    fun accentBar(radius: Int, modifier: Modifier, color: Color): Modifier = modifier.background(color, RoundedCornerShape(radius.dp))

    fun roundedBackground(radius: Float, modifier: Modifier, color: Color): Modifier = modifier.background(color, RoundedCornerShape(radius.dp))
}
