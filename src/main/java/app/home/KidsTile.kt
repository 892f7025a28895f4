/*
 * Immutable display data for one kids tab, with the ContentTab it maps to and its gradient
 * colours.
 */
package app.home

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.solvitix.ContentTab

data class KidsTile(
    val label: String,
    val subtitle: String,
    val emoji: String,
    val icon: ImageVector,
    val tab: ContentTab,
    val gradientStart: Color,
    val gradientEnd: Color
)
