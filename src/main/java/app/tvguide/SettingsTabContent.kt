/*
 * Draws a 20dp settings icon with no content description, its tint chosen from the logout flag and
 * the focus state.
 */
package app.tvguide

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.AppColors

/**
 * Settings button icon in InlineFullscreenPlayer.
 */
class SettingsTabContent(
    private val focusedTab: MutableState<Boolean>,
    private val onLogout: Boolean
) {
    @Composable
    operator fun invoke() {
        val settingsIcon = Icons.Rounded.Settings
        // onLogout wins over focus: when true the icon uses the active color whatever focusedTab
        // holds; otherwise focus picks the focused color, else inactive at 70% opacity.
        val settingsTint = if (onLogout) {
            AppColors.active
        } else if (focusedTab.value) {
            AppColors.focused()
        } else {
            AppColors.inactive.copy(alpha = 0.7f)
        }
        Icon(settingsIcon, null, Modifier.size(20.dp), settingsTint)
    }
}
