/*
 * Standalone helpers for the TV player screen that read or write Compose state holders and pass
 * the outcome to view models or an ExoPlayer. They share no state, and none depends on another
 * being called first.
 */
package app.player

import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import app.tvguide.readSettingsOpen
import com.almenix.tv.data.db.ProfileEntity
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.SportEvent
import com.almenix.tv.ui.detail.DetailViewModel
import com.almenix.tv.ui.lists.UserListsViewModel
import com.almenix.tv.ui.livetv.TvGuideViewModel
import com.almenix.tv.ui.player.PlayerViewModel
import com.almenix.tv.ui.shell.ShellViewModel
import kotlinx.coroutines.CoroutineScope
import okhttp3.Request
import org.json.JSONObject

internal fun setChannelIndexFromList(
    channels: List<Channel>,
    playerViewModel: PlayerViewModel,
    channel: Channel
) {
    val index = channels.indexOfFirst { it.id == channel.id }
    // indexOfFirst gives -1 for a channel not in the list, and coerceAtLeast turns that into 0, so
    // an unknown channel selects the first entry.
    playerViewModel.setChannelIndex(index.coerceAtLeast(0))
}

internal fun handleAutoPlay(
    state: PlayerUiState,
    playerViewModel: PlayerViewModel,
    keyEventHandler: (Channel) -> Unit
) {
    if (state.autoPlayNextEpisode) {
        // The flag is consumed even when nextEpisode is null, so that no-op still clears it.
        playerViewModel.consumeAutoPlay()
        state.nextEpisode?.let(keyEventHandler)
    }
}

internal fun mergeAllowedGroups(
    groups: List<String>,
    profile: ProfileEntity?,
    selected: SnapshotStateList<String>
) {
    if (groups.isEmpty()) return
    // With a profile, its allowed groups go in first, then the remaining groups in list order. For
    // example, groups [A,B,C] with allowed [B] and an empty selection give [B,A,C]. Without a
    // profile, only the first 8 groups are added. Entries already present are never duplicated.
    if (profile != null) {
        val allowed = profile.allowedGroups ?: emptyList()
        allowed.forEach { group -> if (group !in selected) selected.add(group) }
        groups.filter { it !in allowed && it !in selected }.forEach(selected::add)
    } else {
        groups.take(8).forEach { group -> if (group !in selected) selected.add(group) }
    }
}

internal fun selectGroupIndex(groups: List<String>, groupName: String?, indexState: MutableIntState) {
    if (groupName != null) {
        val idx = groups.indexOf(groupName)
        // A name not found in the list leaves the current index unchanged.
        if (idx >= 0) indexState.intValue = idx
    }
}

internal fun incrementIfNotLive(current: State<Channel?>, other: MutableState<Channel?>, counter: MutableIntState) {
    // A null other channel also counts, because its type compares as null, which is not "live".
    if (current.value == null && other.value?.type != "live") counter.intValue++
}

internal fun updateProfileName(shell: ShellViewModel, profileId: String, name: String) {
    shell.profileMgr.updateProfile(profileId = profileId, name = name)
}

internal fun dismissUserListsPremiumGate(viewModel: UserListsViewModel, state: State<String?>, target: MutableState<String?>) {
    // The value is copied before the gate is dismissed, and nothing happens when it is null.
    state.value?.let {
        target.value = it
        viewModel.dismissPremiumGate()
    }
}

internal fun dismissShellPremiumGate(viewModel: ShellViewModel, state: State<String?>, target: MutableState<String?>) {
    state.value?.let {
        target.value = it
        viewModel.dismissPremiumGate()
    }
}

internal fun CoroutineScope.requestSportEventFocus(sportEvent: SportEvent?, focusRequester: FocusRequester) {
    if (sportEvent != null) runCatching { focusRequester.requestFocus() }
}

internal fun CoroutineScope.startPlayback(player: ExoPlayer, channel: Channel) {
    // The item must be set and prepared before play. An exception from any of the three calls is
    // swallowed.
    runCatching {
        player.setMediaItem(MediaItem.fromUri(channel.streamUrl))
        player.prepare()
        player.play()
    }
}

internal fun CoroutineScope.initGuide(viewModel: TvGuideViewModel, source: String?, region: String) {
    // Null or blank sources skip init entirely.
    if (!source.isNullOrBlank()) viewModel.init(source, region)
}

internal fun resetScrollIfSettingsOpen(settingsOpen: MutableState<Boolean>, row: MutableIntState, column: MutableIntState) {
    // Opening settings resets both row and column to 0.
    if (settingsOpen.readSettingsOpen()) {
        row.intValue = 0
        column.intValue = 0
    }
}
