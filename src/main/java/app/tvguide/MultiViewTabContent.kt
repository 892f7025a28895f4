/*
 * Renders the multi-view tab's 20 dp grid icon with only two tints, since this tab takes just an
 * active flag and has no disabled state.
 */
package app.tvguide

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.AppColors
import androidx.compose.material.icons.rounded.GridView

/**
 * Multi-view tab icon, tinted by whether the tab is active.
 */
@Composable
internal fun MultiViewTabContent(active: Boolean) {
    val icon = Icons.Rounded.GridView
    // Active shows onSelected; inactive uses content at 70% opacity.
    val tint = when {
        active -> AppColors.onSelected
        else -> AppColors.content.copy(alpha = 0.7f)
    }
    Icon(
        icon, null,
        modifier = Modifier.size(20.dp),
        tint = tint,
    )
}
