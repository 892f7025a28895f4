/*
 * Checks that a movie whose progress the player saved shows in Continue Watching on a kids
 * profile's home screen. All view models come from AppViewModelFactory over TvProApp, so they
 * share one graph: the shell's profile manager creates and activates the kids profile, and the
 * player saves the progress that the home view model then loads. The home screen is rendered in a
 * bare ComponentActivity with a ViewModelStoreOwner that hands back that same home view model.
 */
package com.almenix.tv.ui.home

import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.home.kidsHomeScreen
import com.almenix.tv.AppViewModelFactory
import com.almenix.tv.Stubs
import com.almenix.tv.TvProApp
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.player.PlayerViewModel
import com.almenix.tv.ui.shell.ShellViewModel
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A movie the player saved progress for shows in continue watching on a kids profile's home (view models from TvProApp's graph). */
@RunWith(RobolectricTestRunner::class)
class ContinueWatchingTest {
    /**
     * Runs in the constructor so the stub server is up before the test body builds any URL from
     * Stubs.PORT.
     */
    init { Stubs.start() }

    @get:Rule val compose = createEmptyComposeRule()

    @Test fun playedMovieShowsOnKidsHome() {
        val app = ApplicationProvider.getApplicationContext<TvProApp>()
        val factory = AppViewModelFactory(app)
        val profiles = factory.create(ShellViewModel::class.java).profileMgr
        // The kids profile is made active before HomeViewModel is created, so home loads that
        // profile's data.
        profiles.setActiveProfile(profiles.createProfile("Mia", "avatar_1", "#FF7043", isKids = true)!!.profileId)
        val home = factory.create(HomeViewModel::class.java)
        val movie = Channel(name = "Night Express", streamUrl = "http://127.0.0.1:${Stubs.PORT}/iptv/movie/demo/demo/2002.mp4", type = "vod", provider = "cw")
        // 90 of 600 seconds played, which is partway through.
        factory.create(PlayerViewModel::class.java).saveProgress(movie, 90_000L, 600_000L, sync = true)
        // Idles the main looper up to 200 times, and stops idling once the continue-watching list
        // is not empty.
        repeat(200) { if (home.state.value.continueWatching.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) } }

        // Its factory returns the existing home view model for any class, so the screen's view
        // model lookup gets the instance that already loaded the movie.
        val owner = object : ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
            override val viewModelStore = ViewModelStore()
            override val defaultViewModelProviderFactory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST") override fun <T : ViewModel> create(modelClass: Class<T>) = home as T
            }
        }
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent {
                CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
                    kidsHomeScreen(true, 0, "Mia", { false }, {}, {}, FocusRequester(), true, true, false)
                }
            }
        }
        compose.onNodeWithText("Continue Watching").assertExists()
        compose.onNodeWithText("Night Express").assertExists()
        // Asserts the kids home also shows a "Movies" text.
        compose.onNodeWithText("Movies").assertExists()
    }
}
