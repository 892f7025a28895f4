/*
 * Drives the home, movies and series tab composables under Robolectric in a TV-sized landscape
 * configuration, against a local Python HTTP server process started for each test. Each test seeds
 * what its screen needs, builds the screen's view model by hand from repositories pointed at that
 * server, and then hosts the composable in a launched activity whose view model store hands back
 * that exact instance. start must run before any lazy dependency is read, because tmdb's URL is
 * built from base, and stop kills the process after each test. Assertions go through rendered text
 * and the callbacks each screen is given.
 */
package com.almenix.tv.ui.home

import account.AccountRepository
import account.ProfileSync
import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.performClick
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.epg.EpgRepository
import app.epg.FlagHolder
import app.epg.PlanManager
import app.epg.ProfileManager
import app.epg.StatusHolder
import app.epg.TmdbRepository
import app.epg.UserListStore
import app.home.HomeScreen
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.network.TmdbApi
import com.almenix.tv.di.AppModule
import com.almenix.tv.ui.movies.MoviesViewModel
import com.almenix.tv.ui.series.SeriesViewModel
import app.tasks.SeriesScreen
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
import ui.movies.MoviesScreen

/** The home and movies tab screens over seeded channels, with stubs/server.py standing in for TMDB and sync. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w960dp-h540dp-land-television")
class TabScreensTest {
    /**
     * The server process for this test; stderr is merged into stdout, so the single line read at
     * start may be an error message.
     */
    private lateinit var server: Process
    private lateinit var base: String
    private val ctx get() = ApplicationProvider.getApplicationContext<Application>()
    private val moshi = AppModule.provideMoshi()
    /**
     * Lazy, so the client is built on first use inside a test, after the application context
     * exists.
     */
    private val http by lazy { AppModule.provideOkHttp(ctx, FlagHolder(), StatusHolder(), moshi) }
    /**
     * The same database is used to seed rows and is handed to every view model, so seeded channels
     * are what the screens load.
     */
    private val db by lazy { AppDatabase.getInstance(ctx) }
    /**
     * Lazy because it reads base, which start sets; Retrofit needs a base URL ending in "/", which
     * "/tmdb/3/" supplies.
     */
    private val tmdb by lazy {
        TmdbRepository(Retrofit.Builder().baseUrl("$base/tmdb/3/").client(http).addConverterFactory(MoshiConverterFactory.create(moshi))
            .build().create(TmdbApi::class.java), db.tmdbCacheDao(), moshi)
    }

    /**
     * An empty rule launches no activity of its own; show launches one, and the rule then finds
     * that composition.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Hosts content in a freshly launched ComponentActivity under a ViewModelStoreOwner whose
     * default factory answers every request with vm, so a screen that asks for a view model gets
     * the test's instance, complete with its preloaded state.
     */
    private fun show(vm: ViewModel, content: @Composable () -> Unit) {
        val owner = object : ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
            override val viewModelStore = ViewModelStore()
            override val defaultViewModelProviderFactory = object : ViewModelProvider.Factory {
                // modelClass is ignored: whatever class is asked for, the same vm comes back, cast
                // unchecked.
                @Suppress("UNCHECKED_CAST") override fun <T : ViewModel> create(modelClass: Class<T>) = vm as T
            }
        }
        // ActivityScenario resolves the activity through the package manager, so it is registered
        // in Robolectric's package manager first if it is missing.
        shadowOf(ctx.packageManager).addActivityIfNotPresent(ComponentName(ctx, ComponentActivity::class.java))
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent { CompositionLocalProvider(LocalViewModelStoreOwner provides owner, content = content) }
        }
    }

    @Before fun start() {
        // Port 0 is passed so the script picks the port itself and reports it on its first output
        // line.
        server = ProcessBuilder("python3", "stubs/server.py", "--port", "0").redirectErrorStream(true).start()
        // Blocks until the process prints a line; if it exits first this is null, and orEmpty
        // sends that case to the error below.
        val line = server.inputStream.bufferedReader().readLine()
        base = "http://127.0.0.1:" + (Regex(":(\\d+)/").find(line.orEmpty())?.groupValues?.get(1) ?: error("stub server: $line"))
    }

    @After fun stop() { server.destroy() }

    /**
     * Polls up to 300 times, 50 ms apart, idling the main looper each round so posted main-thread
     * work runs. It returns the first non-null value from get and throws "timed out" after the
     * last try.
     */
    private fun <T> await(get: () -> T?): T {
        repeat(300) { shadowOf(Looper.getMainLooper()).idle(); get()?.let { return it }; Thread.sleep(50) }
        error("timed out")
    }

    @Test fun homeScreenShowsContinueWatchingAndLiveNow() {
        runBlocking {
            // One live channel in a "US | News" group, whose stream points at the server, for the
            // Live Now row.
            db.channelDao().insertAll(listOf(Channel(name = "Local News", groupName = "US | News",
                streamUrl = "$base/iptv/live/demo/demo/1001.ts", type = "live", provider = "tabs")))
        }
        val profiles = ProfileManager(ctx, db.profileDao())
        val url = "$base/iptv/movie/demo/demo/2001.mp4"
        // The three continue-watching entries share the url.hashCode() suffix: position 60_000 ms,
        // the url and the display name; commit writes synchronously, so the view model sees them
        // on its first read.
        profiles.prefs("tvpro_continue_watching").edit().putLong("pos_${url.hashCode()}", 60_000L)
            .putString("url_${url.hashCode()}", url).putString("cw_name_${url.hashCode()}", "The Harbour Light").commit()
        val account = AccountRepository(ctx, AppModule.provideSyncApi(http, moshi), FlagHolder())
        val sync = ProfileSync(ctx, account, profiles, db.playlistDao())
        val vm = HomeViewModel(ctx, db, tmdb, EpgRepository(ctx), UserListStore(ctx, profiles, sync), profiles, PlanManager(ctx, account), sync)
        // Waits for loading to finish with a non-empty continue-watching list, so the screen is
        // composed with the seeded state rather than racing the load.
        await { vm.state.value.takeIf { !it.isLoading && it.continueWatching.isNotEmpty() } }
        show(vm) { HomeScreen(true, 0, {}, {}, {}, { _, _ -> }, null, {}, { _, _ -> }, vm, FocusRequester()) }
        compose.onNodeWithText("Continue Watching").assertExists()
        compose.onNodeWithText("Live Now").assertExists()
        compose.onNodeWithText("Local News").assertExists()
    }

    @Test fun moviesScreenListsAGroupAndPicksAMovie() {
        // Seeds two movies in one group and reads them back grouped by group name, the shape
        // MoviesScreen takes.
        val movies = runBlocking {
            db.channelDao().insertAll(listOf(
                Channel(name = "Night Express", groupName = "Tab Thrillers", streamUrl = "$base/iptv/movie/demo/demo/2002.mp4", type = "vod", provider = "tabs"),
                Channel(name = "Quiet Harbour", groupName = "Tab Thrillers", streamUrl = "$base/iptv/movie/demo/demo/2003.mp4", type = "vod", provider = "tabs")))
            // Keeps only rows carrying this test's provider tag and the current server's base URL;
            // a null group name would be grouped under "".
            db.channelDao().getChannelsByType("vod").filter { it.provider == "tabs" && it.streamUrl.startsWith(base) }.groupBy { it.groupName.orEmpty() }
        }
        // Records each group name the screen asks for; the test expects both keys of the count
        // map, in map order.
        val asked = mutableListOf<String>()
        var picked: Channel? = null
        var seeAll: String? = null
        show(MoviesViewModel(db, tmdb)) {
            // The count map claims 3 thrillers while only 2 are loaded, and 5 comedies with none
            // loaded, so the screen has more to fetch and a rail that falls short of its group.
            MoviesScreen(true, mapOf("Tab Thrillers" to 3, "Tab Comedies" to 5), movies, null, { asked += it }, { picked = it }, { seeAll = it }, FocusRequester(), 0)
        }
        compose.onNodeWithText("Tab Thrillers").assertExists()
        compose.onNodeWithText("Quiet Harbour").performClick()
        assertEquals("$base/iptv/movie/demo/demo/2003.mp4", picked?.streamUrl)
        assertEquals(listOf("Tab Thrillers", "Tab Comedies"), asked)
        // Three in the group, two on the rail: the rail ends in a card that opens see-all.
        compose.onNodeWithText("+1").performClick()
        assertEquals("Tab Thrillers", seeAll)
    }

    /**
     * A series channel built in memory and handed straight to the screen, so nothing is seeded in
     * the database.
     */
    @Test fun seriesScreenListsAGroupAndOpensSeeAll() {
        val show = Channel(name = "Valley Doctors", groupName = "Tab Drama", streamUrl = "$base/iptv/player_api.php?action=get_series_info&series_id=3001",
            type = "series_shell", provider = "tabs", stableId = "3001")
        var picked: Channel? = null
        var seeAll: String? = null
        val entry = FocusRequester()
        show(SeriesViewModel(db, tmdb, ProfileManager(ctx, db.profileDao()))) {
            // The group claims 4 entries while one is shown; the see-all callback stores the group
            // name.
            SeriesScreen(true, mapOf("Tab Drama" to 4), mapOf("Tab Drama" to listOf(show)), null, {}, { picked = it }, null, entry, 0, { seeAll = it })
        }
        // runOnIdle waits for composition to settle before the focus request, which only works
        // once the requester is attached.
        compose.runOnIdle { entry.requestFocus() }
        compose.onNodeWithText("Valley Doctors").assertIsFocused()
        compose.onNodeWithText("Valley Doctors").performClick()
        assertEquals(show, picked)
        // Four in the group and one on the rail gives a "+3" card, which opens see-all for "Tab
        // Drama".
        compose.onNodeWithText("+3").performClick()
        assertEquals("Tab Drama", seeAll)
    }
}
