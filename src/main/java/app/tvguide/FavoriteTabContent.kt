/*
 * Draws a 20 dp heart icon, filled when favorited and outlined otherwise, tinted from two flags
 * fixed at construction; calling the instance inside a composable renders it.
 */
package app.tvguide

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import theme.AppColors

/**
 * Favorite button icon in InlineFullscreenPlayer.
 */
class FavoriteTabContent(
    private val favorited: Boolean,
    private val disabled: Boolean,
) {
    @Composable
    operator fun invoke() {
        // Disabled is checked first and wins over favorited, so a disabled favorite keeps the
        // filled heart but uses the active color; otherwise favorited gets a fixed color and the
        // rest get 70% muted.
        Icon(
            if (favorited) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder, null, Modifier.size(20.dp),
            if (disabled) AppColors.activeColor
                     else if (favorited) Color(0xFFEF5350)
                     else AppColors.mutedColor.copy(alpha = 0.7f))
    }
}
