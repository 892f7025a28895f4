/*
 * Tests the sports, search and user-list view models against the Python stub server and the shared
 * app database. Setup starts the server on an OS-chosen port, points Retrofit at it, builds the
 * profile, plan and sync managers, and seeds playlist "p1" with four channels: two live, one vod
 * and one series shell. Each test builds its view models the way the app does and then waits by
 * idling the main looper until their state settles. Persistence is shown by building a second view
 * model or store and reading back what the first one wrote.
 */
package com.almenix.tv.ui

import account.AccountRepository
import account.ProfileSync
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.epg.EpgRepository
import app.epg.PlanManager
import app.epg.ProfileManager
import app.epg.UserListStore
import app.player.ThumbsDownAction
import com.almenix.tv.ui.player.PlayerViewModel
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.Playlist
import com.almenix.tv.data.network.SportsApi
import com.almenix.tv.data.network.SyncApi
import com.almenix.tv.di.AppModule
import app.epg.FlagHolder
import com.almenix.tv.ui.lists.UserListsViewModel
import com.almenix.tv.ui.search.SearchViewModel
import com.almenix.tv.ui.sports.SportsViewModel
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import ui.sports.DayFilter

/** The sports, search and user-list view models, built as ViewModelSingletonProvider builds them, over the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SportsSearchListsTest {
    private lateinit var server: Process
    private val ctx: Application get() = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppDatabase
    private lateinit var profiles: ProfileManager
    private lateinit var plan: PlanManager
    private lateinit var sync: ProfileSync
    private lateinit var retrofit: Retrofit
    /**
     * Kept so the refresh test can restart the server on the same port, because Retrofit's base
     * URL is fixed once it is built.
     */
    private lateinit var port: String

    @Before fun setUp() {
        server = ProcessBuilder("python3", "stubs/server.py", "--port", "0").redirectErrorStream(true).start()
        port = Regex(":(\\d+)/").find(server.inputStream.bufferedReader().readLine().orEmpty())!!.groupValues[1]
        retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1:$port/").client(OkHttpClient())
            .addConverterFactory(MoshiConverterFactory.create(AppModule.provideMoshi())).build()
        db = AppDatabase.getInstance(ctx)
        profiles = ProfileManager(ctx, db.profileDao())
        val account = AccountRepository(ctx, retrofit.create(SyncApi::class.java), FlagHolder())
        plan = PlanManager(ctx, account)
        sync = ProfileSync(ctx, account, profiles, db.playlistDao())
        runBlocking {
            // isActive = 1 makes "p1" the active playlist, which the search view model picks up as
            // its selectedPlaylistKey.
            db.playlistDao().insert(Playlist("p1", "Demo", "xtream", isActive = 1))
            db.channelDao().deleteByProviderKey("p1") // the database instance outlives a test
            db.channelDao().insertAll(listOf(
                Channel(name = "Sport One", groupName = "Sports", streamUrl = "u/live/1002", type = "live", provider = "p1", providerKey = "p1"),
                Channel(name = "Local News", groupName = "News", streamUrl = "u/live/1001", type = "live", provider = "p1", providerKey = "p1"),
                Channel(name = "Sport Movie", streamUrl = "u/movie/1", type = "vod", provider = "p1", providerKey = "p1"),
                Channel(name = "Sport Stories", streamUrl = "u/series/1", type = "series_shell", provider = "p1", providerKey = "p1"),
            ))
        }
    }

    @After fun stop() { server.destroy() }

    private fun waitFor(cond: () -> Boolean) {
        // Up to 400 rounds of idling the main looper with a 20 ms sleep between them, which is
        // about 8 seconds plus idle time, before throwing.
        repeat(400) { shadowOf(Looper.getMainLooper()).idle(); if (cond()) return; Thread.sleep(20) }
        throw AssertionError("timed out")
    }

    /**
     * Waits only until loading ends, whether or not the load succeeded, which lets the refresh
     * test check the error state.
     */
    private fun sports() = SportsViewModel(ctx, db, retrofit.create(SportsApi::class.java), EpgRepository(ctx), profiles, plan)
        .also { vm -> waitFor { !vm.state.value.isLoading } }

    @Test fun schedule_by_day_and_sport() {
        val vm = sports()
        // The stub's schedule holds events ev1 to ev4; the ids are sorted because their order is
        // not what is being tested.
        assertEquals(listOf("ev1", "ev2", "ev3", "ev4"), vm.filteredEvents().map { it.id }.sorted())
        assertTrue(vm.state.value.events.any { it.isLive && it.scoreHome != null })
        vm.setDayFilter(DayFilter.TODAY)
        assertFalse("ev4" in vm.filteredEvents().map { it.id })
        vm.setDayFilter(DayFilter.ALL)
        // The day filter goes back to ALL first, so only the sport filter narrows the list and
        // leaves just ev3.
        vm.setSportFilter("basketball")
        assertEquals(listOf("ev3"), vm.filteredEvents().map { it.id })
    }

    @Test fun event_offers_matching_channels_and_thumbs_down_hides_one() {
        val vm = sports()
        val ev = vm.state.value.events.first { it.id == "ev1" }
        vm.onEventTapped(ev)
        waitFor { !vm.state.value.matchingLoading }
        // Of the seeded channels only "Sport One" is offered for ev1; the thumbs-down by stream
        // URL removes it at once and is stored under the event id.
        assertEquals(listOf("Sport One"), vm.state.value.matchedChannels.map { it.channel.name })
        vm.onThumbsDown(ev.id, "u/live/1002")
        assertTrue(vm.state.value.matchedChannels.isEmpty())
        assertEquals(setOf("u/live/1002"), vm.getThumbsDown(ev.id))
    }

    @Test fun thumbs_down_in_the_player_hides_the_channel_in_the_event_picker() {
        val vm = sports()
        val ev = vm.state.value.events.first { it.id == "ev1" }
        val player = PlayerViewModel(ctx, EpgRepository(ctx), UserListStore(ctx, profiles, sync), plan, profiles, db.playlistDao(), sync)
        val channel = runBlocking { db.channelDao().getChannelsByUrls(listOf("u/live/1002")) }.first()
        // The player keys its thumbs-down by the id the sports screen hands on with the channel.
        ThumbsDownAction(player, ev.id, channel, listOf(channel), null, player.state.value) {}.invoke()
        // The event is tapped only after the player's thumbs-down, so an empty channel list shows
        // the sports view model sees what the player recorded.
        vm.onEventTapped(ev)
        waitFor { !vm.state.value.matchingLoading }
        assertEquals("ev1", vm.state.value.selectedEvent?.id)
        assertTrue(vm.state.value.matchedChannels.isEmpty())
    }

    @Test fun reminder_and_favourite_sport_are_kept() {
        // The second view model reads these back, which shows reminders and favourite sports are
        // stored and not only kept in memory.
        sports().apply { toggleReminder("ev1"); toggleFavSport("tennis") }
        val again = sports()
        assertEquals(setOf("ev1"), again.state.value.reminders)
        // The banner comes from the reminder set read back on load, not from a tap in this view
        // model.
        assertEquals("ev1", again.state.value.reminderBannerEvent?.id) // a reminded match that is on
        // A favourite sport is ranked first among the distinct sports.
        assertEquals("tennis", again.distinctSports().first())
    }

    @Test fun refresh_loads_the_schedule_after_a_failed_load() {
        // waitFor makes sure the port is closed before the first load, so that load fails.
        server.destroy(); server.waitFor()
        val vm = sports()
        assertTrue(vm.state.value.error != null && vm.state.value.events.isEmpty())
        server = ProcessBuilder("python3", "stubs/server.py", "--port", port).redirectErrorStream(true).start()
        // Blocks until the restarted server prints its ready line, so forceRefresh finds it
        // listening.
        server.inputStream.bufferedReader().readLine()
        vm.forceRefresh()
        waitFor { vm.state.value.events.size == 4 }
    }

    @Test fun search_by_type_and_recent_query() {
        val vm = SearchViewModel(ctx, db, profiles)
        waitFor { vm.state.value.selectedPlaylistKey == "p1" }
        runBlocking { vm.search("sport") }
        // "sport" matches across live, vod and series-shell types, while "Local News" does not
        // match.
        assertEquals(setOf("Sport One", "Sport Movie", "Sport Stories"), vm.state.value.results.map { it.name }.toSet())
        vm.setScope(search.overlay.ContentFilter.MOVIES)
        runBlocking { vm.search("sport") }
        assertEquals(listOf("Sport Movie"), vm.state.value.results.map { it.name })
        // A fresh view model lists "sport" once although it was searched twice, so recent searches
        // are stored and repeats are collapsed.
        assertEquals(listOf("sport"), SearchViewModel(ctx, db, profiles).state.value.recentSearches)
    }

    @Test fun favourite_shows_in_lists() {
        val vm = UserListsViewModel(UserListStore(ctx, profiles, sync), plan)
        vm.toggleFavorite("u/live/1002")
        assertTrue(vm.isFavorite("u/live/1002"))
        // A new UserListStore sees the favourite, so toggling writes through to storage.
        assertEquals(setOf("u/live/1002"), UserListStore(ctx, profiles, sync).favoriteUrls.value)
    }
}
