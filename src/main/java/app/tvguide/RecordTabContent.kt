/*
 * Draws a 20 dp record icon, whose shape depends on active and whose tint comes from two flags
 * fixed at construction; calling the instance inside a composable renders it.
 */
package app.tvguide

import androidx.compose.material.icons.rounded.FiberManualRecord
import androidx.compose.material.icons.rounded.RadioButtonChecked
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import theme.AppColors

/**
 * Record button icon in InlineFullscreenPlayer.
 */
class RecordTabContent(
    private val active: Boolean,
    private val disabled: Boolean,
) {
    @Composable
    operator fun invoke() {
        // Disabled is checked before active and overrides it, so a disabled active button keeps
        // the active shape but uses the active color; otherwise active gets a fixed color and the
        // rest get 70% muted.
        Icon(
            if (active) Icons.Rounded.FiberManualRecord else Icons.Rounded.RadioButtonChecked, null, Modifier.size(20.dp),
            if (disabled) AppColors.activeColor
                     else if (active) Color(0xFFFF1744)
                     else AppColors.mutedColor.copy(alpha = 0.7f))
    }
}
