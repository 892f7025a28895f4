/*
 * Draws a 20 dp play-arrow icon, as a composable lambda object, whose tint reflects an active flag
 * and a dimmed setting.
 */
package app.tvguide

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.rounded.PlayArrow
import theme.AppColors

internal class PlayerIconContent(
    private val active: MutableState<Boolean>,
    private val dimmed: Boolean
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val icon = Icons.Rounded.PlayArrow
        // dimmed is checked first, so a dimmed icon shows the disabled color even when active is
        // true. Reading active.value here recomposes the icon when that state changes.
        val iconTint = when {
            dimmed -> AppColors.disabled
            active.value -> AppColors.primary()
            else -> AppColors.onSurface.copy(alpha = 0.85f)
        }
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = iconTint
        )
    }
}
