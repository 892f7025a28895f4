/*
 * Routes each remote-control key on the player screen by reading one PlayerUiState snapshot and
 * dispatching to the view model, the ExoPlayer and the supplied callbacks. Overlays are checked in
 * a fixed order (resume dialog, next-episode bar, error screen, channel panel), then normal
 * playback keys, so the first open overlay claims the key. Returning true consumes the key;
 * returning false lets Compose pass it on to focused children such as the control buttons. The
 * channel index is copied from state into a local, adjusted, and only persists when it is written
 * back through setChannelIndex.
 */
package app.player

import android.view.KeyEvent
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.player.PlayerViewModel

/** Handles key events on the player screen. */
class KeyEventHandler2(
    val viewModel: PlayerViewModel,
    val exoPlayer: ExoPlayer,
    val channelZapping: Boolean,
    val seekable: Boolean,
    val siblingChannels: List<Channel>,
    val onChannelChange: (Channel) -> Unit,
    val onDismiss: () -> Unit,
    val onBackPressed: (() -> Unit)?,
    val activeGroup: String?,
    val hasSecondaryAction: Boolean,
    val settingsLocked: Boolean,
    val groupDrawerEnabled: Boolean,
    val groupChannels: Map<String, List<Channel>>,
    val onGroupSelected: ((String) -> Unit)?,
    val uiStateHolder: State<PlayerUiState>,
    val durationState: MutableLongState,
    val currentChannel: Channel,
) : (ComposeKeyEvent) -> Boolean {

    /**
     * All values are read once at the start so every branch decides from the same snapshot rather
     * than from state the calls below may update.
     */
    override fun invoke(event: ComposeKeyEvent): Boolean {
        val nativeEvent = event.nativeKeyEvent
        val state = uiStateHolder.value
        val duration = durationState.longValue
        val groupNames = groupChannels.keys.toList()
        val lastUrl = state.lastPlayedUrl
        val cpShow = state.showChannelPanel
        val grpFocus = state.drawerGroupFocusIdx
        val errorFocus = state.errorFocusIdx
        val isError = state.showError
        val isSettings = state.showSettings
        val isControlsVisible = state.controlsVisible
        // Local copy only: a step that finds no channel is simply dropped, leaving the stored
        // index as it was.
        var zapPos = state.currentChannelIndex
        val down = nativeEvent.action == KeyEvent.ACTION_DOWN
        // repeatCount is 0 for the first key-down and grows while the key is held; branches use it
        // to tell a tap from a hold.
        val rep = nativeEvent.repeatCount

        /** Center / OK button: long press toggles channel history or settings, short press shows controls or toggles play/pause. */
        fun handleCenterButton(): Boolean {
            // Key-ups return false, while every key-down is consumed, including repeats that match
            // neither branch below.
            if (!down) return false
            when {
                // Fires only when the hold reaches exactly the eighth repeat, so a long press acts
                // once rather than on every later repeat; with zapping it opens channel history,
                // otherwise settings if not already shown, and settingsLocked blocks both.
                rep == 8 -> {
                    if (!settingsLocked) {
                        if (channelZapping) viewModel.toggleChannelHistory()
                        else if (!isSettings) viewModel.toggleSettings()
                    }
                }
                // A first tap only reveals hidden controls; once they are visible a tap toggles
                // play/pause and re-shows the controls.
                rep == 0 -> {
                    when {
                        !isControlsVisible -> viewModel.showControls()
                        else -> {
                            if (exoPlayer.isPlaying) exoPlayer.pause() else exoPlayer.play()
                            viewModel.showControls()
                        }
                    }
                }
            }
            return true
        }

        return when {
            // While the resume dialog is up only a first Back key-down is consumed, to dismiss;
            // every other key returns false so the dialog's own buttons receive it.
            state.showResumeDialog -> {
                when (nativeEvent.keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        if (down && rep == 0) onDismiss()
                        else return false
                    }
                    else -> return false
                }
                true
            }

            // Same rule for the next-episode bar: Back dismisses it and everything else falls
            // through to its focused buttons.
            state.showNextEpisodeBar -> {
                when (nativeEvent.keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        if (down && rep == 0) viewModel.dismissNextEpisode()
                        else return false
                    }
                    else -> return false
                }
                true
            }

            isError -> {
                // In navigation mode (more than one sibling and no active group) Up and Down
                // key-downs are released to other handlers, Back dismisses on any key-down, and
                // all other keys are swallowed.
                val useNav = siblingChannels.size > 1 && activeGroup == null
                when {
                    useNav -> {
                        if (down) {
                            when (nativeEvent.keyCode) {
                                KeyEvent.KEYCODE_BACK -> onDismiss()
                                KeyEvent.KEYCODE_DPAD_UP -> return false
                                KeyEvent.KEYCODE_DPAD_DOWN -> return false
                                else -> {}
                            }
                        }
                    }

                    else -> {
                        if (down) {
                            val hasBack = onBackPressed != null
                            // maxF is the highest error-button index: 2 with a back callback but
                            // no secondary action, 0 with a secondary action but no back callback,
                            // else 1; e.g. focus 1 plus Right reaches 2 only in the first case,
                            // and Left stops at 0.
                            val maxF = when {
                                !hasSecondaryAction && hasBack -> 2
                                hasSecondaryAction && !hasBack -> 0
                                else -> 1
                            }
                            when (nativeEvent.keyCode) {
                                KeyEvent.KEYCODE_DPAD_LEFT -> {
                                    viewModel.setErrorFocus((errorFocus - 1).coerceAtLeast(0)); return true
                                }
                                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                    viewModel.setErrorFocus((errorFocus + 1).coerceAtMost(maxF)); return true
                                }
                                KeyEvent.KEYCODE_BACK -> onDismiss()
                                // With a secondary action OK always dismisses; otherwise focus 0
                                // retries the current channel, focus 1 goes back when a callback
                                // exists, and any other index dismisses.
                                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                                    when {
                                        hasSecondaryAction -> onDismiss()
                                        errorFocus == 0 -> {
                                            // The error is cleared before reloading so the next
                                            // key no longer lands in this branch; the media item
                                            // is rebuilt from the channel's stream URL and
                                            // prepared with playWhenReady so playback starts by
                                            // itself.
                                            viewModel.clearError()
                                            exoPlayer.setMediaItem(MediaItem.fromUri(currentChannel.streamUrl))
                                            exoPlayer.prepare()
                                            exoPlayer.playWhenReady = true
                                        }
                                        errorFocus == 1 && onBackPressed != null -> onBackPressed()
                                        else -> onDismiss()
                                    }
                                }
                            }
                        }
                    }
                }
                // Apart from the early returns above, every key is consumed on the error screen so
                // it cannot reach controls behind it.
                return true
            }

            cpShow -> {
                if (down) {
                    val drawerOn = groupDrawerEnabled
                    when (nativeEvent.keyCode) {
                        KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                            // OK acts only on the first key-down so a held button does not keep
                            // switching channels; if the playing URL is missing from the list, the
                            // Back to Now Playing row lands on index 0 because indexOfFirst
                            // returns -1.
                            if (rep == 0) {
                                when {
                                    drawerOn && state.showDrawerGroups -> {
                                        // An out-of-range group focus yields null and does
                                        // nothing; a valid group is reported, stored as the drawer
                                        // selection, and the drawer returns to the channel list.
                                        val g = groupNames.getOrNull(grpFocus)
                                        if (g != null) {
                                            onGroupSelected?.invoke(g)
                                            viewModel.setDrawerSelectedGroup(g)
                                            viewModel.setDrawerShowGroups(false)
                                        }
                                    }
                                    // The Back to Now Playing row after a long list goes back to the playing channel.
                                    zapPos >= siblingChannels.size -> viewModel.setChannelIndex(siblingChannels.indexOfFirst { it.streamUrl == lastUrl }.coerceAtLeast(0))
                                    else -> {
                                        // OK on the channel already playing just closes the panel;
                                        // any other channel is recorded as last played, announced
                                        // through showZap and handed to onChannelChange.
                                        val ch = siblingChannels.getOrNull(zapPos)
                                        if (ch != null) {
                                            if (ch.streamUrl == lastUrl) viewModel.hideChannelPanel()
                                            else {
                                                viewModel.setLastPlayedUrl(ch.streamUrl)
                                                viewModel.showZap(ch, zapPos, siblingChannels.size)
                                                onChannelChange(ch)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Up and Down move the group focus while the group list is open and the
                        // channel index otherwise; every path clamps at the ends rather than
                        // wrapping.
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            when {
                                drawerOn && state.showDrawerGroups -> {
                                    viewModel.setDrawerGroupFocus((grpFocus - 1).coerceAtLeast(0))
                                }
                                drawerOn -> {
                                    zapPos = (zapPos - 1).coerceAtLeast(0)
                                    viewModel.setChannelIndex(zapPos)
                                }
                                else -> {
                                    zapPos -= 1; if (zapPos < 0) zapPos = 0
                                    viewModel.setChannelIndex(zapPos)
                                }
                            }
                        }
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            when {
                                drawerOn && state.showDrawerGroups -> {
                                    // The inner coerceAtLeast keeps the bound at 0 when there are
                                    // no groups, since coerceAtMost(-1) would push the focus
                                    // negative.
                                    viewModel.setDrawerGroupFocus((grpFocus + 1).coerceAtMost((groupNames.size - 1).coerceAtLeast(0)))
                                }
                                // With the drawer enabled the index stops at the last real
                                // channel, size − 1, or 0 for an empty list; e.g. 5 channels cap
                                // at index 4, so there is no extra row.
                                drawerOn -> {
                                    zapPos = (zapPos + 1).coerceAtMost((siblingChannels.size - 1).coerceAtLeast(0))
                                    viewModel.setChannelIndex(zapPos)
                                }
                                else -> {
                                    // Lists of more than 20 channels end in a Back to Now Playing row (ChannelListContent).
                                    zapPos += 1; zapPos = zapPos.coerceAtMost(app.tvguide.lastListRow(siblingChannels.size))
                                    // Without the drawer the bound is the value of lastListRow, so
                                    // the index can land on the row past the channels that the OK
                                    // branch maps back to the playing channel.
                                    viewModel.setChannelIndex(zapPos)
                                }
                            }
                        }
                        // Back first closes the group list; only a Back with the group list closed
                        // hides the whole panel.
                        KeyEvent.KEYCODE_BACK -> {
                            when {
                                drawerOn && state.showDrawerGroups -> viewModel.setDrawerShowGroups(false)
                                else -> viewModel.hideChannelPanel()
                            }
                        }
                        // Left opens the group list only when groups exist and a selection
                        // callback is set; otherwise the key is consumed with no effect.
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            if (drawerOn && !state.showDrawerGroups) {
                                if (groupNames.isNotEmpty() && onGroupSelected != null) viewModel.setDrawerShowGroups(true)
                            }
                        }
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            if (drawerOn && state.showDrawerGroups) viewModel.setDrawerShowGroups(false)
                        }
                    }
                }
                // Every key, key-ups included, is consumed while the channel panel is open, so the
                // player behind it never sees them.
                return true
            }

            else -> {
                when (nativeEvent.keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        // Back acts once per press; key-ups and repeats fall through unconsumed.
                        if (!down || rep != 0) return false
                        // Back closes the topmost open layer in this order and only leaves the
                        // player when nothing is open and the controls are hidden.
                        when {
                            state.showAudioPanel -> viewModel.hideAudioPanel()
                            state.showChannelHistory -> viewModel.hideChannelHistory()
                            cpShow -> viewModel.hideChannelPanel()
                            state.showCatchupPanel -> viewModel.hideCatchupPanel()
                            isSettings -> viewModel.hideSettings()
                            isControlsVisible -> viewModel.toggleControls()
                            else -> onDismiss()
                        }
                    }
                    // Menu toggles settings on a first press unless settingsLocked; the key is
                    // consumed either way.
                    KeyEvent.KEYCODE_MENU -> { if (down && rep == 0 && !settingsLocked) viewModel.toggleSettings() }
                    KeyEvent.KEYCODE_ENTER -> return handleCenterButton()
                    KeyEvent.KEYCODE_DPAD_CENTER -> return handleCenterButton()
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // Up and Down act only while controls are hidden or an error shows; with
                        // controls visible they return false so focus can move among the controls.
                        if (down && rep == 0 && (!isControlsVisible || isError)) {
                            when {
                                channelZapping -> {
                                    viewModel.clearError()
                                    // Up steps to the previous sibling; at index 0 getOrNull
                                    // returns null and nothing changes, so zapping does not wrap
                                    // around.
                                    zapPos--; val ch = siblingChannels.getOrNull(zapPos)
                                    if (ch != null) { viewModel.setChannelIndex(zapPos); viewModel.showZap(ch, zapPos, siblingChannels.size); onChannelChange(ch) }
                                }
                                else -> viewModel.showControls()
                            }
                        } else { return false }
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (down && rep == 0 && (!isControlsVisible || isError)) {
                            when {
                                channelZapping -> {
                                    viewModel.clearError()
                                    zapPos++; val ch = siblingChannels.getOrNull(zapPos)
                                    if (ch != null) { viewModel.setChannelIndex(zapPos); viewModel.showZap(ch, zapPos, siblingChannels.size); onChannelChange(ch) }
                                }
                                else -> viewModel.showControls()
                            }
                        } else { return false }
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (down && rep == 0) {
                            when {
                                isSettings -> viewModel.hideSettings()
                                // With controls visible Left and Right refresh the controls and
                                // return false so the focused control handles the key itself.
                                isControlsVisible -> { viewModel.showControls(); return false }
                                channelZapping -> viewModel.showControls()
                                seekable -> viewModel.showControls()
                                else -> viewModel.showControls()
                            }
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        // Right does nothing while settings are open but is still consumed,
                        // whereas Left closes settings.
                        if (down && rep == 0 && !isSettings) {
                            when {
                                isControlsVisible -> { viewModel.showControls(); return false }
                                else -> viewModel.showControls()
                            }
                        }
                    }
                    // All three media keys toggle, so a Play key on a playing stream pauses it.
                    KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                        if (down && rep == 0) {
                            if (exoPlayer.isPlaying) exoPlayer.pause() else exoPlayer.play()
                            viewModel.showControls()
                        } else { return false }
                    }
                    KeyEvent.KEYCODE_MEDIA_REWIND -> {
                        // Holding rewind speeds up: first press 10 s, repeats 1–4 jump 30 s, 5–14
                        // jump 60 s, 15 and up 180 s; e.g. repeat 7 at 45 000 ms seeks to max(45
                        // 000 − 60 000, 0) = 0.
                        if (down && seekable) {
                            val step = when {
                                rep == 0 -> 10_000L; rep < 5 -> 30_000L; rep >= 15 -> 180_000L; else -> 60_000L
                            }
                            exoPlayer.seekTo((exoPlayer.currentPosition - step).coerceAtLeast(0)); viewModel.showSeek(step, false); viewModel.showControls()
                        } else { return false }
                    }
                    KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                        // Fast-forward steps grow 30 s, 60 s, 120 s, then 300 s from repeat 15,
                        // and the target is capped at the duration read at the start.
                        if (down && seekable) {
                            val step = when {
                                rep == 0 -> 30_000L; rep < 5 -> 60_000L; rep < 15 -> 120_000L; else -> 300_000L
                            }
                            exoPlayer.seekTo((exoPlayer.currentPosition + step).coerceAtMost(duration)); viewModel.showSeek(step, true); viewModel.showControls()
                        } else { return false }
                    }
                    // Channel Up moves to the next index, the opposite of D-pad Up; past the last
                    // sibling getOrNull returns null and the key is consumed with no change.
                    KeyEvent.KEYCODE_CHANNEL_UP -> {
                        if (down && rep == 0 && channelZapping) {
                            zapPos++; val ch = siblingChannels.getOrNull(zapPos)
                            if (ch != null) { viewModel.setChannelIndex(zapPos); viewModel.showZap(ch, zapPos, siblingChannels.size); onChannelChange(ch) }
                        } else { return false }
                    }
                    KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                        if (down && rep == 0 && channelZapping) {
                            zapPos--; val ch = siblingChannels.getOrNull(zapPos)
                            if (ch != null) { viewModel.setChannelIndex(zapPos); viewModel.showZap(ch, zapPos, siblingChannels.size); onChannelChange(ch) }
                        } else { return false }
                    }
                    else -> return false
                }
                // Only handled cases reach here; each case that should pass a key on has already
                // returned false.
                true
            }
        }
    }
}
