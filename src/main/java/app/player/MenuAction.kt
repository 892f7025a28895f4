/*
 * Holds a menu entry's label, its icon and the action to run.
 */
package app.player

import androidx.compose.ui.graphics.vector.ImageVector

data class MenuAction(
    val label: String,
    val icon: ImageVector,
    val action: () -> Unit
)
