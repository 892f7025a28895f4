package app.tasks

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import com.almenix.tv.ui.shell.ShellViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Requests focus on [groupRow] after a short delay when the list has entries and [listFocus]
 * is not zero. A failing focus request is ignored.
 */
internal suspend fun resetProviderGroupListFocusIfNeeded(
    listCount: Int,
    listFocus: MutableIntState,
    groupRow: FocusRequester,
) {
    if (listCount <= 0) return
    if (listFocus.intValue == 0) return
    delay(150)
    // requestFocus can throw when the requester is not attached yet; runCatching drops that
    // failure.
    runCatching { groupRow.requestFocus() }
}

/**
 * Recounts the channels of [group] on the IO dispatcher, stores the count without hidden
 * channels in the state and reloads the group's channels when it is the selected group.
 */
internal suspend fun refreshGroupChannelCount(
    vm: ShellViewModel,
    group: String,
) {
    // Groups without a stored count are skipped, so no new count entry is created here.
    val current = vm._state.value.groupCounts[group] ?: return
    // Uses the effective key first, then the provider key; with neither, nothing is counted.
    val key = vm.effectiveKey() ?: vm._state.value.providerKey ?: return
    val all = vm._state.value.filter == "all"
    val total = withContext(Dispatchers.IO) { vm.countGroupChannels(all, group, key) }
    // Clamped at zero: 3 channels with 5 hidden URLs gives 0, not -2.
    val visible = maxOf(0, total - vm.getHiddenChannelUrls(group).size)
    if (visible != current) {
        vm._state.update { it.copy(groupCounts = it.groupCounts + (group to visible)) }
    }
    // The selected group reloads even when its count did not change.
    if (vm._state.value.selectedGroup == group) {
        vm.loadLiveChannels(key, group)
    }
}
