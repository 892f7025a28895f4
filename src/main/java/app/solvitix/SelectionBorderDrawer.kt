/*
 * Draws a rounded selection border on a DrawScope passed in as p1, then a faint glow ring just
 * outside it. The border colour is drawn as given, while the glow takes the focused or unfocused
 * colour at 0.08 alpha, chosen by the focused flag fixed at build time.
 */
package app.solvitix

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class SelectionBorderDrawer(
    private val borderColor: Color,
    private val focusedColor: Color,
    private val unfocusedColor: Color,
    private val focused: Boolean
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val scope = p1 as DrawScope
        with(scope) {
            // The stroke is centred on the bounds, so half of the 2.dp width falls outside the
            // element.
            scope.drawRoundRect(
                color = borderColor,
                cornerRadius = CornerRadius(10.dp.toPx()),
                style = Stroke(width = 2.dp.toPx())
            )
            // copy replaces the colour's own alpha with 0.08 rather than scaling it.
            val glowColor = (if (focused) focusedColor else unfocusedColor).copy(alpha = 0.08f)
            // The rectangle grows by 1.dp on each side; at density 1 a 100×50 px element gets a
            // glow rect from (-1,-1) sized 102×52, and the 4.dp stroke reaches 2 px past that
            // edge.
            scope.drawRoundRect(
                color = glowColor,
                topLeft = Offset(-1.dp.toPx(), -1.dp.toPx()),
                size = Size(
                    scope.size.width + 2.dp.toPx(),
                    scope.size.height + 2.dp.toPx()
                ),
                cornerRadius = CornerRadius(12.dp.toPx()),
                style = Stroke(width = 4.dp.toPx())
            )
        }
    }
}
