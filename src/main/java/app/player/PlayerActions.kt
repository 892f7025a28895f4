/*
 * One zero-argument action class serves three unrelated callbacks, chosen by mode: mode 0 removes
 * the selected multi-view slot, mode 1 records a thumbs-down for a stream and moves to the next
 * channel, and any other mode switches the channel group. Each secondary constructor fixes the
 * mode and packs its typed arguments into six untyped fields, and invoke casts them back per mode,
 * so a field's meaning depends on which constructor built the instance.
 */
package app.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.player.PlayerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PlayerActions(private val mode: Int, private val payload: Any?, private val onSelect: Any?, private val target: Any?, private val extra: Any?, private val scope: Any?, private val last: Any?) :
    Function0<Any?> {
    constructor(
        slots: SnapshotStateList<Channel?>, onChannelSelected: (Channel) -> Unit, showTrackPicker: MutableState<Boolean>, selectedSlot: MutableIntState, layoutMode: MutableState<MultiViewLayout>, focusIndex: MutableIntState
    ) : this(0, slots, onChannelSelected, showTrackPicker, layoutMode, selectedSlot, focusIndex)
    constructor(
        url: String?, viewModel: PlayerViewModel, channel: Channel, onDismiss: ((String) -> Unit)?, onRefresh: (Channel) -> Unit, nextChannel: Channel
    ) : this(1, url, onDismiss, viewModel, channel, onRefresh, nextChannel)
    constructor(group: String, onGroupChanged: ((String) -> Unit)?, scope: CoroutineScope, expandedGroup: MutableState<String?>, effectiveGroups: MutableState<String?>, focusRequester: FocusRequester) : this(2, group, onGroupChanged, scope, expandedGroup, effectiveGroups, focusRequester)
    override fun invoke() {
        @Suppress("UNCHECKED_CAST")
        when (mode) {
        // With at most two active slots nothing is removed; instead the other channel becomes the
        // selection, falling back to the last non-null one when every active slot holds the
        // selected channel.
        0 -> {
            val slots: SnapshotStateList<Channel?> = payload as SnapshotStateList<Channel?>
            val onChannelSelected: (Channel) -> Unit = onSelect as (Channel) -> Unit
            val showTrackPicker: MutableState<Boolean> = target as MutableState<Boolean>
            val selectedSlot: MutableIntState = scope as MutableIntState
            val layoutMode: MutableState<MultiViewLayout> = extra as MutableState<MultiViewLayout>
            val focusIndex: MutableIntState = last as MutableIntState
            showTrackPicker.value = false
            val activeCount = slots.count { it != null }
            if (activeCount <= 2) {
                val other = slots.filterNotNull().firstOrNull { it != slots[selectedSlot.intValue] } ?: slots.filterNotNull().last()
                onChannelSelected(other)
            } else {
                // Removing and compacting: with slots [A, B, C, D] and slot 1 selected, active
                // becomes [A, C, D] and slots become [A, C, D, null]; the loop writes indices 0 to
                // 3, so slots must hold at least four entries.
                slots[selectedSlot.intValue] = null
                val active = slots.filterNotNull()
                for (i in 0 until 4) { slots[i] = active.getOrNull(i) }
                // The layout follows the remaining count: one or two channels go side by side,
                // three use one-plus-two, and anything else keeps the current layout.
                layoutMode.value = when {
                    active.size <= 2 -> MultiViewLayout.SIDE_BY_SIDE
                    active.size == 3 -> MultiViewLayout.ONE_PLUS_TWO
                    else -> layoutMode.value
                }
                // Focus returns to the first position after the slots shift.
                focusIndex.intValue = 0
            }
        }
        1 -> {
            val url: String? = payload as String?
            val viewModel: PlayerViewModel = target as PlayerViewModel
            val channel: Channel = extra as Channel
            val onDismiss: ((String) -> Unit)? = onSelect as ((String) -> Unit)?
            val onRefresh: (Channel) -> Unit = scope as (Channel) -> Unit
            val nextChannel: Channel = last as Channel
            // Mark stream as thumbs-down in SharedPreferences
            if (url != null) {
                val prefs = viewModel.profilePrefs("tvpro_sports")
                val key = "thumbsdown_$url"
                // The key holds a pipe-joined set of stream URLs, and the set drops duplicates, so
                // with "a|b" stored, adding "c" saves "a|b|c" while adding "a" again leaves "a|b".
                val existing = prefs.getString(key, "")?.split("|")?.filter { it.isNotBlank() }?.toMutableSet() ?: mutableSetOf()
                existing.add(channel.streamUrl)
                prefs.edit().putString(key, existing.joinToString("|")).apply()
                onDismiss?.invoke(channel.streamUrl)
            }
            // The error is cleared and the next channel is loaded even when url is null and
            // nothing was recorded.
            viewModel.clearError()
            onRefresh(nextChannel)
        }
        else -> {
            val group: String = payload as String
            val onGroupChanged: ((String) -> Unit)? = onSelect as ((String) -> Unit)?
            val expandedGroup: MutableState<String?> = extra as MutableState<String?>
            val effectiveGroups: MutableState<String?> = scope as MutableState<String?>
            val focusRequester: FocusRequester = last as FocusRequester
            val scope: CoroutineScope = target as CoroutineScope
            // Any expanded group is collapsed before group becomes the effective one and the
            // listener is told.
            expandedGroup.value = null
            effectiveGroups.value = group
            onGroupChanged?.invoke(group)
            // Focus is requested inside a coroutine on the given scope rather than directly in
            // this call.
            scope.launch { focusRequester.requestFocus() }
        }
        }
    }
}
