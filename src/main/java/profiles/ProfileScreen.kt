/*
 * Shows the profile picker opened on its picker step; choosing a profile runs onDone, and its
 * return value is discarded.
 */
package profiles

import androidx.compose.runtime.Composable
import app.solvitix.ProfilePickerOverlay
import app.ui.profile.ProfileNavState
import com.almenix.tv.ui.profile.ProfileViewModel

/**
 * The profile gate shown at start when there is more than one profile: the picker with its PIN
 * entry, parent-PIN and editor steps; [onDone] runs once a profile is chosen.
 */
@Composable
fun ProfileScreen(viewModel: ProfileViewModel, liveGroups: Map<String, Int>, onDone: () -> Any?) {
    // Dismissing is a no-op here; only a chosen profile calls onDone.
    ProfilePickerOverlay(onProfileSelected = { onDone() }, onDismiss = {}, initialNav = ProfileNavState.PICKER)
}
