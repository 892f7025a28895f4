/*
 * Callback that applies a chosen channel to shared Compose state; the flow is fixed by kind when
 * the object is built. With kind 0 it may save and select the channel's group. It then clears the
 * list states, switches to the live tab and content screen, shows the player, bumps the refresh
 * counter and launches a player-status coroutine. Any other kind plays either a catch-up URL for
 * an ended program or the channel itself, marks it active and recent, resets guide state, and
 * clears the selection. Every holder is untyped, so the values callers store must match the casts
 * made here.
 */
package app.solvitix

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.ui.livetv.TvGuideViewModel
import com.almenix.tv.ui.shell.ShellViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.lifecycle.ViewModel
import app.player.PlayerStatusCoroutine

/**
 * kind 0: applies a channel picked in the shell and switches to live content.
 * Otherwise: starts a channel from the TV guide, using catch-up when the program has already ended.
 */
class ChannelSelectionAction(
    private val kind: Int,
    private val selectedChannel: MutableState<Any?>,
    private val selectedProgram: MutableState<Any?>,
    private val streamUrl: MutableState<Any?>,
    private val selectedGroup: MutableState<Any?>,
    private val channelList: MutableState<Any?>,
    private val programList: MutableState<Any?>,
    private val selectedTab: MutableState<Any?>,
    private val refreshCount: MutableIntState,
    private val scope: CoroutineScope,
    private val screenState: MutableState<Any?>,
    private val playerVisible: MutableState<Boolean>,
    private val viewModel: ViewModel,
    private val groupFilter: State<Any?>,
) : () -> Unit {
    /**
     * One instance always runs the same branch, and every kind other than 0 takes the guide flow.
     */
    override fun invoke(): Unit = when (kind) {
        0 -> {
            // This cast throws ClassCastException if kind 0 is built with a view model that is not
            // a ShellViewModel.
            val vm = viewModel as ShellViewModel
            val selected = selectedChannel.value as Channel?
            if (selected != null) {
                val groupName = selected.groupName.orEmpty()
                // The group is pinned only when all of these hold: the channel is live, both lists
                // are empty, no group is selected and the group name is non-empty. For example, a
                // live channel in "News" with empty lists pins "News".
                val shouldPin = selected.type == "live" &&
                    (selectedProgram.value as List<*>).isEmpty() &&
                    (streamUrl.value as List<*>).isEmpty() &&
                    selectedGroup.value == null &&
                    groupName.isNotEmpty()
                if (shouldPin) {
                    var gf = (groupFilter.value as GuideUiState).category
                    if (gf == "all") gf = (groupFilter.value as GuideUiState).category
                    // An empty category skips the save, so no key with an empty suffix is written.
                    if (gf.isNotEmpty()) {
                        // The key joins the category and the group, so category "sports" stores
                        // the group under "last_group_sports". apply() writes the preference
                        // asynchronously.
                        vm.profilePrefs("tvpro_guide").edit().putString("last_group_$gf", groupName).apply()
                    }
                    vm.selectLiveGroup(groupName)
                }
            }
            // This reset runs even when no channel is selected, so the view always lands on the
            // live tab with cleared lists.
            channelList.value = emptyList<Any?>()
            streamUrl.value = emptyList<Any?>()
            selectedProgram.value = emptyList<Any?>()
            programList.value = emptyList<Any?>()
            selectedGroup.value = null
            selectedTab.value = ContentTab.LIVE
            screenState.value = ScreenState.CONTENT
            playerVisible.value = true
            refreshCount.intValue += 1
            // The coroutine receives the selection holder itself, not its current value.
            scope.launch(block = PlayerStatusCoroutine(selectedChannel, null, 3))
            Unit
        }
        else -> {
            val vm = viewModel as TvGuideViewModel
            val refreshMirror = groupFilter as MutableIntState
            val selected = selectedChannel.value as Channel?
            if (selected != null) {
                val program = selectedProgram.value as EpgEntry?
                val now = System.currentTimeMillis()
                // Catch-up is used only if the program ended before now and the view model allows
                // catch-up for the channel. A null or still-running program takes the live path.
                if (program != null && program.end < now && vm.canCatchUp(selected)) {
                    val url = vm.buildCatchupUrl(selected, program)
                    // If no catch-up URL can be built, nothing is played or reset, but the
                    // selection is still cleared below.
                    if (url != null) {
                        vm.setActiveChannel(selected)
                        streamUrl.value = url
                        vm.addRecentChannel(selected)
                        resetGuideState(selectedGroup, channelList, programList, selectedTab, refreshCount, refreshMirror, scope, screenState, playerVisible)
                    }
                } else {
                    // The catch-up address from an earlier selection is dropped, so the channel is
                    // started without one.
                    streamUrl.value = null
                    vm.setActiveChannel(selected)
                    vm.addRecentChannel(selected)
                    resetGuideState(selectedGroup, channelList, programList, selectedTab, refreshCount, refreshMirror, scope, screenState, playerVisible)
                }
                // Both branches clear the selection, so the next invoke cannot replay the same
                // channel and program.
                selectedChannel.value = null
                selectedProgram.value = null
            }
            Unit
        }
    }
}
