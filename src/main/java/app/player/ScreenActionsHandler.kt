/*
 * Routes each remote-control key event on the multi-view player screen through a fixed priority:
 * the options menu, then the side menu, then the channel picker with its nested track picker, then
 * the select keys, then slot navigation. Each layer reads and writes Compose state hoisted by the
 * caller, so opening a layer here is what hands later keys to it. Focus is slotIndex over
 * recentChannels, and layoutMode decides how those slots are arranged. Seeking runs in a job that
 * starts when select goes down and is cancelled when it comes up. The handler returns true on
 * every path, so no key event reaches other handlers.
 */
package app.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import app.login.screen.BorderModifiers
import com.almenix.tv.data.models.Channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * It implements (KeyEvent) -> Boolean, so it can be passed anywhere such a callback is expected.
 * Every field is shared state owned by the caller, and slotCount limits rightward moves in the
 * QUAD layout.
 */
internal class ScreenActionsHandler(
    private val entries: List<MenuAction>,
    private val onEntryPick: (Channel?) -> Unit,
    private val recentChannels: SnapshotStateList<Channel?>,
    private val trackNames: List<String>,
    private val onTrackPick: (suspend (String) -> List<Channel>)?,
    private val scope: CoroutineScope,
    private val slotCount: Int,
    private val menuOpen: MutableState<Boolean>,
    private val menuIndex: MutableIntState,
    private val sideMenuOpen: MutableState<Boolean>,
    private val sideIndex: MutableIntState,
    private val slotIndex: MutableIntState,
    private val channelPickOpen: MutableState<Boolean>,
    private val trackPickOpen: MutableState<Boolean>,
    private val trackIndex: MutableIntState,
    private val selectedTrack: MutableState<String?>,
    private val channelIndex: MutableIntState,
    private val channelList: MutableState<List<Channel>>,
    private val replaceIndex: MutableIntState,
    private val layoutMode: MutableState<MultiViewLayout>,
    private val pendingSeek: MutableIntState,
    private val seekJob: MutableState<Job?>,
    private val seeking: MutableState<Boolean>,
    private val seekDirection: MutableIntState,
    private val pendingSkip: MutableIntState,
) : (KeyEvent) -> Boolean {
    /**
     * Key codes are Android's: 4 back, 19 and 20 up and down, 21 and 22 left and right, 23 D-pad
     * center, 66 enter, 82 menu. Most layers act only on key-down. Key-up matters only for the
     * select keys, where it ends a seek.
     */
    override fun invoke(keyEvent: KeyEvent): Boolean {
        val nativeKeyEvent = keyEvent.nativeKeyEvent
        val keycode = nativeKeyEvent.keyCode
        // D-pad center and enter are both select keys and are handled the same way throughout.
        val guardRepeat = keycode == 23 || keycode == 66
        val repeatCount = nativeKeyEvent.repeatCount
        // up2 is true for key-down events and down is true for key-up events, and every branch
        // below relies on that meaning.
        val up2 = keyEvent.type == KeyEventType.KeyDown
        val down = keyEvent.type == KeyEventType.KeyUp
        // Auto-repeat of a held select key is swallowed.
        if (guardRepeat && repeatCount > 0 && up2) {
            return true
        }
        // While the options menu is open it takes every event, and key-ups are consumed without
        // effect.
        if (menuOpen.value) {
            return if (up2) {
                when (keycode) {
                    4 -> {
                        menuOpen.value = false
                        menuIndex.intValue = 0
                        true
                    }

                    // Moving down stops at the last entry and moving up stops at 0, with no
                    // wrap-around, unlike the pickers below.
                    20 -> {
                        if (menuIndex.intValue < entries.lastIndex) {
                            BorderModifiers.incrementIntState(
                                menuIndex,
                                1
                            )
                        }
                        true
                    }

                    19 -> {
                        if (menuIndex.intValue > 0) {
                            BorderModifiers.incrementIntState(
                                menuIndex,
                                -1
                            )
                        }
                        true
                    }

                    // Runs the highlighted entry's action only if the index is in range, then
                    // moves the highlight back to the top. This branch does not close the menu; it
                    // stays open unless the action closes it.
                    23, 66 -> {
                        entries.getOrNull(menuIndex.intValue)?.action?.invoke()
                        menuIndex.intValue = 0
                        true
                    }

                    else -> {
                        true
                    }
                }
            } else {
                true
            }
        }
        // The side menu has two choices, index 0 and 1, moved with left and right and clamped at
        // both ends. Back closes it. Select confirms: choice 1 closes the menu and passes the
        // focused slot's channel (null if the slot is out of range) to onEntryPick, while choice 0
        // only closes. Other keys are swallowed.
        if (sideMenuOpen.value) {
            if (up2) {
                if (keycode != 4) {
                    // Enter skips the when and goes straight to the confirm step. D-pad center
                    // reaches the same step through the empty 23 branch.
                    if (keycode != 66) {
                        when (keycode) {
                            21 -> {
                                if (sideIndex.intValue <= 0) return true
                                BorderModifiers.incrementIntState(sideIndex, -1)
                                return true
                            }

                            22 -> {
                                if (sideIndex.intValue >= 1) return true
                                BorderModifiers.incrementIntState(sideIndex, 1)
                                return true
                            }

                            23 -> {}

                            else -> return true
                        }
                    }
                    if (sideIndex.intValue == 1) {
                        sideMenuOpen.value = false
                        onEntryPick(recentChannels.getOrNull(slotIndex.intValue))
                    } else {
                        sideMenuOpen.value = false
                    }
                    return true
                }
                // Only back reaches this line.
                sideMenuOpen.value = false
            }
            return true
        }
        // While the channel picker is open it owns all events, and its nested track picker takes
        // keys first when it is open. Every branch ends at the return true below.
        if (channelPickOpen.value) {
            if (up2) {
                if (trackPickOpen.value) {
                    // The track list wraps around. With 3 names, down from 2 goes to 0 and up from
                    // 0 goes to 2.
                    val n = trackNames.size
                    when (keycode) {
                        // Right returns focus to the channel list without changing the selected
                        // track.
                        22 -> {
                            trackPickOpen.value = false
                        }

                        20 -> {
                            trackIndex.intValue = if (trackIndex.intValue >= n-1) 0 else trackIndex.intValue + 1
                        }

                        19 -> {
                            trackIndex.intValue = if (trackIndex.intValue <= 0) n-1 else trackIndex.intValue - 1
                        }
                        // Choosing a track resets the channel highlight to 0. When onTrackPick is
                        // set, it is handed to ViewTaskJob in scope together with the track name
                        // and channelList; when it is null, no job starts.
                        23, 66 -> {
                            trackNames.getOrNull(trackIndex.intValue)?.let {
                                selectedTrack.value = it
                                trackPickOpen.value = false
                                channelIndex.intValue = 0
                                val function8 = onTrackPick
                                if (function8 != null) {
                                    scope.launch(block = ViewTaskJob(function8, it, channelList, null, 0))
                                }
                                return true
                            }
                        }
                        4  -> {
                            trackPickOpen.value = false
                        }
                    }
                } else {
                    // The channel list also wraps around, sized from channelList at the moment of
                    // the key press.
                    val n = channelList.value.size
                    when (keycode) {
                        // Back closes both pickers. If the target slot already holds a channel,
                        // nothing else changes.
                        4 -> {
                            channelPickOpen.value = false
                            trackPickOpen.value = false
                            if (recentChannels.getOrNull(replaceIndex.intValue) != null) {
                                return true
                            }
                            // An empty slot was left: shrink the layout to fit the channels still shown.
                            val count = if (recentChannels.isEmpty()) 0 else recentChannels.count { it != null }
                            // Example: in QUAD with channels only in slots 0 and 1, cancelling the
                            // picker for slot 2 gives count 2. The layout becomes SIDE_BY_SIDE,
                            // and focus on slot 2 or 3 resets to 0.
                            if (count <= 2 && layoutMode.value != MultiViewLayout.SIDE_BY_SIDE) {
                                layoutMode.value = MultiViewLayout.SIDE_BY_SIDE
                                if (slotIndex.intValue < 2) {
                                    return true
                                }
                                slotIndex.intValue = 0
                                return true
                            }
                            // Only QUAD drops to ONE_PLUS_TWO. That layout has no slot 3, so a
                            // focused slot 3 resets to 0.
                            if (count <= 3 && layoutMode.value == MultiViewLayout.QUAD) {
                                layoutMode.value = MultiViewLayout.ONE_PLUS_TWO
                                if (slotIndex.intValue < 3) {
                                    return true
                                }
                                slotIndex.intValue = 0
                                return true
                            }
                        }
                        20 -> {
                            channelIndex.intValue = if (channelIndex.intValue >= n-1) 0 else channelIndex.intValue + 1
                        }

                        19 -> {
                            channelIndex.intValue = if (channelIndex.intValue <= 0) n-1 else channelIndex.intValue - 1
                        }
                        // Left opens the track picker only when there are tracks. It highlights
                        // the current track, or the first one when selectedTrack is null or not in
                        // the list.
                        21 -> {
                            if (trackNames.isNotEmpty()) {
                                trackPickOpen.value = true
                                trackIndex.intValue = trackNames.indexOf(selectedTrack.value).coerceAtLeast(0)
                                return true
                            }
                        }

                        23, 66 -> {
                            // If the highlight is out of range, the press does nothing and both
                            // pickers stay open.
                            val channel = channelList.value.getOrNull(channelIndex.intValue)
                            if (channel != null) {
                                // A channel already shown elsewhere swaps places with the target slot.
                                val index2 = recentChannels.indexOfFirst { it?.streamUrl == channel.streamUrl }
                                // Channels are matched by streamUrl. Example: slots [A, B, null,
                                // null], target 2, pick B: B moves to slot 2 and slot 1 receives
                                // what slot 2 held, here null. Picking a channel that is not
                                // shown, or that already sits in the target slot, just writes it
                                // into the target.
                                if (index2 >= 0 && index2 != replaceIndex.intValue) {
                                    val channel3 = recentChannels[replaceIndex.intValue]
                                    recentChannels[replaceIndex.intValue] = channel
                                    recentChannels[index2] = channel3
                                } else{
                                    recentChannels[replaceIndex.intValue] = channel
                                }
                                channelPickOpen.value = false
                                trackPickOpen.value = false
                            }
                        }
                    }
                }
            }
            return true
        }
        // Select outside any overlay: key-up ends seeking, and key-down either opens the picker or
        // starts seeking. Held repeats were already swallowed above.
        if (guardRepeat) {
            return if (down) {
                // The seek job is cancelled and cleared on every release, so the next press can
                // start a new one.
                val wasSeeking = seeking.value
                seekJob.value?.cancel()
                seekJob.value = null
                seeking.value = false
                // If seeking was false at release, a pendingSeek of 0 or more is reset to -1.
                // Otherwise pendingSeek is kept.
                if (!wasSeeking && pendingSeek.intValue >= 0) {
                    pendingSeek.intValue = -1
                    true
                } else {
                    true
                }
            } else if (up2) {
                // An empty focused slot with no pending seek opens the picker for that slot, and
                // replaceIndex records which slot the pick will fill.
                val channel4 = recentChannels.getOrNull(slotIndex.intValue)
                if (channel4 == null && pendingSeek.intValue < 0) {
                    replaceIndex.intValue = slotIndex.intValue
                    channelPickOpen.value = true
                    true
                } else {
                    // Holding select runs this job until the key is released.
                    if (seekJob.value == null) {
                        // Checking seekJob prevents a second job while one is running. seeking
                        // starts false and goes to ShellLoader along with the seek, menu and focus
                        // state.
                        seeking.value = false
                        seekJob.value = scope.launch(block = ShellLoader(seeking, pendingSeek, seekDirection, menuIndex, menuOpen, slotIndex, null))
                    }
                    true
                }
            } else {
                true
            }
        }
        // Outside the overlays only key-down acts, and the arrow keys do nothing while pendingSeek
        // is 0 or more.
        return if (!up2) {
            true
        } else {
            when (keycode) {
                4 -> {
                    // Back unwinds in this order: pending seek, then pending skip, then the side
                    // menu for a filled slot, then compaction for an empty one.
                    if (pendingSeek.intValue >= 0) {
                        pendingSeek.intValue = -1
                        true
                    } else if (pendingSkip.intValue >= 0) {
                        pendingSkip.intValue = -1
                        true
                    } else if (recentChannels.getOrNull(slotIndex.intValue) != null) {
                        sideMenuOpen.value = true
                        sideIndex.intValue = 0
                        true
                    } else {
                        // Move the remaining channels to the first slots.
                        val activeChannels = recentChannels.filterNotNull()
                        // When at most one channel is left, it goes to onEntryPick (null when none
                        // remain) instead of the slots being rearranged.
                        if (activeChannels.size <= 1) {
                            onEntryPick(activeChannels.firstOrNull())
                            true
                        } else {
                            // Writes slots 0 to 3, so recentChannels must hold at least four
                            // entries. Example: [A, null, C, D] becomes [A, C, D, null] with
                            // ONE_PLUS_TWO and focus on slot 0.
                            for (k in 0..3) {
                                recentChannels[k] = activeChannels.getOrNull(k)
                            }
                            layoutMode.value = if (activeChannels.size <= 2) MultiViewLayout.SIDE_BY_SIDE else MultiViewLayout.ONE_PLUS_TWO
                            slotIndex.intValue = 0
                            pendingSkip.intValue = -1
                            true
                        }
                    }
                }

                // The moves imply this geometry. SIDE_BY_SIDE has slots 0 and 1 in a row.
                // ONE_PLUS_TWO has slot 0 on the left, with 1 above 2 on the right. QUAD is a
                // two-by-two grid where index = row * 2 + column.
                19 -> {
                    if (pendingSeek.intValue >= 0) {
                        true
                    } else {
                        // Up does nothing in SIDE_BY_SIDE. In QUAD, slots 2 and 3 move up to 0 and
                        // 1.
                        when (layoutMode.value) {
                            MultiViewLayout.SIDE_BY_SIDE -> {
                                true
                            }

                            MultiViewLayout.ONE_PLUS_TWO -> {
                                if (slotIndex.intValue == 2) {
                                    slotIndex.intValue = 1
                                    true
                                } else {
                                    true
                                }
                            }

                            MultiViewLayout.QUAD -> {
                                if (slotIndex.intValue >= 2) {
                                    slotIndex.intValue = slotIndex.intValue - 2
                                    true
                                } else {
                                    true
                                }
                            }
                        }
                    }
                }

                21 -> {
                    if (pendingSeek.intValue >= 0) {
                        true
                    } else {
                        // Left stops at slot 0 in SIDE_BY_SIDE, jumps from 1 or 2 to slot 0 in
                        // ONE_PLUS_TWO, and in QUAD moves only from the right column, which has
                        // odd indices.
                        when (layoutMode.value) {
                            MultiViewLayout.SIDE_BY_SIDE -> {
                                if (slotIndex.intValue > 0) {
                                    BorderModifiers.incrementIntState(slotIndex, -1)
                                    true
                                } else {
                                    true
                                }
                            }

                            MultiViewLayout.ONE_PLUS_TWO -> {
                                if (slotIndex.intValue > 0) {
                                    slotIndex.intValue = 0
                                    true
                                } else {
                                    true
                                }
                            }

                            MultiViewLayout.QUAD -> {
                                if (slotIndex.intValue % 2 == 1) {
                                    BorderModifiers.incrementIntState(slotIndex, -1)
                                    true
                                } else {
                                    true
                                }
                            }
                        }
                    }
                }

                20 -> {
                    if (pendingSeek.intValue >= 0) {
                        true
                    } else {
                        // Down mirrors up: 1 goes to 2 in ONE_PLUS_TWO, and in QUAD the top row
                        // moves to the bottom row, for example 1 to 3.
                        when (layoutMode.value) {
                            MultiViewLayout.SIDE_BY_SIDE -> {
                                true
                            }

                            MultiViewLayout.ONE_PLUS_TWO -> {
                                if (slotIndex.intValue == 1) {
                                    slotIndex.intValue = 2
                                    true
                                } else {
                                    true
                                }
                            }

                            MultiViewLayout.QUAD -> {
                                if (slotIndex.intValue < 2) {
                                    BorderModifiers.incrementIntState(slotIndex, 2)
                                    true
                                } else {
                                    true
                                }
                            }
                        }
                    }
                }

                22 -> {
                    if (pendingSeek.intValue >= 0) {
                        true
                    } else {
                        // In QUAD, right moves from the left column only when the next index is
                        // below slotCount. With slotCount 3, slot 2 stays where it is.
                        when (layoutMode.value) {
                            MultiViewLayout.SIDE_BY_SIDE -> {
                                if (slotIndex.intValue < 1) {
                                    BorderModifiers.incrementIntState(slotIndex, 1)
                                    true
                                } else {
                                    true
                                }
                            }

                            MultiViewLayout.ONE_PLUS_TWO -> {
                                if (slotIndex.intValue == 0) {
                                    slotIndex.intValue = 1
                                    true
                                } else {
                                    true
                                }
                            }

                            MultiViewLayout.QUAD -> {
                                if (slotIndex.intValue % 2 == 0 && slotIndex.intValue + 1 < slotCount) {
                                    BorderModifiers.incrementIntState(
                                        slotIndex,
                                        1
                                    )
                                    true
                                } else {
                                    true
                                }
                            }
                        }
                    }
                }

                // Menu first cancels a pending seek, and only a later press changes the layout.
                82 -> {
                    if (pendingSeek.intValue >= 0) {
                        pendingSeek.intValue = -1
                        true
                    } else {
                        // The menu key cycles through the layouts.
                        val modeNames = MultiViewLayout.entries
                        // Takes the next MultiViewLayout entry, wrapping from the last back to the
                        // first.
                        layoutMode.value = modeNames[(modeNames.indexOf(layoutMode.value) + 1) % modeNames.size]
                        pendingSkip.intValue = -1
                        // Focus past the new layout's slots resets to 0, for example slot 3 when
                        // the new layout's slots is 3.
                        if (slotIndex.intValue >= layoutMode.value.slots) {
                            slotIndex.intValue = 0
                            true
                        } else {
                            true
                        }
                    }
                }

                else -> {
                    true
                }
            }
        }
    }
}
