/*
 * Suspending routines that Compose screens launch as effects: polling loops that keep an ExoPlayer
 * playing or restart a stalled stream, delayed focus and staged reveal steps, scroll-to-selection
 * helpers, and loaders that fill view model state. Most of them read and write the Compose state
 * holders they are given directly. Each `while (true)` loop suspends in `delay`, so it ends only
 * when the calling coroutine is cancelled. Loaders take their data from view model caches, DAOs
 * and the EPG loader, then publish it through `_state.update`.
 */
package app.player

import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.almenix.tv.data.db.GroupCount
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.SportEvent
import com.almenix.tv.ui.home.HomeViewModel
import com.almenix.tv.ui.livetv.TvGuideViewModel
import com.almenix.tv.ui.player.PlayerViewModel
import com.almenix.tv.ui.settings.SettingsViewModel
import com.almenix.tv.ui.sports.SportsViewModel
import components.ChannelRow
import components.GroupRow
import components.ListRow
import components.scrollToIndex
import details.DetailsState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import app.epg.StreamRecorder
import search.overlay.SearchState
import app.ui.settings.HiddenGroupCounts
import java.io.File
import java.security.MessageDigest
import java.util.Locale

class TvBackgroundTask {

    /**
     * With no current channel it nudges playback once and returns. Otherwise it polls every 2 s
     * until cancelled and resumes a player that wants to play but is not playing. `play()` sits in
     * `runCatching`, so a throw does not end the loop.
     */
    suspend fun keepPlaying(player: ExoPlayer?, current: MutableState<Channel?>) {
        if (player == null) return
        if (current.value == null) {
            if (player.playWhenReady && !player.isPlaying) {
                runCatching { player.play() }
            }
            return
        }
        while (true) {
            delay(2000)
            if (player.playWhenReady && !player.isPlaying) {
                runCatching { player.play() }
            }
        }
    }

    /**
     * The loop stops only when `playing` is false at a check, so the last write can lag by up to
     * 500 ms. Duration is clamped because ExoPlayer reports a negative `C.TIME_UNSET` while the
     * length is unknown.
     */
    suspend fun trackPosition(player: ExoPlayer, playing: androidx.compose.runtime.MutableState<Boolean>, position: androidx.compose.runtime.MutableLongState, duration: androidx.compose.runtime.MutableLongState) {
        while (playing.value) {
            position.longValue = player.currentPosition
            duration.longValue = player.duration.coerceAtLeast(0L)
            delay(500)
        }
    }

    /**
     * Every 3 s, and only while visible, an idle or ended player is handed to the view model's
     * reconnect. A player that is ready or buffering with `playWhenReady` set but not playing is
     * simply resumed.
     */
    suspend fun reconnectWhenStalled(viewModel: PlayerViewModel, player: ExoPlayer, visible: androidx.compose.runtime.MutableState<Boolean>) {
        while (true) {
            delay(3_000)
            if (visible.value) {
                val idle = player.playbackState == Player.STATE_IDLE ||
                    player.playbackState == Player.STATE_ENDED
                if (idle) {
                    viewModel.schedulePlayerReconnect(player)
                } else if (player.playWhenReady && !player.isPlaying) {
                    runCatching { player.play() }
                }
            }
        }
    }

