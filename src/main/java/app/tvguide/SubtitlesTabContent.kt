/*
 * Draws a 20 dp subtitles icon tinted from a construction-time enabled flag and a shared mutable
 * flag state; calling the instance inside a composable renders it.
 */
package app.tvguide

import androidx.compose.material.icons.rounded.Subtitles
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.AppColors

/**
 * Button icon in InlineFullscreenPlayer, tinted by the enabled and flag state.
 */
class SubtitlesTabContent(
    val flagState: MutableState<Boolean>,
    private val enabled: Boolean,
) {
    @Composable
    operator fun invoke() {
        // flagState is read during composition, so changing it recomposes the icon, but enabled is
        // checked first and overrides it; with both false the muted color is used at 70% alpha.
        Icon(
            Icons.Rounded.Subtitles, null, Modifier.size(20.dp),
            if (enabled) AppColors.activeColor
                     else if (flagState.value) AppColors.accentTint()
                     else AppColors.mutedColor.copy(alpha = 0.7f))
    }
}
