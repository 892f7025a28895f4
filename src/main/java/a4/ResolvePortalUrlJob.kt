/*
 * Collects standalone helpers that screens and view models call for single steps: starting or
 * clearing playback, loading TMDB matches, listing hidden channels, counting stream URLs, driving
 * timers and running an image request. Several of them change a view model's state flow through
 * update, which replaces the state with a modified copy, and the TMDB and hidden-channel lookups
 * move their blocking work onto Dispatchers.IO. The timer helpers loop on delay and write into
 * Compose state objects owned by the caller. The object has no fields, so nothing is shared
 * between calls.
 */
package a4

import android.content.Intent
import android.util.Log

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.layout.ContentScale
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer

import com.almenix.tv.data.db.ProfileEntity
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.Playlist
import com.almenix.tv.data.services.RecordingService
import com.almenix.tv.ui.livetv.TvGuideViewModel
import com.almenix.tv.ui.movies.MoviesViewModel
import com.almenix.tv.ui.player.PlayerViewModel
import com.almenix.tv.ui.profile.ProfileViewModel
import com.almenix.tv.ui.series.SeriesViewModel
import com.almenix.tv.ui.settings.SettingsViewModel
import com.almenix.tv.ui.sports.SportsViewModel

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.update

import app.ui.settings.HiddenChannel
import h2.TextNormalizer
import app.epg.PlaylistRefresher
import app.epg.RecordingManager
import app.home.HomeUiState
import app.tvguide.CategoryStripState

object ResolvePortalUrlJob {

    // Plays the given channel on the player at index, or clears that player when there is no channel
    fun setPlayerChannel(players: List<ExoPlayer>, index: Int, channel: Channel?) {
        // Throws if index is outside players; the media item list is cleared first so the new URL
        // replaces any earlier item instead of being queued after it.
        val player = players[index]
        if (channel != null) {
            player.clearMediaItems()
            player.setMediaItem(MediaItem.fromUri(channel.streamUrl))
            player.prepare()
            player.playWhenReady = true
        } else {
            player.clearMediaItems()
        }
    }

    suspend fun resolve(vm: PlayerViewModel, ch: Channel) =
        vm.resolvePortalUrl(ch)

    // Failures are ignored
    suspend fun deleteProfileSafely(vm: ProfileViewModel, profile: ProfileEntity) {
        try {
            vm.accountRepo.deleteProfile(profile.profileId)
        } catch (_: Exception) { }
    }

    // Looks up TMDB data for the series and stores it under the channel id
    suspend fun loadSeriesTmdb(vm: SeriesViewModel, channel: Channel) {
        val cleanName = TextNormalizer.cleanTitle(channel.name)
        val result = withContext(Dispatchers.IO) {
            vm.tmdbService.matchTvShow(cleanName)
        }
        if (result != null) {
            // Adding a pair to the map replaces any earlier entry for the same channel id; a null
            // match leaves the state unchanged.
            vm._state.update { it.copy(tmdbData = it.tmdbData + (channel.id to result)) }
        }
    }

    // Counts down once per second, then navigates
    suspend fun countdown(countdown: MutableIntState, navigate: () -> Unit) {
        // Starting at 3 this waits three seconds, showing 2, 1, 0, then navigates; a value of 0 or
        // less navigates at once.
        while (countdown.intValue > 0) {
            delay(1000)
            countdown.intValue--
        }
        navigate()
    }

    // Collects hidden channel entries from the "hidden_channels_" preference sets and publishes them sorted
    suspend fun loadHiddenChannels(vm: SettingsViewModel) {
        try {
            val hidden = ArrayList<Pair<String, String>>()
            for ((key, value) in vm.prefs.all) {
                if (key.startsWith("hidden_channels_")) {
                    // For example the key "hidden_channels_abc" yields playlist id "abc".
                    val playlistId = key.removePrefix("hidden_channels_")
                    // Values that are not sets are skipped, and non-String elements of a set are
                    // dropped.
                    val stored = value as? Set<*>
                    if (stored != null) {
                        for (url in stored.filterIsInstance<String>()) {
                            hidden.add(playlistId to url)
                        }
                    }
                }
            }
            // Returning here avoids a database query when nothing is hidden.
            if (hidden.isEmpty()) {
                vm._state.update { it.copy(hiddenChannels = emptyList()) }
                return
            }
            // A URL hidden in two playlists is looked up once but still gives one entry per
            // playlist.
            val urls = hidden.map { it.second }.distinct()
            val names = withContext(Dispatchers.IO) {
                vm.db.channelDao().getChannelsByUrls(urls).associate { it.streamUrl to it.name }
            }
            // A URL with no matching channel row uses the URL itself as its display name; entries
            // are ordered by playlist id, then by name.
            val entries = hidden.map { (playlistId, url) -> HiddenChannel(playlistId, names[url] ?: url, url) }
                .sortedWith(compareBy<HiddenChannel>({ it.playlistId }, { it.name }))
            vm._state.update { it.copy(hiddenChannels = entries) }
        } catch (e: Exception) {
            // Any failure while reading or querying publishes an empty list instead of keeping the
            // old one.
            vm._state.update { it.copy(hiddenChannels = emptyList()) }
        }
    }