    /**
     * Acts only on exactly four characters, and the 250 ms pause lets the fourth digit show before
     * checking. The digest is rendered as two lowercase hex digits per byte, so byte 0x0a becomes
     * "0a", and it is compared exactly with `expectedHash`. On a mismatch `unlocked` stays true
     * for 600 ms, then the pin is cleared and `unlocked` is reset to false.
     */
    suspend fun checkPin(pin: androidx.compose.runtime.MutableState<String>, unlocked: androidx.compose.runtime.MutableState<Boolean>, expectedHash: String, onUnlock: () -> Unit) {
        if (pin.value.length != 4) return

        delay(250)

        val hashHex = MessageDigest.getInstance("SHA-256")
            .digest(pin.value.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

        if (hashHex == expectedHash) {
            onUnlock()
        } else {
            unlocked.value = true
            delay(600)
            pin.value = ""
            unlocked.value = false
        }
    }

    /**
     * Focus is requested only after a finished search of at least two characters that found
     * nothing and is not blocked. For example, query "a" or a search still loading returns at
     * once.
     */
    suspend fun focusAfterDelay(focus: FocusRequester, search: State<SearchState>, blocked: MutableState<Boolean>) {
        if (search.value.query.length < 2 || search.value.results.isNotEmpty() ||
            search.value.isLoading || blocked.value
        ) return
        delay(180)
        runCatching { focus.requestFocus() }
    }

    /**
     * Runs three count queries; series counts cover both "series_shell" and "series" rows.
     * `associate` keeps the last row when a group name repeats. The cache is written even if the
     * user has since switched playlists.
     */
    suspend fun loadHiddenGroups(viewModel: SettingsViewModel, playlistKey: String) {
        val live = viewModel.db.channelDao().getGroupCounts(playlistKey, listOf("live"))
        val vod = viewModel.db.channelDao().getGroupCounts(playlistKey, listOf("vod"))
        val series = viewModel.db.channelDao().getGroupCounts(playlistKey, listOf("series_shell", "series"))
        val toCounts = { rows: List<GroupCount> -> rows.associate { it.group to it.count } }
        val liveCounts = toCounts(live)
        val vodCounts = toCounts(vod)
        val seriesCounts = toCounts(series)
        viewModel.hiddenGroupsCache[playlistKey] = HiddenGroupCounts(liveCounts, vodCounts, seriesCounts)
        val hidden = viewModel.loadHiddenGroupsFromPrefs(playlistKey)
        viewModel._state.update { state ->
            // Counts only apply while the same playlist is still being edited
            if ((state.groupsPlaylistKey ?: state.activePlaylistKey) != playlistKey) {
                // Only the error is cleared here, so `groupsLoading` keeps its previous value for
                // the other playlist.
                state.copy(groupsError = null)
            } else {
                state.copy(
                    liveGroupCounts = liveCounts,
                    vodGroupCounts = vodCounts,
                    seriesGroupCounts = seriesCounts,
                    hiddenGroups = hidden,
                    groupsError = null,
                    groupsLoading = false
                )
            }
        }
    }

    /**
     * Scans for the first row of either type whose `index` equals the selection. With rows [Group
     * 0, Channel 0, Channel 1] and selection 1, Group 0 and Channel 0 do not match and Channel 1
     * does, so the list scrolls to position 2. With no match, `index` ends at `rows.size` and
     * nothing scrolls.
     */
    suspend fun scrollToSelectedRow(rows: List<ListRow>, listState: LazyListState, suppressed: MutableState<Boolean>, selected: MutableIntState) {
        if (suppressed.value) return
        var index = 0
        for (row in rows) {
            if (row is ChannelRow && row.index == selected.intValue ||
                row is GroupRow && row.index == selected.intValue
            ) break
            index++
        }
        if (index < rows.size) {
            listState.animateScrollToItem(index)
        }
    }

    /**
     * Scrolls only while the first column (0) holds focus.
     */
    suspend fun scrollToSelected(list: LazyListState, items: List<Any>, column: MutableIntState, selected: MutableIntState) {
        if (column.intValue == 0) {
            scrollToIndex(list, selected.intValue, items.size)
        }
    }

    /**
     * Scrolls only while the second column (1) holds focus, bounded by the current item list size.
     */
    suspend fun scrollToSelectedItem(list: LazyListState, column: MutableIntState, selected: MutableIntState, items: MutableState<List<Any>>) {
        if (column.intValue == 1) {
            scrollToIndex(list, selected.intValue, items.value.size)
        }
    }

    /**
     * The delays add up, so `first` turns on at about 100 ms, `second` at 400 ms, `third` at 600
     * ms, and `onFinished` runs at about 1400 ms.
     */
    suspend fun revealInSequence(onFinished: () -> Unit, first: MutableState<Boolean>, second: MutableState<Boolean>, third: MutableState<Boolean>) {
        delay(100)
        first.value = true
        delay(300)
        second.value = true
        delay(200)
        third.value = true
        delay(800)
        onFinished()
    }

    /**
     * Cached live channels are reused only when the live key is unchanged and the cache is
     * non-empty; otherwise they load on IO and the cache is replaced. `matchedCache` keeps the
     * full match list, while the state shows it minus any stream URLs voted down for this event.
     * Any exception publishes an empty list so `isMatching` is still cleared.
     */
    suspend fun loadSportsChannels(viewModel: SportsViewModel, event: SportEvent) {
        try {
            val lang = viewModel.settingsPrefs.getString("sports_lang", "en") ?: "en"
            val liveKey = withContext(Dispatchers.IO) { viewModel.currentLiveKey() }
            viewModel._state.update { it.copy(liveKey = liveKey) }
            val channels = if (liveKey == viewModel.cachedLiveKey && viewModel.cachedLiveChannels.isNotEmpty()) {
                viewModel.cachedLiveChannels
            } else {
                val loaded = withContext(Dispatchers.IO) { viewModel.loadLiveChannels(liveKey) }
                viewModel.cachedLiveChannels = loaded
                viewModel.cachedLiveKey = liveKey
                loaded
            }
            val epg = viewModel.epgLoader.programs.value
            val matched = withContext(Dispatchers.Default) {
                viewModel.matchChannels(event, channels, epg, lang)
            }
            viewModel.matchedCache[event.id] = matched
            val thumbsDown = viewModel.getThumbsDown(event.id)
            val visible = if (thumbsDown.isNotEmpty()) {
                matched.filter { it.channel.streamUrl !in thumbsDown }
            } else {
                matched
            }
            viewModel._state.update { it.copy(matchedChannels = visible, isMatching = false) }
        } catch (e: Exception) {
            viewModel._state.update { it.copy(matchedChannels = emptyList(), isMatching = false) }
        }
    }

    /**
     * After the action and a 350 ms pause, `onDone` takes precedence, and the focus request runs
     * only when no callback is given.
     */
    suspend fun runThenFocus(action: suspend () -> Unit, onDone: (() -> Unit)?, focus: FocusRequester?) {
        action()
        delay(350)
        if (onDone != null) {
            onDone()
        } else if (focus != null) {
            runCatching { focus.requestFocus() }
        }
    }

    /**
     * The 80 ms pause gives the selection a frame to apply before focus moves.
     */
    suspend fun selectThenFocus(onSelect: (Channel) -> Unit, channel: Channel, focus: FocusRequester) {
        onSelect(channel)
        delay(80)
        runCatching { focus.requestFocus() }
    }

    /**
     * Acts only when `current` is set and no episodes are loaded yet. It picks a positive
     * `requested`, else the first listed season, else 1; requested 0 with seasons [3, 4] selects
     * 3.
     */
    suspend fun selectInitialSeason(current: Int?, details: DetailsState, onSelect: ((Int) -> Unit)?, requested: Int, seasons: List<Int>) {
        if (current != null && details.episodes.isEmpty()) {
            onSelect?.invoke(requested.takeIf { it > 0 } ?: seasons.firstOrNull() ?: 1)
        }
    }

    /**
     * Fetches run concurrently in the receiver scope, one per distinct channel id. Null results
     * are dropped, and the remaining pairs are merged into `nowPlaying`, so new titles replace
     * older ones under the same id. State is left alone when nothing came back.
     */
    suspend fun CoroutineScope.loadNowPlaying(channels: List<Channel>, limiter: kotlinx.coroutines.sync.e_2, viewModel: HomeViewModel): Map<Int, String> {
        val results = channels
            .distinctBy { it.id }
            .map { channel -> async { viewModel.fetchNowPlaying(limiter, channel) } }
            .awaitAll()
            .filterNotNull()
            .toMap()
        if (results.isNotEmpty()) {
            viewModel._state.update { it.copy(nowPlaying = it.nowPlaying + results) }
        }
        return results
    }

    /**
     * Awaits both inputs before sorting. The preferred text is matched as a case-insensitive
     * substring of the channel name, and that predicate is passed to `compareChannels` for
     * ordering.
     */
    suspend fun mergeChannels(preferredDeferred: Deferred<String>, channelsDeferred: Deferred<List<Channel>>, viewModel: HomeViewModel): List<Channel> {
        val preferred = preferredDeferred.await()
        val channels = channelsDeferred.await()
        val matchesPreferred = { channel: Channel -> channel.name.contains(preferred, ignoreCase = true) }
        // Duplicates by trimmed, lower-cased name keep their first sorted entry
        return channels
            .sortedWith { a, b -> viewModel.compareChannels(a, b, matchesPreferred) }
            .distinctBy { it.name.trim().lowercase(Locale.ROOT) }
    }

    /**
     * Unlike `reconnectWhenStalled`, an idle or ended player is rebuilt here from the active
     * channel's stored URL. When that URL is missing or blank, the check is skipped until the next
     * tick.
     */
    suspend fun restartStalledStream(player: ExoPlayer, viewModel: TvGuideViewModel, visible: MutableState<Boolean>) {
        while (true) {
            delay(3_000)
            if (visible.value) {
                val playbackState = player.playbackState
                if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
                    if (player.playWhenReady && !player.isPlaying) {
                        runCatching { player.play() }
                    }
                } else {
                    val streamUrl = viewModel.state.value.activeChannel?.streamUrl
                    if (streamUrl != null && !streamUrl.isBlank()) {
                        runCatching {
                            player.setMediaItem(MediaItem.fromUri(streamUrl))
                            player.prepare()
                            player.play()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns at once if inactive at start. Otherwise it re-requests focus every 3 s while active
     * and no overlay is open, and keeps polling even after `active` turns false.
     */
    suspend fun keepFocus(active: MutableState<Boolean>, overlayOpen: MutableState<Boolean>, focus: FocusRequester) {
        if (!active.value) return
        while (true) {
            delay(3_000)
            if (active.value && !overlayOpen.value) {
                runCatching { focus.requestFocus() }
            }
        }
    }

    /**
     * The panel shows after 900 ms, and the selection changes only when the index is within the
     * list.
     */
    suspend fun showAfterDelay(channels: List<Channel>, shown: MutableState<Boolean>, index: MutableIntState, selected: MutableState<Channel?>) {
        delay(900)
        shown.value = true
        val channel = channels.getOrNull(index.intValue)
        if (channel != null) {
            selected.value = channel
        }
    }

    /**
     * The old stream is stopped and cleared before the active channel changes, so it cannot keep
     * playing while a portal URL resolves on IO. Setting `playWhenReady` starts playback once
     * preparation finishes.
     */
    suspend fun switchChannel(viewModel: TvGuideViewModel, channel: com.almenix.tv.data.models.Channel?, player: ExoPlayer) {
        if (channel == null) return
        player.stop()
        player.clearMediaItems()
        viewModel.setActiveChannel(channel)
        val uri = when (channel.provider) {
            // Portal channels resolve their stream first and fall back to the stored URL
            "portal" -> withContext(Dispatchers.IO) { viewModel.resolvePortalUrl(channel) } ?: channel.streamUrl
            else     -> channel.streamUrl
        }
        player.setMediaItem(MediaItem.fromUri(uri))
        player.prepare()
        player.playWhenReady = true
    }

    /**
     * Does nothing before an init key exists. The favorites entry is dropped when the set is empty
     * or the count is zero, and a filter of "all" widens the count. If the favorites group is
     * selected, its channels are reloaded so removals show at once.
     */
    suspend fun loadFavorites(viewModel: TvGuideViewModel, favorites: Set<Int>) {
        val key = viewModel.lastInitKey ?: return
        val filter = viewModel.lastFilter ?: ""
        val showAll = filter == "all"
        val counts = viewModel._state.value.groupCounts.toMutableMap()
        if (favorites.isEmpty()) {
            counts.remove("\u2605 Favorites")
        } else {
            val count = withContext(Dispatchers.IO) { viewModel.countFavorites(favorites, showAll, key) }
            if (count > 0) {
                counts["\u2605 Favorites"] = count
            } else {
                counts.remove("\u2605 Favorites")
            }
        }
        viewModel._state.update { it.copy(groupCounts = counts) }
        if (viewModel._state.value.selectedGroup == "\u2605 Favorites") {
            viewModel.loadChannels(key, "\u2605 Favorites", filter)
        }
    }

    /**
     * Forwards directly to the view model loader, with no caching or state changes of its own.
     */
    suspend fun loadGroupChannels(viewModel: TvGuideViewModel, key: String, group: String, filter: String) {
        viewModel.loadChannels(key, group, filter)
    }
}
