/*
 * Draws a 20 dp list icon whose tint comes from the enabled flag fixed at construction, and
 * calling the instance inside a composable renders it.
 */
package app.tvguide

import androidx.compose.material.icons.rounded.FormatListBulleted
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.AppColors

/**
 * Button icon in InlineFullscreenPlayer, highlighted when enabled.
 */
class ChannelsTabContent(
    private val enabled: Boolean,
) {
    @Composable
    operator fun invoke() {
        // No content description is passed, and when the flag is false the icon uses the muted
        // color at 85% alpha.
        Icon(
            Icons.Rounded.FormatListBulleted, null, Modifier.size(20.dp),
            if (enabled) AppColors.activeColor else AppColors.mutedColor.copy(alpha = 0.85f))
    }
}
