/*
 * Runs one profile sync step: mode 1 pushes the active profile, and any other mode pulls it and
 * then refreshes the user lists.
 */
package app.ui.profile

import com.almenix.tv.ui.profile.ProfileViewModel

private class ProfileSyncCoroutine(
        private val mode: Int,
        private val viewModel: ProfileViewModel
) {
    suspend fun run() {
        when (mode) {
            1 -> viewModel.profileSync.pushActiveProfile()
            else -> {
                viewModel.profileSync.pullActiveProfile()
                viewModel.userListsService.refresh()
            }
        }
    }
}
