/*
 * Thin composables that turn the guide screen's state into calls of the shared widgets: the top
 * bar, the time ruler, channel rows, the options popup and the fullscreen player. GuideHooks is
 * one holder the screen builds and provides through LocalGuideHooks. Nested parts use it to reach
 * the screen's callbacks and to receive remote commands. The screen pushes a command with send,
 * and the player side watches command together with commandId. hasBackToNowRow and lastListRow
 * define the extra row after long lists, which the screen's key handler can land on.
 */
package app.tvguide

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.exoplayer.ExoPlayer
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.ui.livetv.TvGuideViewModel
import com.almenix.tv.ui.shell.ShellViewModel
import theme.AppColors

/**
 * Top-level alias of the column width, so callers need not reach into Dimens.
 */
val ChannelColumnWidth: Dp = Dimens.channelColumnWidth

/**
 * What the guide screen hands to the parts of [TvGuideContent] that have no parameter for it: the
 * fullscreen player's remote commands, whether one of its panels is open, and the channel whose
 * custom groups are being edited; the channel options' pin and custom groups go through [shell]'s gated rules
 * (no shell, no such options).
 */
class GuideHooks(val model: TvGuideViewModel, val shell: ShellViewModel?) {
    /**
     * Holds the latest remote command for the fullscreen player. It is read together with
     * commandId.
     */
    var command by mutableStateOf<String?>(null)
    /**
     * Bumped by every send. Sending the same string twice leaves command unchanged, so Compose
     * state would not notify; the changing id makes each send observable.
     */
    var commandId by mutableIntStateOf(0)
    /**
     * Plain field, not state, so writing it triggers no recomposition. The player reports its
     * panels through a callback, and the screen's key handler reads the value on each key.
     */
    var overlayOpen = false
    /**
     * A non-null channel makes the screen show the add-to-group popup, but only when a shell
     * exists. The popup's dismiss sets it back to null.
     */
    var addToGroupChannel by mutableStateOf<Channel?>(null)
    /** Buttons on the fullscreen control bar, and what the screen does for a button the player leaves to it ("record"). */
    var tabCount = 0
    /**
     * No-op until the screen assigns it. The screen reassigns it on every composition, so it
     * always sees current state.
     */
    var onCommand: (String?) -> Unit = {}
    /** A long press on a channel of the fullscreen drawer: the screen opens its options. */
    var onChannelLongPress: (Channel) -> Unit = {}

    /**
     * Writes command before bumping the id, so a reader woken by the id finds the new command.
     */
    fun send(command: String) { this.command = command; commandId++ }
}

/**
 * Defaults to null outside a provider. Parts then act as if no hooks exist; for example, the
 * options popup gets no pin or group actions.
 */
val LocalGuideHooks = staticCompositionLocalOf<GuideHooks?> { null }

/**
 * Status text replaces the clock whenever it is set. Buffering and loading are merged into one
 * flag, and true is passed for !isPlayerActive || isFullscreen. Two programme flags are derived:
 * one when a current programme exists, one when only a next programme is known.
 */
@Composable
fun TvGuideHeader(
    clock: String, playing: Channel?, now: EpgEntry?, next: EpgEntry?, focused: Channel?, focusedNow: EpgEntry?,
    focusedNext: EpgEntry?, isLoading: Boolean, isBuffering: Boolean, hasEpg: Boolean, status: String?, player: ExoPlayer?,
    isPlayerActive: Boolean, showControls: Boolean, isFullscreen: Boolean, onTap: () -> Unit, onPrev: () -> Unit,
    onNext: () -> Unit, onFullscreen: () -> Unit, onNextTap: () -> Unit,
) = GuideTopBar(
    status ?: clock, playing, now, next, focused, focusedNow, focusedNext, now != null, now == null && next != null, hasEpg,
    null, player, isBuffering || isLoading, showControls, !isPlayerActive || isFullscreen, onTap, onPrev, onNext, onFullscreen, onNextTap
)

