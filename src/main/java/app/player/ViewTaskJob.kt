/*
 * Runs one of many small coroutine jobs, picked by caseId, that scroll and focus Compose UI,
 * resume or retry ExoPlayer playback, load channels from the database into view model state, fetch
 * tmdbService details, or read and write a store through flows and a channel. The job takes its
 * inputs from three untyped constructor arguments and, in a few branches, from the data passed to
 * run. Each branch casts those arguments to the types it needs, so the caller must pair each
 * caseId with matching arguments or the cast throws ClassCastException. Most branches return Unit,
 * but some return a computed value.
 */
package app.player

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.network.PlaylistSyncDto
import com.almenix.tv.ui.home.HomeViewModel
import com.almenix.tv.ui.player.PlayerViewModel
import com.almenix.tv.ui.profile.ProfileViewModel
import com.almenix.tv.ui.settings.SettingsViewModel
import com.almenix.tv.ui.shell.ShellViewModel
import com.almenix.tv.ui.sports.SportsViewModel
import app.solvitix.GuideUiState
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import repository.MappedFlow
import repository.StatePredicate
import app.home.HomeState
import util.normalize

/**
 * Holds the branch selector and up to three branch-specific arguments. Their meaning and types
 * depend entirely on caseId, and unused slots may be null.
 */
