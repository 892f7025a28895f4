/*
 * Drives ShellViewModel under Robolectric: it is created through AppViewModelFactory, and the
 * paused main looper is advanced by hand so that its timers and posted work run. Work that
 * finishes on other threads is awaited by polling a condition with a ten-second wall-clock limit.
 * Each round sleeps, then idles the looper, because results hop between real threads and the main
 * looper. Data is seeded straight into AppDatabase before the view model reads it. Playlist-driven
 * state such as groups, picks and favourites starts when PlaylistLoadCoroutine is called with the
 * DAO's playlist list.
 */
package app.solvitix

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.almenix.tv.AppViewModelFactory
import com.almenix.tv.Stubs
import com.almenix.tv.TvProApp
import com.almenix.tv.ui.profile.ProfileViewModel
import com.almenix.tv.ui.shell.ShellViewModel
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.Playlist
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The shell's view model: its background tasks (sync and push first finish 120 s after start), the cloud sync at sign-in, its movie rails and saved groups. */
@RunWith(RobolectricTestRunner::class)
class ShellBackgroundJobTest {
    @Test
    fun pushRunsAfterItsDelay() {
        Stubs.start()
        val factory = AppViewModelFactory(ApplicationProvider.getApplicationContext<TvProApp>())
        // Created and discarded before the shell, in the same order as the sign-in test, which
        // does read its accountRepo.
        factory.create(ProfileViewModel::class.java)
        val shell = factory.create(ShellViewModel::class.java)
        val looper = shadowOf(Looper.getMainLooper())
        // 119 s is one short of the 120 s first run, so no sync may have finished yet. idleFor
        // moves the looper's clock forward rather than waiting in real time.
        looper.idleFor(Duration.ofSeconds(119))
        assertEquals(0, shell.state.value.syncGeneration)
        // This last second crosses the 120 s mark. What it starts finishes off the looper, so the
        // loop below polls for it.
        looper.idleFor(Duration.ofSeconds(1))
        val end = System.currentTimeMillis() + 10_000
        // Each round sleeps 50 ms for other threads, then idles the looper so posted continuations
        // run. It stops after 10 s of wall time and leaves the assertion to fail if the generation
        // never moved.
        while (shell.state.value.syncGeneration == 0 && System.currentTimeMillis() < end) { Thread.sleep(50); looper.idle() }
        // Exactly 1: a single run completed.
        assertEquals(1, shell.state.value.syncGeneration)
    }

