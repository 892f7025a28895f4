package app.ui.settings

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Data holder for a single action button.
 *
 * @property icon  Vector icon to display
 * @property label Button label text
 * @property color Tint color
 * @property onClick Callback invoked when the button is activated
 */
internal data class ActionItem(
    val icon: ImageVector,
    val label: String,
    val color: Color,
    val onClick: () -> Unit,
)
