/*
 * Renders the catch-up tab's 20 dp history icon and tints it from the disabled flag and the
 * checked state's current value.
 */
package app.tvguide

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.AppColors
import androidx.compose.material.icons.rounded.History

/**
 * Catch-up tab icon, tinted by the tab's state.
 */
@Composable
internal fun CatchUpTabContent(
    disabled: Boolean,
    checkedState: MutableState<Boolean>,
) {
    val icon = Icons.Rounded.History
    // Branches are tried in order: disabled yields onSelected even when checked, then checked
    // yields the highlight, and anything else gets content dimmed to 0.7 alpha.
    val tint = when {
        disabled -> AppColors.onSelected
        checkedState.value -> AppColors.highlight()
        else -> AppColors.content.copy(alpha = 0.7f)
    }
    Icon(
        icon, null,
        modifier = Modifier.size(20.dp),
        tint = tint,
    )
}