    @Test
    fun signInSendsThisDevicesProfileAndPlaylistToTheCloud() {
        Stubs.start()
        val app = ApplicationProvider.getApplicationContext<TvProApp>()
        val factory = AppViewModelFactory(app)
        // The cloud is read back through this same repository, the one that registers the account
        // below.
        val repo = factory.create(ProfileViewModel::class.java).accountRepo
        // Created before registration so that the shell exists when the account signs in; the
        // instance itself is not kept.
        factory.create(ShellViewModel::class.java)
        runBlocking {
            // The local playlist is stored before registration, so it is already present when the
            // sign-in sync runs.
            AppDatabase.getInstance(app).playlistDao().insertOrUpdate(Playlist(providerKey = "up", playlistName = "Up", playlistType = "m3u", url = "http://x/up.m3u"))
            // nanoTime makes each run's email new, so registration never meets an account left on
            // the server by an earlier run.
            repo.registerAccount("sync-${System.nanoTime()}@t.v", "pw", "S")
        }
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s until the server lists any playlist. Each probe goes through cloud
        // so that the main looper keeps turning while it waits.
        while (cloud { repo.fetchPlaylists() }.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
        assertTrue(cloud { repo.fetchPlaylists() }.any { it.providerKey == "up" })
        // Besides the playlist, the device's profile must have reached the server under this name.
        assertTrue(cloud { repo.fetchProfiles() }.any { it.name == "Profile 1" })
    }

    /** Asks the back-end off the main thread while the main looper runs (the sync's DataStore edits run their transform there). */
    private fun <T> cloud(block: suspend () -> T): T {
        // supplyAsync runs the blocking call on the common ForkJoinPool, leaving the test thread
        // free to pump the looper.
        val result = java.util.concurrent.CompletableFuture.supplyAsync { runBlocking { block() } }
        // Idles the looper every 20 ms until the future completes. The loop has no time limit, so
        // a block that never ends keeps the test here.
        while (!result.isDone) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        // A failure inside block comes out of get() wrapped in ExecutionException.
        return result.get()
    }

    @Test
    fun moviesRailHoldsTheGroupsMovies() {
        val app = ApplicationProvider.getApplicationContext<TvProApp>()
        val shell = AppViewModelFactory(app).create(ShellViewModel::class.java)
        // The copy below keeps the group and provider key but changes the type to series, so the
        // rail has to filter by type.
        val movie = Channel(name = "Rail Movie", groupName = "Rail Group", streamUrl = "http://x/rail.mp4", type = "vod", provider = "rail", providerKey = "rail")
        runBlocking {
            AppDatabase.getInstance(app).channelDao().insertAll(listOf(movie, movie.copy(name = "Rail Show", streamUrl = "http://x/rail", type = "series")))
            // State is read straight after this returns, with no polling, so the rail must be in
            // state once loadMoviesRail completes.
            shell.loadMoviesRail("rail", "Rail Group")
        }
        // Only the vod row: "Rail Show" shares the group but is a series.
        assertEquals(listOf("Rail Movie"), shell.state.value.movieRails["Rail Group"]?.map { it.name })
    }

    @Test
    fun lastPickedGroupsComeBackInANewViewModel() {
        val app = ApplicationProvider.getApplicationContext<TvProApp>()
        runBlocking {
            // isActive = 1 makes this the active playlist for the group load.
            AppDatabase.getInstance(app).playlistDao().insert(Playlist("rg", "Restore", "m3u", isActive = 1))
            // For A and B this makes a live channel in group A or B and a vod channel in MA or MB.
            // That gives live groups A and B and movie groups MA and MB.
            AppDatabase.getInstance(app).channelDao().insertAll(listOf("A", "B").flatMap { g -> listOf(
                Channel(name = "Live $g", groupName = g, streamUrl = "http://x/l$g", type = "live", provider = "m3u", providerKey = "rg"),
                Channel(name = "Movie $g", groupName = "M$g", streamUrl = "http://x/m$g.mp4", type = "vod", provider = "m3u", providerKey = "rg")) })
        }
        val factory = AppViewModelFactory(app)
        // Returns quietly on timeout and leaves the assertions after it to fail.
        fun await(cond: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!cond() && System.currentTimeMillis() < end) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        }
        // The shell's screen hands each view model the playlist list (SolviTix); the groups load from it.
        fun shell() = factory.create(ShellViewModel::class.java).also { vm ->
            runBlocking { PlaylistLoadCoroutine(0, vm)(AppDatabase.getInstance(app).playlistDao().getAll()) }
        }
        val first = shell()
        // Waits for both target groups to exist, so the picks below refer to loaded groups.
        await { "B" in first.state.value.liveGroups && "MB" in first.state.value.movieGroups }
        first.selectLiveGroup("B")
        first.selectMoviesGroup("MB")
        // A second view model over the same database. It can only get B and MB from what the first
        // one saved.
        val again = shell()
        await { again.state.value.selectedLiveGroup == "B" && again.state.value.selectedMoviesGroup == "MB" }
        assertEquals("B" to "MB", again.state.value.selectedLiveGroup to again.state.value.selectedMoviesGroup)
    }
}

/** Its own JVM: the shell's account writes, cut off when a test ends, would hold the DataStore that ShellBackgroundJobTest's sign-in reads. */
@RunWith(RobolectricTestRunner::class)
class ShellFavoritesGroupTest {
    /** A favourite series counts in the series tab's Favorites group; the movies tab, holding no favourite, lists none. */
    @Test
    fun favoritesGroupCountsOnlyEachTabsOwnTypes() {
        // This test seeds a single series channel and no vod.
        val app = ApplicationProvider.getApplicationContext<TvProApp>()
        runBlocking {
            AppDatabase.getInstance(app).playlistDao().insert(Playlist("fv", "Favs", "m3u", isActive = 1))
            AppDatabase.getInstance(app).channelDao().insertAll(listOf(
                Channel(name = "Fav Show", groupName = "Shows", streamUrl = "http://x/fav", type = "series", provider = "m3u", providerKey = "fv")))
        }
        val shell = AppViewModelFactory(app).create(ShellViewModel::class.java)
        // Loads the groups from the seeded playlist, as in
        // lastPickedGroupsComeBackInANewViewModel.
        runBlocking { PlaylistLoadCoroutine(0, shell)(AppDatabase.getInstance(app).playlistDao().getAll()) }
        fun await(cond: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!cond() && System.currentTimeMillis() < end) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        }
        await { "Shows" in shell.state.value.seriesGroups }
        // Favourites are keyed by the channel's streamUrl.
        shell.userLists.toggleFavorite("http://x/fav")
        await { shell.state.value.seriesGroups["\u2605 Favorites"] != null }
        // 1 is the count in the series tab. null means the movies tab has no Favorites entry at
        // all, not an entry with 0.
        assertEquals(1 to null, shell.state.value.seriesGroups["\u2605 Favorites"] to shell.state.value.movieGroups["\u2605 Favorites"])
    }
}