internal class ViewTaskJob(
    private val caseId: Int,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
) {
    /**
     * Branches 9, 13, 17 and 19 return a value and all others return Unit. Branch 16 reads data as
     * a pair of URL sets and branch 18 reads it as a FlowCollector, while the other branches
     * ignore it.
     */
    suspend fun run(scope: CoroutineScope, data: Any?): Any? {
        when (caseId) {
            0 -> {
                val f = arg1 as suspend (String) -> List<*>
                val q = arg2 as String
                val out = arg3 as MutableState<List<*>>
                // Whatever list the suspend function returns for the query replaces the state
                // value whole.
                out.value = f(q)
            }
            1 -> {
                val index = arg1 as MutableIntState
                val listState = arg2 as LazyListState
                // Any failure of the animated scroll is swallowed, so the job ends quietly and the
                // index is left unchanged.
                try { listState.animateScrollToItem(index.intValue) } catch (_: Throwable) {}
            }
            2 -> {
                val ch = arg1 as Channel
                val pvm = arg2 as PlayerViewModel
                val player = arg3 as ExoPlayer
                // Live channels never resume from a saved position, so they return before the
                // delay.
                if (ch.type == "live") return Unit
                kotlinx.coroutines.delay(400)
                val saved = pvm.getSavedPosition(ch)
                // The resume happens only when more than 30 seconds were saved. For example,
                // 12_000 ms starts from the beginning and 45_000 ms seeks to 45 s.
                if (saved > 30_000L) player.seekTo(saved)
            }
            3 -> {
                val player = arg1 as ExoPlayer
                val delays = listOf(2000L, 5000L, 10000L)
                // Retry playback after each delay until the player is playing
                for (d in delays) {
                    // The worst-case schedule is wait 2 s, retry, wait 3 s, then 5 s plus 3 s,
                    // then 10 s plus 3 s, for about 26 s before the loop gives up.
                    kotlinx.coroutines.delay(d)
                    if (player.playbackState != Player.STATE_BUFFERING && player.playbackState != Player.STATE_IDLE && player.isPlaying) return Unit
                    // With no current item there is nothing to reload, so the job stops.
                    val item = player.currentMediaItem ?: return Unit
                    try {
                        player.setMediaItem(item); player.prepare(); player.play()
                    } catch (_: Throwable) {}
                    // The player gets 3 s after a reload before it is checked. If it is playing,
                    // the job stops early instead of waiting for the next, longer delay.
                    kotlinx.coroutines.delay(3000)
                    if (player.isPlaying) return Unit
                }
            }
            4 -> {
                val vm = arg1 as ProfileViewModel
                val uid = arg2 as String
                val emoji = arg3 as String
                // A failed profile update is ignored, so the avatar change is simply not saved.
                try { vm.accountRepo.updateProfile(uid, avatarEmoji = emoji) } catch (_: Exception) {}
            }
            5 -> {
                val listState = arg1 as LazyListState
                val focusRequester = arg2 as FocusRequester
                listState.animateScrollToItem(0)
                // Focus is requested only after the scroll to the first item finishes, because
                // animateScrollToItem suspends until it is done.
                try { focusRequester.requestFocus() } catch (_: Throwable) {}
            }
            6 -> {
                var done = false
                val onBack = arg1 as suspend (Flow<Any?>) -> Unit
                val instance = arg2 as d.j
                // onCompletion sets done only when the channel-backed flow finishes, which happens
                // when the collector drains it or collection ends.
                onBack((instance.b as kotlinx.coroutines.channels.Channel<Any?>).consumeAsFlow().onCompletion { done = true })
                // If onBack returns without collecting the flow to completion, check throws
                // IllegalStateException with this message.
                check(done) { "You must collect the progress flow" }
            }
            7 -> {
                val showPicker = arg1 as MutableState<Boolean>
                // The first run only opens the picker, and a later run with the picker already
                // open does the scroll.
                if (!showPicker.value) {
                    showPicker.value = true
                    return Unit
                }
                val hoursValue = (arg2 as MutableIntState).intValue
                val scroll = arg3 as ScrollState
                // Integer division maps hours to columns of 130 px in blocks of four. For example,
                // 10 hours gives 10 / 4 = 2 and a scroll to 260, and 3 hours gives 0.
                val target = hoursValue / 4 * 130
                scroll.animateScrollTo(target.coerceAtLeast(0))
            }
            8 -> {
                val playlistDto = arg1 as PlaylistSyncDto
                val vm = arg2 as SettingsViewModel
                val playlist = vm.playlistSync.toPlaylist(playlistDto)
                val pDao = vm.db.playlistDao()
                // The playlist is saved locally before loadPlaylists runs, so the reloaded list
                // includes it.
                pDao.insertOrUpdate(playlist)
                vm.loadPlaylists()
                // remove from cloud lists
                val state = vm._state
                // The compareAndSet loop rereads and retries until the copy is applied to an
                // unchanged value, so a state change made at the same time is not overwritten.
                while (true) {
                    val current = state.value
                    // Every cloud entry with the same providerKey is removed, including
                    // duplicates.
                    val updated = current.copy(cloudPlaylists = current.cloudPlaylists.filterNot { it.providerKey == playlistDto.providerKey })
                    if (state.compareAndSet(current, updated)) break
                }
                vm.reimportPlaylist(playlist)
            }
            9 -> {
                val root = arg1 as ShellViewModel
                val urls = arg2 as List<String>
                val selection = arg3 as Ref.ObjectRef<List<Channel>>
                val cDao = root.db.channelDao()
                val channels = cDao.getChannelsByUrls(urls)
                // The caller receives the full lookup result through the ref, while the return
                // value is only the live subset.
                selection.element = channels
                // distinctBy keeps the first channel for each streamUrl, so two live rows that
                // share a URL produce one entry.
                return channels.filter { it.type == "live" }.distinctBy { it.streamUrl }
            }
            10 -> {
                val root = arg1 as ShellViewModel
                val gk = arg2 as String
                val out = arg3 as MutableState<List<Channel>>
                out.value = root.getChannelsForGroup(gk)
            }
            11 -> {
                val needsRestore = arg1 as MutableState<Boolean>
                // The job does nothing until a restore is pending and the guide has items.
                if (!needsRestore.value || (arg2 as State<GuideUiState>).value.items.isEmpty()) return Unit
                // The flag is cleared before the delay, so runs that start during the 1 s wait
                // return early and the sync is triggered only once.
                needsRestore.value = false
                kotlinx.coroutines.delay(1000)
                (arg3 as ShellViewModel).triggerCloudSync(false)
            }
            12 -> {
                val vm = arg1 as SportsViewModel
                // With no active key, the state and cache are left as they were.
                val key = vm.db.playlistDao().getActiveKey() ?: return Unit
                val state = vm._state
                while (true) { val s = state.value; if (state.compareAndSet(s, s.copy(activeKey = key))) break }
                // The live list is fetched once and reused until the active key changes.
                if (vm.cachedLiveChannels.isEmpty() || vm.cachedLiveKey != key) {
                    val allLive = vm.db.channelDao().getLiveChannelsForSports(8_000, key)
                    vm.cachedLiveChannels = allLive
                    vm.cachedLiveKey = key
                }
            }
            13 -> {
                val artworkTask = arg1 as d3.k_2
                val fetchArtwork = arg2 as r2.n_2
                // The block runs on Main.immediate, so it can start without waiting for a dispatch
                // when the caller is already on the main thread.
                val job = scope.async(
                    Dispatchers.Main.immediate,
                    block = r2.k_2(fetchArtwork, artworkTask, null, 1) as suspend CoroutineScope.() -> Any?,
                )
                val target = artworkTask.c
                // The job is handed on only when the target is of this type, but it is awaited in
                // either case.
                if (target is f3.b_2) {
                    i3.f_2.c(target.view).a(job)
                }
                return job.await()
            }
            14 -> {
                val focusRequester = arg1 as FocusRequester
                val categoryId = arg2 as String?
                if (categoryId == null) return Unit
                kotlinx.coroutines.delay(300)
                try { focusRequester.requestFocus() } catch (_: Throwable) {}
            }
            15 -> {
                val focusRequester = arg1 as FocusRequester
                val categories = arg2 as List<*>
                if (categories.isEmpty()) return Unit
                kotlinx.coroutines.delay(80)
                try { focusRequester.requestFocus() } catch (_: Throwable) {}
            }
            16 -> {
                val home = arg1 as HomeViewModel
                val recentData = data as Pair<Set<String>, Set<String>>
                // An empty URL set skips the database query and yields an empty list.
                val recent = if (recentData.first.isEmpty()) emptyList()
                else home.db.channelDao().getChannelsByUrls(recentData.first.toList()).distinctBy { it.streamUrl }
                val favorites = if (recentData.second.isEmpty()) emptyList()
                else home.db.channelDao().getChannelsByUrls(recentData.second.toList()).distinctBy { it.streamUrl }
                val state = home._state
                while (true) {
                    val current = state.value
                    if (state.compareAndSet(current, current.copy(recentChannels = recent, favoriteChannels = favorites))) break
                }
                kotlinx.coroutines.delay(5_000)
                // The enrichment runs 5 s after the lists are shown, so it does not delay their
                // display.
                home.enrichWithTmdb(recent + favorites)
            }
            17 -> {
                val home = arg1 as HomeViewModel
                val channel = arg2 as Channel
                val semaphore = arg3 as kotlinx.coroutines.sync.Semaphore
                // Holding a permit limits how many of these lookups run at once to the semaphore's
                // permit count.
                return semaphore.withPermit {
                    val cleanTitle = channel.name.normalize()
                    val details = when (channel.type) {
                        "vod" -> home.tmdbService.fetchMovie(cleanTitle)
                        "series", "series_shell" -> home.tmdbService.fetchTv(cleanTitle)
                        else -> null
                    }
                    // The result is null for types other than vod, series or series_shell, and
                    // also when the service finds no details.
                    if (details != null) Pair(channel.id, details) else null
                }
            }
            18 -> {
                val store = arg1 as w0.y<*>
                val collector = data as FlowCollector<Any?>
                // The starting state is computed on the store's own coroutine context before
                // anything is emitted.
                val startState = withContext(
                    store.g.coroutineContext,
                    w0.n_2(store, null, 1) as suspend CoroutineScope.() -> w0.m0_2,
                )
                // Of the four matched state kinds, one emits a value, two end the flow with an
                // exception, and one ends it with no emission.
                when (startState) {
                    is w0.d_2 -> collector.emit(startState.b)
                    is w0.q0_2 -> throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    is w0.d0 -> throw startState.b
                    is w0.z_2 -> return Unit
                }
                val updates = (store.k.f as MutableStateFlow<w0.m0_2>)
                    .takeWhile(StatePredicate(2, 2, null) as suspend (w0.m0_2) -> Boolean)
                    .dropWhile(StateFilter(startState, null, 15) as suspend (w0.m0_2) -> Boolean)
                collector.emitAll(MappedFlow(updates, 3))
            }
            19 -> {
                val host = arg1 as w0.y<*>
                val transformRef = arg2 as suspend (Any?) -> Any?
                val result = CompletableDeferred<Any?>()
                val writeReq = host.k.E()
                val msg = w0.c0(transformRef, result, writeReq, scope.coroutineContext)
                val actor = host.o
                // trySend never suspends. A closed channel rethrows its close cause, or
                // ClosedSendChannelException when it was closed without one.
                val sent = actor.c.trySend(msg)
                if (sent.isClosed) {
                    throw sent.exceptionOrNull() ?: ClosedSendChannelException("Channel was closed normally")
                }
                check(sent.isSuccess)
                // A worker is launched only when the counter goes from 0 to 1, so sends made while
                // it is already above zero start no new worker.
                if ((actor.d.f as AtomicInteger).getAndIncrement() == 0) {
                    actor.a.launch(block = ActorWorker(actor, null, 15) as suspend CoroutineScope.() -> Unit)
                }
                return result.await()
            }
            20 -> {
                val scrollState = arg1 as ScrollState
                val profs = arg2 as List<*>
                val activeIndexState = arg3 as MutableIntState
                // autoscroll logic
                if (scrollState.maxValue > 0 && profs.isNotEmpty()) {
                    val idx = activeIndexState.intValue.toFloat()
                    // The last card maps to the end of the scroll range. For example, 5 profiles
                    // with active index 2 give 2 / 4 = 0.5, so maxValue 800 scrolls to 400. A
                    // single profile is coerced to 1 card, so it scrolls to 0.
                    val totalCards = (profs.size - 1).coerceAtLeast(1)
                    val fraction = idx / totalCards
                    scrollState.animateScrollTo((scrollState.maxValue * fraction).toInt())
                }
            }
            21 -> {
                val player = arg1 as ExoPlayer
                val streamUrl = arg2 as String
                kotlinx.coroutines.delay(2_000)
                // The stream is reloaded only when the player is idle or ended after 2 s, and a
                // player that is buffering or ready is left alone.
                if (player.playbackState == Player.STATE_IDLE || player.playbackState == Player.STATE_ENDED) {
                    try {
                        player.setMediaItem(MediaItem.fromUri(streamUrl)); player.prepare(); player.play()
                    } catch (_: Throwable) {}
                }
            }
        
            else -> {
                val homeState = arg1 as HomeState
                val receipt = arg2 as FocusRequester?
                val scroll = arg3 as ScrollState
                // Nothing is focused or scrolled while the home state is loading.
                if (homeState.isLoading) return Unit
                receipt?.requestFocus()
                val now = System.currentTimeMillis()
                val elapsed = (now - homeState.timelineStartMs).toFloat()
                val minutesFromStart = (elapsed / 60000f) * 4f // 4px per minute
                // For example, 90 minutes after timelineStartMs gives 90 × 4 = 360 px.
                val target = minutesFromStart.toInt()
                // A timeline start in the future gives a negative offset, which is clamped to 0.
                // The jump is instant rather than animated.
                scroll.scrollTo(target.coerceAtLeast(0))
            }
        }
        return Unit
    }
}
