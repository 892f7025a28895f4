/*
 * Turns each remote-control key event on the TV screen into changes to Compose state that is
 * passed in from outside, plus calls on the player, guide view model, recording controller and
 * user lists. The class is itself the key callback: it returns true to consume an event and false
 * to let it pass on. Input first splits on whether the overlay is open. Inside the overlay, the
 * grid, the side panel, the guide action rows and channel zapping are checked in that order. With
 * the overlay closed, the integer in focusArea picks the drawer (0), the channel list (1), the
 * programme row (2) or the search row (3). Timing fields, pendingJob and isLongPressActive are
 * shared between a press and its release, so a short OK press is only acted on when the key comes
 * back up.
 */
package app.tvguide

import android.view.KeyEvent
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.epg.RecordingController
import app.player.scrollToItemAction
import app.player.tvBackgroundTask
import app.solvitix.GroupsResult
import app.ui.settings.contentRowJob
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.ui.lists.UserListsViewModel
import com.almenix.tv.ui.livetv.TvGuideViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Full remote key handler for the TV shell.
 * Handles overlay navigation, guide grid, panel controls and focus areas.
 */
class RemoteKeyHandler(
    private val channels: List<Channel>,
    private val scope: CoroutineScope,
    private val groups: List<String>,
    private val player: ExoPlayer,
    private val channelSelection: ChannelSelection,
    private val guideViewModel: TvGuideViewModel,
    private val recordings: RecordingController,
    private val isLiveOnly: Boolean,
    private val onMultiview: ((Channel) -> Unit)?,
    private val onPanelVisible: (Boolean) -> Unit,
    private val panelData: GroupsResult,
    private val categoryId: String?,
    private val drawerListState: LazyListState,
    private val focusedRowEntries: List<EpgEntry>,
    private val rowScrollState: ScrollState,
    private val isOverlayOpen: MutableState<Boolean>,
    private val isGridOpen: MutableState<Boolean>,
    private val autoHideJob: MutableState<Job?>,
    private val isGuideShown: MutableState<Boolean>,
    private val lastInputTime: MutableLongState,
    private val isPanelVisible: MutableState<Boolean>,
    private val panelAction: MutableState<String?>,
    private val panelActionCount: MutableIntState,
    private val channelIndex: MutableIntState,
    private val focusArea: MutableIntState,
    private val isPanelEnabled: MutableState<Boolean>,
    private val lastKeyTime: MutableLongState,
    private val pendingJob: MutableState<Job?>,
    private val isLongPressActive: MutableState<Boolean>,
    private val keyDownTime: MutableLongState,
    private val rowIndex: MutableIntState,
    private val columnIndex: MutableIntState,
    private val userListsViewModel: UserListsViewModel,
    private val errorMessage: MutableState<String?>,
    private val recordingUrls: State<Set<String>>,
    private val pendingStreamUrl: MutableState<String?>,
    private val isLiveFollowing: MutableState<Boolean>,
    private val channelFocus: MutableState<Boolean>,
    private val lastClickTime: MutableLongState,
    private val entryIndex: MutableIntState,
    private val backConsumed: MutableState<Boolean>,
    private val pendingChannelPreview: MutableState<Channel?>,
    private val channelActionPreview: MutableState<Channel?>,
    private val previewClear: MutableState<Channel?>,
    private val isDebugShown: MutableState<Boolean>,
    private val drawerIndex: MutableIntState,
    private val drawerActive: MutableState<Boolean>,
    private val sortOrder: String,
    private val searchFocusIndex: MutableIntState,
    private val onSearchFocus: () -> Unit,
    private val rowListState: LazyListState,
    private val searchQuery: MutableState<String>
) : (ComposeKeyEvent) -> Boolean {

    // Results follow the Compose key callback rule: true stops the event, and false lets the next
    // handler see it. Every branch reads and writes the shared state fields directly, so the order
    // of the checks below decides which mode owns a key.
    override fun invoke(keyEvent: ComposeKeyEvent): Boolean {
        val value = keyEvent
        val event: KeyEvent = value.nativeKeyEvent
        // The selected channel is read once per event, and every branch compares against this
        // snapshot. Calls such as setActiveChannel made later in the same event do not change it.
        val isGridOpen2 = channelSelection.channel

        val isOk = (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER)
        // Auto-repeated OK key-downs from a held button are swallowed here, before any mode sees
        // them. Only the first down starts a press, so a held OK cannot restart the press job
        // again and again.
        if (isOk && event.repeatCount > 0 && value.type == KeyEventType.KeyDown) return true

        if (isOverlayOpen.value) {
            // While the grid is open, only key-downs are handled. Back closes both the grid and
            // the overlay. Every other key except Up and Down is consumed with no effect, and Up
            // and Down fall through to the overlay handling below.
            if (isGridOpen.value) {
                if (value.type != KeyEventType.KeyDown) return true
                if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                    isOverlayOpen.value = false
                    autoHideJob.value?.cancel()
                    isGuideShown.value = true
                    // Back stamps lastInputTime. With the overlay closed, the OK-release checks
                    // compare against this stamp, so a release right after closing is ignored.
                    lastInputTime.longValue = System.currentTimeMillis()
                    isGridOpen.value = false
                    return true
                }
                if (event.keyCode != KeyEvent.KEYCODE_DPAD_UP && event.keyCode != KeyEvent.KEYCODE_DPAD_DOWN) return true
            }

            // Back is consumed on both down and up, but it only acts on down. The panel is closed
            // first if it is showing. Otherwise the branch depends on isGuideShown.
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                if (value.type == KeyEventType.KeyDown) {
                    if (isPanelVisible.value) {
                        panelAction.value = "closePanel"
                        // The counter goes up with every panel action, so two equal action strings
                        // in a row still differ in count.
                        panelActionCount.intValue++
                        isPanelVisible.value = false
                    } else {
                        // If the guide is not shown, Back closes the overlay and moves focus to
                        // the list entry of the current channel. If the guide is shown, Back only
                        // hides the guide and keeps the overlay open.
                        if (!isGuideShown.value) {
                            isOverlayOpen.value = false
                            autoHideJob.value?.cancel()
                            isGuideShown.value = true
                            lastInputTime.longValue = System.currentTimeMillis()
                            val idx = channels.indexOfFirst { it.id == isGridOpen2?.id }
                            // The index is changed only when the current channel is in the list.
                            // If it is not found (-1), channelIndex and focusArea keep their old
                            // values.
                            if (idx >= 0) {
                                channelIndex.intValue = idx
                                focusArea.intValue = 1
                            }
                        } else {
                            isGuideShown.value = false
                            autoHideJob.value?.cancel()
                        }
                    }
                }
                return true
            }

            if (isPanelVisible.value) {
                // While the panel is showing and enabled, it takes every key, down or up. When it
                // is showing but disabled, key-downs return false so another handler can use them,
                // and other events are consumed.
                if (isPanelEnabled.value) {
                    if (value.type == KeyEventType.KeyDown) {
                        lastKeyTime.longValue = System.currentTimeMillis()
                        when (event.keyCode) {
                            KeyEvent.KEYCODE_DPAD_UP -> {
                                panelAction.value = "panelUp"
                                panelActionCount.intValue++
                            }
                            KeyEvent.KEYCODE_DPAD_DOWN -> {
                                panelAction.value = "panelDown"
                                panelActionCount.intValue++
                            }
                            KeyEvent.KEYCODE_DPAD_LEFT -> {
                                panelAction.value = "panelLeft"
                                panelActionCount.intValue++
                            }
                            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                panelAction.value = "panelRight"
                                panelActionCount.intValue++
                            }
                            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                                pendingJob.value?.cancel()
                                isLongPressActive.value = false
                                // The OK key-down only records the time and starts a new job. The
                                // select action itself is decided on the release below, using
                                // keyDownTime and whether that job set isLongPressActive.
                                keyDownTime.longValue = System.currentTimeMillis()
                                pendingJob.value = scope.launch { panelAutoHideJob(isLongPressActive, panelAction, panelActionCount) }
                            }
                        }
                    } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER) {
                        // isLongPressActive is read before the job is cancelled and the flag is
                        // reset. Reading it afterwards would always give false.
                        val isLongHandled = isLongPressActive.value
                        pendingJob.value?.cancel(); pendingJob.value = null
                        isLongPressActive.value = false
                        // Measured from keyDownTime, which is stored when OK goes down in the
                        // panel above.
                        val held = System.currentTimeMillis() - keyDownTime.longValue
                        // Select fires on a release before the 900 ms long press that the long-press
                        // job did not already take. Example: down at t=1000, up at t=1200, not
                        // long-handled gives held 200, so panelSelect is sent.
                        if (!isLongHandled && held < 900) {
                            panelAction.value = "panelSelect"
                            panelActionCount.intValue++
                        }
                    }
                    // Every event the enabled panel takes, down or up, restarts this job.
                    restartStreamJob(scope, isGuideShown, autoHideJob, isPanelVisible)
                    return true
                } else {
                    if (value.type != KeyEventType.KeyDown) return true
                    restartStreamJob(scope, isGuideShown, autoHideJob, isPanelVisible)
                    return false
                }
            }
            // From here on, only key-downs do anything. Other event types are consumed so they
            // never reach the closed-overlay handling.
            if (value.type != KeyEventType.KeyDown) return true
            lastKeyTime.longValue = System.currentTimeMillis()
            // The guide action area has two rows. Row 0 holds the play control. Row 1 holds the
            // tabs from groups, and columnIndex picks the tab.
            if (isGuideShown.value && !isGridOpen.value) {
                val guideTabs = groups
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> rowIndex.intValue = (rowIndex.intValue - 1).coerceAtLeast(0)
                    KeyEvent.KEYCODE_DPAD_DOWN -> rowIndex.intValue = (rowIndex.intValue + 1).coerceAtMost(1)
                    KeyEvent.KEYCODE_DPAD_LEFT -> if (rowIndex.intValue == 1) columnIndex.intValue = (columnIndex.intValue - 1).coerceAtLeast(0)
                    // Right is clamped to the last tab, and the floor of 0 keeps an empty tab list
                    // at column 0. Example: with 3 tabs and column 2, Right gives min(3, 2) = 2,
                    // so the column stays at 2.
                    KeyEvent.KEYCODE_DPAD_RIGHT -> if (rowIndex.intValue == 1) columnIndex.intValue = (columnIndex.intValue + 1).coerceAtMost(guideTabs.lastIndex.coerceAtLeast(0))
                    KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                        if (rowIndex.intValue == 0) {
                            // If the player is idle or ended, it is reloaded from the current
                            // channel's stream URL, but only when that URL is not blank. Errors
                            // from loading are caught and dropped. In any other state, OK only
                            // flips playWhenReady, which toggles play and pause.
                            if (player.playbackState == Player.STATE_IDLE || player.playbackState == Player.STATE_ENDED) {
                                val streamUrl = isGridOpen2?.streamUrl
                                if (streamUrl != null && streamUrl.isNotBlank()) {
                                    try { player.setMediaItem(MediaItem.fromUri(streamUrl)); player.prepare(); player.play() } catch (_: Throwable) {}
                                }
                            } else {
                                val isPlaying = player.playWhenReady
                                player.playWhenReady = !isPlaying
                            }
                        } else if (rowIndex.intValue == 1) {
                            // The tab name under columnIndex picks the action. A column outside
                            // the list gives null and goes to the else branch.
                            when (guideTabs.getOrNull(columnIndex.intValue)) {
                                "multiview" -> {
                                    // Multiview needs both a selected channel and a callback. The
                                    // player is stopped and cleared, and the overlay and panel are
                                    // hidden, before the callback gets the channel.
                                    isGridOpen2?.let { ch -> onMultiview?.let { multiview -> player.stop(); player.clearMediaItems(); isOverlayOpen.value = false; onPanelVisible(false); multiview(ch) } }
                                }
                                "goLive" -> {
                                    // In live-only mode, goLive only clears any pending stream
                                    // URL. Otherwise it seeks to the default position and turns
                                    // off isLiveFollowing.
                                    if (isLiveOnly) { pendingStreamUrl.value = null } else { player.seekToDefaultPosition(); isLiveFollowing.value = false }
                                }
                                "record" -> {
                                    // With no selected channel, this returns early and skips the
                                    // restartStreamJob call at the end of the branch.
                                    val ch = isGridOpen2 ?: return true
                                    // The recording checks run in this order: first whether
                                    // recording is allowed at all, then whether this stream URL is
                                    // already being recorded (stop it), then whether a restriction
                                    // blocks a new recording.
                                    if (!guideViewModel.canRecord()) { errorMessage.value = "Upgrade to premium to record streams" } else if (recordingUrls.value.contains(ch.streamUrl)) {
                                        recordings.recordingList.value.firstOrNull { it.isActive && it.streamUrl == ch.streamUrl }?.let { recording -> recordings.stopRecording(recording.id); errorMessage.value = "Recording stopped — ${ch.name}" }
                                    } else { val restriction = recordings.recordingRestriction(); if (restriction != null) { errorMessage.value = restriction } else { val now = System.currentTimeMillis(); val entry = guideViewModel.getSchedule(ch).firstOrNull { now < it.end && it.start <= now }; recordings.startRecording(ch, entry?.title, entry?.end ?: 0L); errorMessage.value = "Recording: ${ch.name}"; scope.launch { recordingStartJob(player, 0) } } }
                                }
                                "fav" -> { isGridOpen2?.streamUrl?.let { streamUrl -> userListsViewModel.toggleFavorite(streamUrl) } }
                                else -> {
                                    // Any tab without its own case is sent to the panel as an
                                    // action, with the tab name as the action string.
                                    guideTabs.getOrNull(columnIndex.intValue)?.let { sel -> panelAction.value = sel; panelActionCount.intValue++ }
                                }
                            }
                        }
                    }
                }
                restartStreamJob(scope, isGuideShown, autoHideJob, isPanelVisible); return true
            }
            // This is the overlay with the guide hidden: Up and Down zap through the channel list,
            // and every other listed key only restarts the job or closes the overlay.
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    val selectedChannel = isGridOpen2
                    val curIdx = channels.indexOfFirst { it.id == selectedChannel?.id }
                    // If the current channel is not in the list, indexOfFirst gives -1, so prevIdx
                    // is -2 and is clamped to 0. At index 0, Up picks channel 0 again.
                    var prevIdx = curIdx - 1; if (prevIdx < 0) prevIdx = 0
                    val prev = channels.getOrNull(prevIdx)
                    if (prev != null) {
                        // Zapping clears any pending stream URL, closes the grid and drops
                        // channelFocus before the new channel is made active and added to the
                        // recent list.
                        pendingStreamUrl.value = null
                        isGridOpen.value = false
                        channelFocus.value = false
                        guideViewModel.setActiveChannel(prev)
                        guideViewModel.addRecentChannel(prev)
                    }
                    restartStreamJob(scope, isGuideShown, autoHideJob, isPanelVisible); return true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    val ia = isGridOpen2
                    val cd = channels.indexOfFirst { it.id == ia?.id }
                    var nxt = cd + 1; val lastIdx = channels.lastIndex
                    // Down is clamped to the last index. If the current channel is not found, -1 +
                    // 1 = 0 gives the first channel. On the last channel, Down picks that channel
                    // again, and an empty list gives null, so nothing changes.
                    if (nxt > lastIdx) nxt = lastIdx
                    val nextCh = channels.getOrNull(nxt)
                    if (nextCh != null) {
                        pendingStreamUrl.value = null
                        isGridOpen.value = false
                        channelFocus.value = false
                        guideViewModel.setActiveChannel(nextCh)
                        guideViewModel.addRecentChannel(nextCh)
                    }
                    restartStreamJob(scope, isGuideShown, autoHideJob, isPanelVisible); return true
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    restartStreamJob(scope, isGuideShown, autoHideJob, isPanelVisible); return true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    restartStreamJob(scope, isGuideShown, autoHideJob, isPanelVisible); return true
                }
                // Back here closes the overlay and shows the guide, like the not-shown case above.
                // It does not move channelIndex.
                KeyEvent.KEYCODE_BACK -> {
                    isOverlayOpen.value = false
                    autoHideJob.value?.cancel()
                    isGuideShown.value = true
                    lastInputTime.longValue = System.currentTimeMillis()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    restartStreamJob(scope, isGuideShown, autoHideJob, isPanelVisible); return true
                }
            }
            // Any other key is consumed while the overlay is open.
            return true
        } else {
            val isOk2 = (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER)
            // In the channel list, OK is acted on when it is released. A short press counts only
            // when a press job was still pending and long press had not fired. A release after a
            // long press only clears state.
            if (value.type == KeyEventType.KeyUp && isOk2 && focusArea.intValue == 1) {
                val wasLong = isLongPressActive.value
                val hadPending = pendingJob.value != null
                pendingJob.value?.cancel(); pendingJob.value = null
                isLongPressActive.value = false
                val now = System.currentTimeMillis()
                // Ignore a release that follows closely on closing the overlay or dismissing a preview
                if (now - lastInputTime.longValue < 800L) return true
                // Example: a preview dismissed with Back at t=2000 sets lastClickTime, and an OK
                // release at t=2300 is 300 ms later, which is under 500, so it is ignored.
                if (now - lastClickTime.longValue < 500L) return true
                if (hadPending || wasLong) {
                    if (!wasLong) {
                        val preview = channels.getOrNull(channelIndex.intValue)
                        if (preview != null) {
                            // Releasing on the channel that is already selected adds it to the
                            // recent list and resets the guide state. Releasing on any other
                            // channel only makes it active.
                            if (isGridOpen2 != null && isGridOpen2.id == preview.id) {
                                guideViewModel.addRecentChannel(preview)
                                resetGuideState(isOverlayOpen, isPanelVisible, isPanelEnabled, panelAction, rowIndex, columnIndex, scope, isGuideShown, autoHideJob)
                            } else {
                                guideViewModel.setActiveChannel(preview)
                            }
                        }
                    }
                }
                return true
            }
            val isOk3 = (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER)
            // The same release handling applies in the programme row, but the target is the
            // programme at entryIndex in the row of the channel at channelIndex.
            if (value.type == KeyEventType.KeyUp && isOk3 && focusArea.intValue == 2) {
                val wasLong2 = isLongPressActive.value
                val hadPending2 = pendingJob.value != null
                pendingJob.value?.cancel(); pendingJob.value = null
                isLongPressActive.value = false
                val now2 = System.currentTimeMillis()
                // This gap is measured from the overlay-close stamp. Example: closed at t=5000 and
                // released at t=5600 gives 600 ms, which is under 800, so the release does
                // nothing.
                if (now2 - lastInputTime.longValue < 800L) return true
                if (now2 - lastClickTime.longValue < 500L) return true
                if (hadPending2 || wasLong2) {
                    if (!wasLong2) {
                        val channelAtProgram = channels.getOrNull(channelIndex.intValue)
                        if (channelAtProgram != null) {
                            val programEntry = focusedRowEntries.getOrNull(entryIndex.intValue)
                            // Catch-up is tried only for a programme that has already ended and a
                            // channel that supports it. A null URL falls through to plain live
                            // selection below.
                            if (programEntry != null && programEntry.end < System.currentTimeMillis() && guideViewModel.canCatchUp(channelAtProgram)) {
                                val url = guideViewModel.buildCatchupUrl(channelAtProgram, programEntry)
                                if (url != null) {
                                    guideViewModel.setActiveChannel(channelAtProgram)
                                    // The catch-up URL is kept in pendingStreamUrl. The live path
                                    // below sets it to null instead, so choosing a live programme
                                    // replaces an earlier catch-up choice.
                                    pendingStreamUrl.value = url
                                    guideViewModel.addRecentChannel(channelAtProgram)
                                    resetGuideState(isOverlayOpen, isPanelVisible, isPanelEnabled, panelAction, rowIndex, columnIndex, scope, isGuideShown, autoHideJob)
                                    return true
                                }
                            }
                            pendingStreamUrl.value = null
                            if (isGridOpen2 != null && isGridOpen2.id == channelAtProgram.id) {
                                guideViewModel.addRecentChannel(channelAtProgram)
                                resetGuideState(isOverlayOpen, isPanelVisible, isPanelEnabled, panelAction, rowIndex, columnIndex, scope, isGuideShown, autoHideJob)
                            } else {
                                guideViewModel.setActiveChannel(channelAtProgram)
                            }
                        }
                    }
                }
                return true
            }
            // With the overlay closed, only the OK releases handled above are acted on. Every
            // other non-down event returns false.
            if (value.type != KeyEventType.KeyDown) return false
            lastKeyTime.longValue = System.currentTimeMillis()
            // Back is checked in a fixed order: a flag set by the search row, then the channel
            // preview, then the action preview, then the debug view. Each check clears one layer
            // and consumes the key.
            if (event.keyCode == KeyEvent.KEYCODE_BACK && backConsumed.value) { backConsumed.value = false; return true }
            // Dismissing a preview stamps lastClickTime, so an OK release within 500 ms is ignored
            // by the release checks above.
            if (event.keyCode == KeyEvent.KEYCODE_BACK && pendingChannelPreview.value != null) { pendingChannelPreview.value = null; lastClickTime.longValue = System.currentTimeMillis(); return true }
            if (event.keyCode == KeyEvent.KEYCODE_BACK && channelActionPreview.value != null) { channelActionPreview.value = null; previewClear.value = null; lastClickTime.longValue = System.currentTimeMillis(); return true }
            if (event.keyCode == KeyEvent.KEYCODE_BACK && isDebugShown.value) { isDebugShown.value = false; return true }
            // While backConsumed is set, every key-down except Back is passed on unconsumed. The
            // next Back clears the flag and is consumed.
            if (backConsumed.value) return false
            when (focusArea.intValue) {
                0 -> {
                    // Drawer: drawerIndex moves only within the group names, and each move starts
                    // a scroll job for the new index.
                    var dIdx = drawerIndex.intValue
                    val dgroups = panelData.groupNames
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> { if (dIdx > 0) { dIdx -= 1; drawerIndex.intValue = dIdx; scope.launch { drawerScrollJob(drawerListState, panelData, dIdx, 0) } } }
                        KeyEvent.KEYCODE_DPAD_DOWN -> { if (dIdx < dgroups.lastIndex) { dIdx += 1; drawerIndex.intValue = dIdx; scope.launch { drawerScrollJob(drawerListState, panelData, dIdx, 1) } } }
                        // Left or Back leaves the drawer for the channel list but returns false,
                        // so the same key is also passed on.
                        KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_BACK -> { drawerActive.value = false; focusArea.intValue = 1; return false }
                        KeyEvent.KEYCODE_DPAD_RIGHT -> { drawerActive.value = false; focusArea.intValue = 1 }
                        KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                            val selName = dgroups.getOrNull(dIdx)
                            // A group is selected only when the index has a name and categoryId is
                            // not blank. Focus goes back to the channel list either way.
                            if (selName != null) { if (!categoryId.isNullOrBlank()) guideViewModel.selectGroup(categoryId, selName, sortOrder) }
                            drawerActive.value = false
                            focusArea.intValue = 1
                        }
                        else -> return false
                    }
                    return true
                }
                1 -> {
                    var chIdx = channelIndex.intValue
                    val selectedGroup = channelSelection.group
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            // Up from the first channel moves focus to the search row, starting at
                            // its first item.
                            if (chIdx > 0) { chIdx -= 1; channelIndex.intValue = chIdx }
                            else { focusArea.intValue = 3; searchFocusIndex.intValue = 0 }
                        }
                        // With more than 20 channels, the list gets one extra item after the last
                        // channel, at index channels.size. Example: 25 channels allow index 25,
                        // while 10 channels stop at index 9.
                        KeyEvent.KEYCODE_DPAD_DOWN -> { val maxIdx = if (channels.size > 20) channels.size else channels.lastIndex; val next = chIdx + 1; if (next <= maxIdx) { chIdx = next; channelIndex.intValue = chIdx } }
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            val dgroups2 = panelData.groupNames
                            // Left finds the selected group's drawer position (0 if it is not
                            // there), calls onSearchFocus and scrolls the drawer. It does not
                            // change focusArea here.
                            val idx = dgroups2.indexOf(selectedGroup); var target = idx; if (target < 0) target = 0
                            onSearchFocus.invoke()
                            scope.launch { drawerScrollJob(drawerListState, panelData, target, 2) }
                        }
                        // Right enters the programme row only from a real channel index, never
                        // from the extra item.
                        KeyEvent.KEYCODE_DPAD_RIGHT -> { if (chIdx < channels.size) focusArea.intValue = 2 }
                        KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                            // OK on the extra item jumps to the current channel (or 0) and scrolls
                            // there. Setting isLongPressActive with no pending job makes the later
                            // release do nothing.
                            if (chIdx >= channels.size) {
                                // Navigate to current channel
                                var target = channels.indexOfFirst { it.id == channelSelection.channel?.id }; if (target < 0) target = 0
                                channelIndex.intValue = target
                                isLongPressActive.value = true
                                scope.launch { scrollToItemAction(rowListState, target) }
                            } else {
                                pendingJob.value?.cancel(); isLongPressActive.value = false
                                // On a channel, OK starts the press job. Its release is handled by
                                // the KeyUp check for focus area 1 above.
                                pendingJob.value = scope.launch { tvBackgroundTask(channels, isLongPressActive, channelIndex, pendingChannelPreview) }
                            }
                        }
                        else -> return false
                    }
                    return true
                }
                2 -> {
                    // In the programme row, channelIndex still picks the row and entryIndex picks
                    // the programme in it.
                    var rIdx = channelIndex.intValue
                    var eIdx = entryIndex.intValue
                    val entries = focusedRowEntries
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> { if (rIdx > 0) { rIdx -= 1; channelIndex.intValue = rIdx } }
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            if (rIdx < channels.lastIndex) { rIdx += 1; channelIndex.intValue = rIdx }
                            else { if (channels.size > 20) { focusArea.intValue = 1; channelIndex.intValue = channels.size } }
                        }
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            if (eIdx > 0) { eIdx -= 1; entryIndex.intValue = eIdx }
                            else { if (rowScrollState.value <= 0) focusArea.intValue = 1 else scope.launch { horizontalScrollJob(rowScrollState, 1) } }
                        }
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            // With no entries, the index cap is 23. Past the cap, Right scrolls
                            // the row instead of moving focus.
                            val max = if (entries.isNotEmpty()) entries.lastIndex else 23
                            if (eIdx < max) { eIdx += 1; entryIndex.intValue = eIdx }
                            else { scope.launch { horizontalScrollJob(rowScrollState, 0) } }
                        }
                        KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                            pendingJob.value?.cancel(); isLongPressActive.value = false
                            // OK starts the press job for this row, after cancelling any earlier
                            // one. Its release is handled by the KeyUp check for focus area 2
                            // above.
                            pendingJob.value = scope.launch { contentRowJob(channels, focusedRowEntries, isLongPressActive, channelIndex, entryIndex, channelActionPreview, previewClear) }
                        }
                        KeyEvent.KEYCODE_BACK -> focusArea.intValue = 1
                        else -> return false
                    }
                    return true
                }
                3 -> {
                    var sIdx = searchFocusIndex.intValue
                    val currentQuery = searchQuery.value
                    val adjacent = channelSelection.group
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_DPAD_LEFT -> { if (sIdx > 0) sIdx -= 1; searchFocusIndex.intValue = sIdx }
                        // The search row has items 0 and 1, plus item 2 only while the query is
                        // not empty. Example: with an empty query, Right from 1 stays at 1.
                        KeyEvent.KEYCODE_DPAD_RIGHT -> { if (sIdx < (if (currentQuery.isNotEmpty()) 2 else 1)) sIdx += 1; searchFocusIndex.intValue = sIdx }
                        KeyEvent.KEYCODE_DPAD_DOWN -> focusArea.intValue = 1
                        KeyEvent.KEYCODE_DPAD_UP -> {}
                        KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                            when (sIdx) {
                                // Item 0 only sets backConsumed, which the checks at the top of
                                // this branch act on.
                                0 -> { backConsumed.value = true }
                                // Clearing the query also moves focus back to item 0, because item
                                // 2 exists only while the query is not empty.
                                2 -> { searchQuery.value = ""; searchFocusIndex.intValue = 0 }
                                1 -> {
                                    val dgroups3 = panelData.groupNames
                                    // Item 1 does the same as Left in the channel list: it finds
                                    // the selected group (0 if missing), calls onSearchFocus and
                                    // scrolls the drawer.
                                    val idx3 = dgroups3.indexOf(adjacent); var target = idx3; if (target < 0) target = 0
                                    onSearchFocus.invoke()
                                    scope.launch { drawerScrollJob(drawerListState, panelData, target, 3) }
                                }
                            }
                        }
                        KeyEvent.KEYCODE_BACK -> focusArea.intValue = 1
                        else -> return false
                    }
                    return true
                }
            }
        }
        // This is reached only when focusArea is outside 0 to 3, so the key is not consumed.
        return false
    }
}
