package app.tvguide

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.components.LayoutSettingsTab
import theme.AppColors

class SettingsTabContent(
    private val focusedTab: MutableState<Boolean>,
    private val onLogout: Boolean
) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        val `$composer` = p1 as Composer
        val `$changed` = (p2 as Number).toInt()
        // When the low two bits of the change flags are 2 and the composer may skip, the earlier
        // output is reused and nothing below runs.
        if ((`$changed` and 3) == 2 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
        } else {
            // Trace start and end are each guarded the same way, so they stay paired.
            if (isTraceInProgress()) {
                traceEventStart(
                    99274577, `$changed`, -1,
                    "com.almenix.tv.ui.livetv.InlineFullscreenPlayer.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TvGuideOverlays.kt:787)"
                )
            }
            val settingsIcon = Icons.Rounded.Settings
            // The logout flag takes precedence over focus, so the tab shows as active even when
            // unfocused.
            val settingsTint = if (onLogout) {
                AppColors.active
            } else if (focusedTab.value) {
                AppColors.focused()
            } else {
                AppColors.inactive.copy(alpha = 0.7f)
            }
            LayoutSettingsTab(settingsIcon, null, Modifier.size(20.dp), settingsTint, `$composer`, 432)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