/** The search row above the grid: a text field while searching, else the query (or a hint) and its clear button ([focusIndex] 1). */
@Composable
fun TvGuideToolbar(
    query: String, active: Boolean, fieldFocus: FocusRequester, focusIndex: Int, focused: Boolean,
    onSubmit: (String) -> Unit, onCancel: () -> Unit, onClear: () -> Unit,
) {
    // Keyed on active, the local text resets to the current query each time the field opens or
    // closes. Typing stays local until the Search IME action hands it to onSubmit.
    var text by remember(active) { mutableStateOf(query) }
    // The whole row highlights while the screen's focus is on the search row.
    Row(Modifier.fillMaxWidth().background(if (focused) AppColors.primary.copy(0.15f) else Color.Transparent).padding(horizontal = 14.dp, vertical = 6.dp)) {
        if (active) BasicTextField(
            text, { text = it }, Modifier.fillMaxWidth().focusRequester(fieldFocus), singleLine = true,
            textStyle = TextStyle(color = AppColors.textPrimary, fontSize = 14.sp), cursorBrush = SolidColor(AppColors.textPrimary),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search), keyboardActions = KeyboardActions { onSubmit(text) }
        ) else Text(if (query.isEmpty()) "\uD83D\uDD0D Search channels" else "\uD83D\uDD0D \"$query\"  ", color = AppColors.textSecondary, fontSize = 13.sp)
        // The clear glyph appears only when not editing and a query exists. It has no click
        // handler of its own: the screen's centre key clears the query when its searchButton is 1.
        if (!active && query.isNotEmpty()) Text("\u2715", Modifier.background(if (focused && focusIndex == 1) AppColors.primary.copy(0.4f) else Color.Transparent)
            .padding(horizontal = 6.dp), color = AppColors.textSecondary, fontSize = 13.sp)
    }
}

/** Lists of more than 20 channels end in a Back to Now Playing row, at index [size]. */
fun hasBackToNowRow(size: Int) = size > 20

/** The last row the D-pad reaches in a list of [size] channels: the Back to Now Playing row, else the last channel. */
fun lastListRow(size: Int) = if (hasBackToNowRow(size)) size else (size - 1).coerceAtLeast(0)

/** The row after a list of more than 20 channels: it jumps back to the playing channel ([playingIndex] >= 0) or to the top. */
@Composable
fun BackToNowRow(playingIndex: Int, selected: Boolean) = Text(
    if (playingIndex >= 0) "\u2191  Back to Now Playing" else "\u2191  Back to Top",
    Modifier.fillMaxWidth().background(if (selected) AppColors.primary.copy(0.15f) else Color.Transparent).padding(10.dp),
    color = AppColors.textSecondary, fontSize = 12.sp
)

/**
 * Delegates to TimeRulerRow with the same horizontal ScrollState that the channel rows receive, so
 * the ruler and the grid scroll together.
 */
@Composable
fun TimelineHeader(hScroll: ScrollState, startMs: Long, width: Dp) = TimeRulerRow(hScroll, startMs, width)

/**
 * Adapts one channel to GuideChannelRow. It passes the row's 1-based number and marks the row as
 * playing when its streamUrl matches the playing channel's. It also passes the catch-up and
 * recording flags.
 */
@Composable
fun TvGuideRow(
    channel: Channel, index: Int, width: Dp, focusedRow: Int, focusArea: Int, focusedCol: Int, nowMillis: Long,
    hScroll: ScrollState, model: TvGuideViewModel, recordingIds: Set<Int>, state: TvGuideUiState,
) {
    // A row counts as focused only while the grid area (0) has focus, not the search row.
    val focused = focusArea == 0 && index == focusedRow
    // The schedule is re-read when epgRevision changes, so a fresh EPG load refreshes rows that
    // are already composed.
    val entries = remember(state.epgRevision, channel) { model.getSchedule(channel) }
    // Only the focused row gets focusedCol; every other row gets -1, so no programme cell is
    // highlighted there.
    GuideChannelRow(
        channel, index + 1, focused, channel.streamUrl == state.playingChannel?.streamUrl, hScroll, state.timelineStart,
        width, entries, nowMillis, if (focused) focusedCol else -1, model.canCatchUp(channel), channel.id in recordingIds
    )
}

/**
 * Builds the channel options popup. Pinned state, pin and add-to-group come from LocalGuideHooks
 * and the shell.
 */