    suspend fun loadSportsChannels(vm: SportsViewModel, keywords: String): List<Channel> {
        // Unlike the TMDB lookups, this query runs on the caller's dispatcher.
        return vm.db.channelDao().getLiveChannelsForSports(8000, keywords)
    }

    // Picks the refresh routine by playlist type
    suspend fun refreshPlaylist(refresher: PlaylistRefresher, playlist: Playlist) {
        // Matching is case-sensitive, so any other value, including an unknown type, is refreshed
        // as M3U.
        when (playlist.playlistType) {
            "xtream" -> refresher.refreshXtream(playlist)
            "portal" -> refresher.refreshPortal(playlist)
            else     -> refresher.refreshM3u(playlist)
        }
    }

    // Executes the image request with this painter as target, filling in size, scale and precision it leaves undefined
    suspend fun loadImage(painter: t2.o_2, request: d3.k_2): Any {
        val imageLoader = painter.s.value
        val builder = d3.k_2.a(request)
        builder.d = t2.m_2(painter)
        builder.n = null
        builder.o = null
        builder.p = null
        val defined = request.y
        if (defined.a == null) {
            builder.l = t2.m_2(painter)
            builder.n = null
            builder.o = null
            builder.p = null
        }
        if (defined.b == null) {
            val contentScale = painter.n
            // Only Fit and Inside map to FIT; every other ContentScale maps to FILL.
            builder.m = if (contentScale == ContentScale.Fit || contentScale == ContentScale.Inside) e3.g_2.FIT else e3.g_2.FILL
        }
        // Any precision except EXACT is replaced with INEXACT.
        if (defined.c != e3.d_2.EXACT) {
            builder.e = e3.d_2.INEXACT
        }
        // Each of the two result types is wrapped together with the value that painter.a produces;
        // for the second type that value is null when result.a is null.
        return when (val result = imageLoader.b(builder.a())) {
            is d3.s_2 -> t2.j(painter.a(result.a), result)
            is d3.f_2 -> t2.h_2(result.a?.let { painter.a(it) }, result)
        }
    }

    // Keeps the selected index inside the list bounds
    fun clampIndex(index: MutableIntState, value: Int, items: List<*>) {
        // With 5 items a value of 7 becomes 4 and -2 becomes 0; for an empty list the upper bound
        // is also 0, so the index is always 0.
        index.intValue = value.coerceIn(0, (items.size - 1).coerceAtLeast(0))
    }

    suspend fun animateToIndex(scrollState: ScrollState, index: MutableIntState) {
        // Each index step is 116 pixels, so index 3 scrolls to 348; a negative index scrolls to 0.
        scrollState.animateScrollTo((index.intValue * 116).coerceAtLeast(0))
    }

    // Advances the hero carousel every 8 seconds while it has more than one item
    suspend fun carouselLoop(heroState: State<HomeUiState>, carouselIndex: MutableIntState) {
        // The size is checked once before the loop and read again on every tick, so items added
        // later are included in the modulo.
        if (heroState.value.heroItems.size <= 1) return
        while (true) {
            delay(8000)
            // With 3 items, index 2 wraps to 0.
            carouselIndex.intValue = (carouselIndex.intValue + 1) % heroState.value.heroItems.size
        }
    }

    suspend fun refreshGroups(migrations: List<*>, api: w0.a0_2) {
        u5.c_2.a(migrations, api)
    }

    suspend fun applyTransform(transform: suspend (Any?) -> Any?, data: w0.d_2): Any? =
        transform(data.b)

    // Handles queued messages until the pending count drops to zero
    suspend fun consumeMessages(actor: w0.h0_2) {
        // Calling this with a pending count of zero fails with IllegalStateException.
        check((actor.d.f as AtomicInteger).get() > 0)
        do {
            // Throws if actor.a is no longer active, so cancellation stops the loop before the
            // next receive.
            actor.a.ensureActive()
            actor.b.invoke(actor.c.receive())
        } while ((actor.d.f as AtomicInteger).decrementAndGet() != 0)
    }

    // Clears the highlight after 5 seconds unless it changed meanwhile
    suspend fun scheduleHighlightClear(nav: CategoryStripState, group: String) {
        delay(5000)
        // If another group was highlighted during the wait, that newer highlight is kept.
        if (nav.highlight.value == group) {
            nav.highlight.value = null
        }
    }

    suspend fun refreshCustomGroup(vm: TvGuideViewModel, groupName: String) {
        vm.refreshOneCustomGroup(groupName)
    }

    // Number of distinct live streams among the given URLs
    suspend fun countLiveUnique(vm: TvGuideViewModel, streamUrls: List<String>): Int {
        // Rows that are not of type "live" are excluded, and rows that share a stream URL are
        // counted once.
        return vm.db.channelDao().getChannelsByUrls(streamUrls)
            .filter { it.type == "live" }
            .distinctBy { it.streamUrl }
            .size
    }

    // Looks up TMDB data for the movie and stores it under the channel id
    suspend fun loadMovieTmdb(vm: MoviesViewModel, channel: Channel) {
        val cleanName = TextNormalizer.cleanTitle(channel.name)
        val result = withContext(Dispatchers.IO) {
            vm.tmdbService.matchMovie(cleanName)
        }
        if (result != null) {
            vm._state.update { it.copy(tmdbData = it.tmdbData + (channel.id to result)) }
        }
    }
}
