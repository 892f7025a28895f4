/*
 * Runs Robolectric tests of the home view model and of the movie and series detail view models and
 * overlays against a Python stub server. start() launches that server before each test and reads
 * the port from its first line of output. The lazy HTTP client, database, profile manager and TMDB
 * repository are then built on that base URL. Each test seeds rows or profile prefs, drives a view
 * model, and polls its state through await. Some tests also render an overlay through show and
 * check its visible text. stop() destroys the server process after each test.
 */
package com.almenix.tv.ui.home

import account.AccountRepository
import account.ProfileSync
import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.epg.EpgRepository
import app.epg.FlagHolder
import app.epg.PlanManager
import app.epg.ProfileManager
import app.epg.StatusHolder
import app.epg.TmdbRepository
import app.epg.UserListStore
import app.iptv.xtream.PlaylistParser
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.network.TmdbApi
import com.almenix.tv.di.AppModule
import com.almenix.tv.ui.detail.DetailViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import ui.detail.MovieDetailOverlay
import ui.detail.SeriesDetailOverlay

/** Home, movie and series details against stubs/server.py (TMDB and the Xtream provider). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeDetailTest {
    /**
     * Created in start() and destroyed in stop(), so each test talks to its own server process.
     */
    private lateinit var server: Process
    private lateinit var base: String
    private val ctx get() = ApplicationProvider.getApplicationContext<Application>()
    private val moshi = AppModule.provideMoshi()
    private val http by lazy { AppModule.provideOkHttp(ctx, FlagHolder(), StatusHolder(), moshi) }
    /**
     * getInstance hands back a shared database, so rows that one test inserts are visible to the
     * view models that test builds.
     */
    private val db by lazy { AppDatabase.getInstance(ctx) }
    private val profiles by lazy { ProfileManager(ctx, db.profileDao()) }
    private val tmdb by lazy {
        // Retrofit needs a base URL that ends in "/", so the slash after "3" is required. Cached
        // responses go through tmdbCacheDao from the same database.
        TmdbRepository(Retrofit.Builder().baseUrl("$base/tmdb/3/").client(http).addConverterFactory(MoshiConverterFactory.create(moshi))
            .build().create(TmdbApi::class.java), db.tmdbCacheDao(), moshi)
    }

    /**
     * An empty rule launches no activity, so any test that checks UI must call show first.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The activity has to be registered with the shadow package manager before ActivityScenario
     * can resolve and launch it; only then is the composable set as its content.
     */
    private fun show(content: @Composable () -> Unit) {
        shadowOf(ctx.packageManager).addActivityIfNotPresent(ComponentName(ctx, ComponentActivity::class.java))
        ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent(content = content) }
    }

    @Before fun start() {
        // "--port 0" lets the stub pick a free port. Merging stderr into stdout means the first
        // line read below is whatever the process prints first.
        server = ProcessBuilder("python3", "stubs/server.py", "--port", "0").redirectErrorStream(true).start()
        val line = server.inputStream.bufferedReader().readLine()
        base = "http://127.0.0.1:" + (Regex(":(\\d+)/").find(line.orEmpty())?.groupValues?.get(1) ?: error("stub server: $line"))
    }

    @After fun stop() { server.destroy() }

    /**
     * Makes up to 300 rounds. Each round idles the main looper so posted work runs, then returns
     * get()'s first non-null result. Rounds sleep 50 ms between them, so the wait gives up after
     * roughly 15 s.
     */
    private fun <T> await(get: () -> T?): T {
        repeat(300) { shadowOf(Looper.getMainLooper()).idle(); get()?.let { return it }; Thread.sleep(50) }
        error("timed out")
    }

    @Test fun homeShowsRailsAndContinueWatchingCanBeRemoved() {
        runBlocking {
            db.channelDao().insertAll(listOf(
                Channel(name = "Local News", groupName = "US | News", streamUrl = "$base/iptv/live/demo/demo/1001.ts", type = "live", provider = "xtream"),
                Channel(name = "Night Express", logoUrl = "$base/logo/2002.png", groupName = "Movies", streamUrl = "$base/iptv/movie/demo/demo/2002.mp4", type = "vod", provider = "xtream")))
        }
        // The player's saved progress for a movie.
        val url = "$base/iptv/movie/demo/demo/2001.mp4"
        // All four keys share the URL's hashCode as a suffix, which ties them to one item.
        // commit() writes them synchronously, before the view model is built and reads them.
        val h = url.hashCode()
        profiles.prefs("tvpro_continue_watching").edit().putLong("pos_$h", 60_000L).putString("url_$h", url)
            .putString("cw_name_$h", "The Harbour Light").putLong("ts_$h", 1L).commit()
        val sync = ProfileSync(ctx, AccountRepository(ctx, AppModule.provideSyncApi(http, moshi), FlagHolder()), profiles, db.playlistDao())
        val vm = HomeViewModel(ctx, db, tmdb, EpgRepository(ctx), UserListStore(ctx, profiles, sync), profiles,
            PlanManager(ctx, AccountRepository(ctx, AppModule.provideSyncApi(http, moshi), FlagHolder())), sync)
        // The wait covers both the loading flag and a non-empty list, so the asserts below never
        // see a half-loaded state.
        val state = await { vm.state.value.takeIf { !it.isLoading && it.continueWatching.isNotEmpty() } }
        assertEquals("The Harbour Light", state.continueWatching.single().channel.name)
        // The seeded live channel lands in liveNow and the vod channel in spotlight.
        assertEquals(listOf("Local News"), state.liveNow.map { it.name })
        assertEquals(listOf("Night Express"), state.spotlight.map { it.name })
        // The spotlight gets its TMDB data from the stand-in.
        assertEquals(6.4, await { vm.state.value.tmdbData.values.firstOrNull() }.rating, 0.01)

        // My Library: a favourite shows on its rail.
        vm.userLists.toggleFavorite("$base/iptv/movie/demo/demo/2002.mp4")
        // The favourite is keyed by stream URL, and the rail resolves that URL to the seeded
        // "Night Express" row.
        assertEquals("Night Express", await { vm.state.value.favorites.firstOrNull() }.name)

        vm.clearProgress(state.continueWatching.single().channel)
        // This is checked without await, so clearProgress must update the state at once.
        assertEquals(emptyList<Any>(), vm.state.value.continueWatching)
        // After the refresh, the wait proves the removed entry does not come back.
        vm.refreshCwOnly()
        await { vm.state.value.takeIf { it.continueWatching.isEmpty() } }
    }

    /**
     * Each call builds a fresh DetailViewModel on the shared database, HTTP client and TMDB
     * repository.
     */
    private fun detail() = DetailViewModel(ctx, db, tmdb, http, profiles)

    @Test fun movieDetailsComeFromTmdb() {
        val vm = detail()
        val movie = Channel(name = "The Harbour Light", streamUrl = "$base/iptv/movie/demo/demo/2001.mp4", type = "vod", provider = "xtream")
        vm.loadTmdb(movie)
        // loadTmdb works asynchronously, so the state is polled until its tmdb field is set.
        val state = await { vm.state.value.takeIf { it.tmdb != null } }
        // The overlay receives this captured state snapshot. Every callback is a no-op, and both
        // flags are false.
        show { MovieDetailOverlay(movie, state, {}, {}, {}, vm::loadTmdb, false, false, {}, {}) }
        compose.onNodeWithText("Director: Ana Ribeiro").assertExists()
        compose.onNodeWithText("2019").assertExists()
    }

    @Test fun xtreamSeriesShowsSeasonsAndEpisodes() {
        val vm = detail()
        // A series_shell whose streamUrl is the provider's get_series_info call for series 3001.
        vm.loadEpisodes(Channel(name = "Valley Doctors", groupName = "Series", type = "series_shell", provider = "xtream", stableId = "3001",
            providerKey = "x1", streamUrl = "$base/iptv/player_api.php?username=demo&password=demo&action=get_series_info&series_id=3001"))
        val seasons = await { vm.state.value.seasons.takeIf { it.isNotEmpty() } }
        // Season keys come back ordered, as 1 then 2.
        assertEquals(listOf(1, 2), seasons.keys.toList())
        assertEquals(listOf("S01E01 - Arrival", "S01E02 - Snowed In"), seasons.getValue(1).map { it.name })
        assertEquals("$base/iptv/series/demo/demo/4003.mp4", seasons.getValue(2).single().streamUrl)
        val state = vm.state.value
        // currentSeries is set by loadEpisodes, which is why the non-null assertion holds once
        // seasons exist.
        show { SeriesDetailOverlay(state.currentSeries!!, state.episodes, false, state, {}, {}, {}, {}, false, false, {}, {}) }
        compose.onNodeWithText("Snowed In", substring = true).assertExists()
    }

    /** Name matching keeps to the strictest tier that finds episodes: another series that holds the name is left out. */
    @Test fun seriesEpisodesByNameTakeTheStrictestMatch() {
        // Both rows share providerKey "dn" with the queried series, so only name matching
        // separates them.
        runBlocking {
            db.channelDao().insertAll(listOf(
                Channel(name = "Doctors [HD]", groupName = "Drama", streamUrl = "d/1", type = "series", provider = "m3u", providerKey = "dn"),
                Channel(name = "Valley Doctors", groupName = "Drama", streamUrl = "d/2", type = "series", provider = "m3u", providerKey = "dn"),
            ))
        }
        val vm = detail()
        vm.loadEpisodes(Channel(name = "Doctors", groupName = "Drama", streamUrl = "d/0", type = "series", provider = "m3u", providerKey = "dn"))
        val seasons = await { vm.state.value.seasons.takeIf { it.isNotEmpty() } }
        // Flattening every season lists all matched episodes, whatever their season.
        assertEquals(listOf("Doctors [HD]"), seasons.values.flatten().map { it.name })
    }

    @Test fun m3uSeriesShowsSeasonsAndEpisodes() {
        // single() fails unless the Series group holds exactly one series or series_shell row. The
        // shell is kept in memory, and every row under "m3u-series" is deleted before loadEpisodes
        // runs.
        val shell = runBlocking {
            PlaylistParser(db, db.channelDao(), http).parseAndWrite("$base/iptv/playlist.m3u", "m3u-series", null, ctx.filesDir)
            db.channelDao().getChannelsForGroupMultiType("m3u-series", listOf("series", "series_shell"), "Series").single()
                .also { db.channelDao().deleteByProviderKey("m3u-series") }
        }
        val vm = detail()
        vm.loadEpisodes(shell)
        val seasons = await { vm.state.value.seasons.takeIf { it.isNotEmpty() } }
        assertEquals(listOf(1, 2), seasons.keys.toList())
        assertEquals("$base/iptv/series/demo/demo/4003.mp4", seasons.getValue(2).single().streamUrl)
    }
}
