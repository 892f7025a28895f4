package app.solvitix

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Pairs a SettingsUiState tab with the icon and label shown for it.
 */
internal data class NavItem(val tab: SettingsUiState, val icon: ImageVector, val label: String)
