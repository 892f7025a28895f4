/*
 * Runs one delayed or one-off coroutine job against a PlayerViewModel, picked by kind. Kind 0
 * loads the active playlist's type and credentials for catch-up. The other kinds wait a fixed time
 * and then either push the active profile or clear a transient UI field in the view model's state
 * flow. Because delay suspends cancellably, cancelling the calling coroutine during the wait skips
 * the reset.
 */
package app.player

import com.almenix.tv.ui.player.PlayerViewModel
import kotlinx.coroutines.flow.update

@androidx.media3.common.util.UnstableApi
class PlayerBackgroundTask(
    private val kind: Int,
    private val viewModel: PlayerViewModel,
) {
            suspend operator fun invoke() {
                when (kind) {
                    0 -> {
                        // Load the active playlist's type and credentials for catchup playback.
                        val activeKey = viewModel.playlistDao.getActiveKey()
                        // With no active key or no stored playlist, the previous catch-up values
                        // are left unchanged.
                        if (activeKey != null) {
                            val playlistEntity = viewModel.playlistDao.getPlaylist(activeKey)
                            if (playlistEntity != null) {
                                viewModel.catchupPlaylistType = playlistEntity.playlistType
                                viewModel.catchupCreds = try {
                                    // Null credentials give null. Text that is not a JSON object
                                    // falls to the catch below and also gives null.
                                    playlistEntity.credentials?.let { org.json.JSONObject(it) }
                                } catch (_: Exception) { null }
                            }
                        }
                    }
                    1 -> {
                        kotlinx.coroutines.delay(3000)
                        try {
                            // Any failure of the push is ignored, so it does not end the calling
                            // coroutine.
                            viewModel.profileSync.pushActiveProfile()
                        } catch (_: Exception) {
                        }
                    }
                    2 -> {
                        kotlinx.coroutines.delay(10000)
                        // update applies copy to the latest state, so fields changed meanwhile by
                        // other writers are kept.
                        viewModel._state.update { it.copy(controlsVisible = false) }
                    }
                    3 -> {
                        kotlinx.coroutines.delay(2500)
                        viewModel._state.update { it.copy(showVolumeIndicator = false) }
                    }
                    4 -> {
                        kotlinx.coroutines.delay(3000)
                        try {
                            viewModel.profileSync.pushActiveProfile()
                        } catch (_: Exception) {
                        }
                    }
                    5 -> {
                        kotlinx.coroutines.delay(1200)
                        viewModel._state.update { it.copy(resumePositionMs = 0L) }
                    }
                    6 -> {
                        kotlinx.coroutines.delay(3000)
                        viewModel._state.update { it.copy(statusMessage = null) }
                    }
                    7 -> {
                        kotlinx.coroutines.delay(4000)
                        // All three zap fields are cleared in one update.
                        viewModel._state.update { it.copy(zapLabel = null, zapPositionText = null, zapChannelName = null) }
                    }
                    else -> {
                        // Hide resume dialog after 8 seconds.
                        kotlinx.coroutines.delay(8000)
                        viewModel._state.update { it.copy(showResumeDialog = false) }
                    }
                }
            }
        }
