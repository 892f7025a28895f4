package app.solvitix

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Pairs a ContentTab tab with the icon and label shown for it.
 */
data class NavItem(val tab: ContentTab, val icon: ImageVector, val label: String)