@Composable
fun showChannelOptionsPopup(
    channel: Channel, now: EpgEntry?, isPlaying: Boolean, expanded: Boolean, recentShows: List<EpgEntry>, canCatchUp: Boolean,
    isFavorite: Boolean, onToggleFavorite: () -> Unit, onSetReminder: () -> Unit, onHide: () -> Unit, onWatch: () -> Unit,
    onShowSchedule: () -> Unit, onPlayCatchUp: (EpgEntry) -> Unit, onDismiss: () -> Unit,
) {
    // With no hooks, pinned is false and both shell actions are null.
    val hooks = LocalGuideHooks.current
    // A channel without a group is never shown as pinned.
    val group = channel.groupName
    // Pin toggles through the shell, then dismisses. Add-to-group only sets
    // hooks.addToGroupChannel, which makes the screen open its sub-popup. Both callbacks are null
    // when hooks or the shell are missing.
    ChannelOptionsPopup(
        channel, now, isPlaying, isFavorite, recentShows, canCatchUp,
        hooks != null && group != null && channel.streamUrl in hooks.model.guidePinnedChannels(group),
        hooks?.shell?.let { shell -> { hooks.model.togglePinChannel(shell, channel); onDismiss() } }, onHide,
        hooks?.shell?.let { { hooks.addToGroupChannel = channel } }, onWatch, onToggleFavorite, onPlayCatchUp, onDismiss
    )
}

/**
 * Adapts the guide state to InlineFullscreenPlayer. Prev/next zap within channels, and remote
 * commands come from GuideHooks.
 */
@Composable
fun TvGuideFullscreen(
    channels: List<Channel>, model: TvGuideViewModel, state: TvGuideUiState, player: ExoPlayer?, now: EpgEntry?,
    next: EpgEntry?, isPlayerActive: Boolean, controlsVisible: Boolean, recentChannels: List<Channel>, showRecent: Boolean,
    showInfo: Boolean, guideVisible: Boolean, onShowControls: () -> Unit, onExit: () -> Unit, onGoLive: () -> Unit,
    onChannelSwitch: () -> Unit, onTrackRecent: (Channel) -> Unit, onToggleGuide: () -> Unit, onSelectChannel: (Channel) -> Unit,
    onOpenGuide: () -> Unit, favoriteIds: Set<Int>, trackOptions: List<String>, onTrackSelect: (Int) -> Unit,
    showTrackPicker: Boolean, showGroupPicker: Boolean, focusedRow: Int, focusedGroup: Int, groups: List<String>,
    selectedGroup: String, groupFocusIndex: Int, onGroupSelect: (String) -> Unit, onGroupFocus: (Int) -> Unit,
    showEpg: Boolean, showStats: Boolean, onAction: (Int) -> Unit, groupCounts: Map<String, Int>, onSelect: (Int) -> Unit,
    recordingIds: Set<Int>,
) {
    // Without a player nothing is drawn.
    if (player == null) return
    val hooks = LocalGuideHooks.current
    val ch = state.playingChannel
    // -1 when the playing channel is not in channels. Prev then looks up index -2 and next index
    // 0, and getOrNull yields null for -2, so prev does nothing.
    val index = channels.indexOfFirst { it.id == ch?.id }
    // Remembered per epgRevision and channel. With no playing channel the schedule is empty.
    val schedule = remember(state.epgRevision, ch) { ch?.let { model.getSchedule(it) }.orEmpty() }
    // The flag after the favourite is true when the list entry at index carries a different
    // streamUrl than the playing channel. That happens after catch-up, since catch-up plays a copy
    // whose streamUrl is the catch-up URL. Upcoming entries are those starting after the current
    // time. The group map gives channels only to selectedGroup; every other group maps to an empty
    // list.
    InlineFullscreenPlayer(
        player, model.settingsPrefs, ch, now, next, state.isBuffering, controlsVisible, index, channels.size, recentChannels,
        channels, ch?.id in favoriteIds, channels.getOrNull(index)?.let { it.streamUrl != ch?.streamUrl } == true, ch != null && model.canCatchUp(ch),
        onShowControls, onExit, onGoLive,
        { channels.getOrNull(index - 1)?.let(onSelectChannel) }, { channels.getOrNull(index + 1)?.let(onSelectChannel) },
        onSelectChannel, onOpenGuide, { hooks?.onCommand?.invoke(it) }, {}, favoriteIds, { model.toggleFavorite(it) }, schedule,
        { e -> ch?.let { c -> model.buildCatchupUrl(c, e)?.let { url -> model.setActiveChannel(c.copy(streamUrl = url)) } } },
        now != null, !isPlayerActive, focusedRow, 0, schedule.filter { it.start > System.currentTimeMillis() },
        hooks?.command, hooks?.commandId ?: 0, { hooks?.overlayOpen = it }, {}, ch != null && ch.id in recordingIds, false,
        model.hasFullAccess(), {}, groups.associateWith { if (it == selectedGroup) channels else emptyList() }, selectedGroup,
        onGroupSelect, true
    )
}
