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

/** The shell's view model: its background tasks (sync and push first finish 120 s after start), the cloud sync at sign-in and its movie rails. */
@RunWith(RobolectricTestRunner::class)
class ShellBackgroundJobTest {
    @Test
    fun pushRunsAfterItsDelay() {
        Stubs.start()
        val factory = AppViewModelFactory(ApplicationProvider.getApplicationContext<TvProApp>())
        factory.create(ProfileViewModel::class.java)
        val shell = factory.create(ShellViewModel::class.java)
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofSeconds(119))
        assertEquals(0, shell.state.value.syncGeneration)
        looper.idleFor(Duration.ofSeconds(1))
        val end = System.currentTimeMillis() + 10_000
        while (shell.state.value.syncGeneration == 0 && System.currentTimeMillis() < end) { Thread.sleep(50); looper.idle() }
        assertEquals(1, shell.state.value.syncGeneration)
    }

    @Test
    fun signInSendsThisDevicesProfileAndPlaylistToTheCloud() {
        Stubs.start()
        val app = ApplicationProvider.getApplicationContext<TvProApp>()
        val factory = AppViewModelFactory(app)
        val repo = factory.create(ProfileViewModel::class.java).accountRepo
        factory.create(ShellViewModel::class.java)
        runBlocking {
            AppDatabase.getInstance(app).playlistDao().insertOrUpdate(Playlist(providerKey = "up", playlistName = "Up", playlistType = "m3u", url = "http://x/up.m3u"))
            repo.registerAccount("sync-${System.nanoTime()}@t.v", "pw", "S")
        }
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (runBlocking { repo.fetchPlaylists() }.isEmpty() && System.currentTimeMillis() < end) { Thread.sleep(50); looper.idle() }
        assertTrue(runBlocking { repo.fetchPlaylists() }.any { it.providerKey == "up" })
        assertTrue(runBlocking { repo.fetchProfiles() }.any { it.name == "Profile 1" })
    }

    @Test
    fun moviesRailHoldsTheGroupsMovies() {
        val app = ApplicationProvider.getApplicationContext<TvProApp>()
        val shell = AppViewModelFactory(app).create(ShellViewModel::class.java)
        val movie = Channel(name = "Rail Movie", groupName = "Rail Group", streamUrl = "http://x/rail.mp4", type = "vod", provider = "rail", providerKey = "rail")
        runBlocking {
            AppDatabase.getInstance(app).channelDao().insertAll(listOf(movie, movie.copy(name = "Rail Show", streamUrl = "http://x/rail", type = "series")))
            shell.loadMoviesRail("rail", "Rail Group")
        }
        assertEquals(listOf("Rail Movie"), shell.state.value.movieRails["Rail Group"]?.map { it.name })
    }
}
