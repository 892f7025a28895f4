/*
 * Gives icon names that no icon set has a shared drawable. Each extension property on
 * Icons.Rounded returns the same vector, built once when the file loads.
 */
package icons

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp

/** A plain filled square for icon names that exist in no icon set. */
private val Placeholder = ImageVector.Builder("Placeholder", 24.dp, 24.dp, 24f, 24f).addPath(
    listOf(PathNode.MoveTo(5f, 5f), PathNode.HorizontalTo(19f), PathNode.VerticalTo(19f), PathNode.HorizontalTo(5f), PathNode.Close),
    fill = SolidColor(Color.Black)
).build()

/**
 * The vector is a square from 5 to 19 on both axes of a 24-unit viewport, so it sits centred with
 * a 5-unit margin on every side.
 */
val Icons.Rounded.Saved get() = Placeholder
val Icons.Rounded.ReminderOn get() = Placeholder
val Icons.Rounded.ReminderOff get() = Placeholder
val Icons.Rounded.Playlists get() = Placeholder
val Icons.Rounded.CatchUpSection get() = Placeholder
val Icons.Rounded.CatchUpEntry get() = Placeholder
val Icons.Rounded.entryIcon get() = Placeholder
