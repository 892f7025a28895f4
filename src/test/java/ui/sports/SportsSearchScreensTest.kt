/*
 * Runs Robolectric Compose tests of the sports schedule screen and the search overlay at a
 * 1280x720dp size. A RuleChain runs setup before the compose rule starts. That setup registers a
 * launchable ComponentActivity, opens the database and profile manager, and seeds two playlists
 * with three channels, so each test begins from the same rows. The sports test starts the Python
 * stub server for its API and drives the screen with remote-style key presses. The schedule test
 * renders ScheduleContent with local expand state. The search tests either type a query or rerun a
 * recent one, then narrow the results by playlist scope and tab.
 */
package ui.sports

import account.AccountRepository
import account.ProfileSync
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.core.app.ApplicationProvider
import app.epg.EpgRepository
import app.epg.FlagHolder
import app.epg.PlanManager
import app.epg.ProfileManager
import app.epg.UserListStore
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.Playlist
import com.almenix.tv.data.models.SportEvent
import com.almenix.tv.data.network.SportsApi
import com.almenix.tv.data.network.SyncApi
import com.almenix.tv.di.AppModule
import com.almenix.tv.ui.lists.UserListsViewModel
import com.almenix.tv.ui.search.SearchViewModel
import com.almenix.tv.ui.sports.SportsViewModel
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import search.overlay.ContentFilter
import search.overlay.SearchOverlay

/** SportsScreen and SearchOverlay over their view models, the sports stand-in and a seeded playlist. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w1280dp-h720dp")
class SportsSearchScreensTest {
    /**
     * This field carries no annotation because the chain wraps it, so the setup statement runs
     * before the compose rule.
     */
    private val rule = createComposeRule()
    private val ctx: Application get() = ApplicationProvider.getApplicationContext()
    private lateinit var server: Process
    /**
     * Both fields are assigned inside the chain's statement before base.evaluate(), so a test body
     * can rely on them.
     */
    private lateinit var db: AppDatabase
    private lateinit var profiles: ProfileManager

    // The merged manifest has no ComponentActivity for the compose rule to start, so it is registered first.
    @get:Rule val chain: RuleChain = RuleChain.outerRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                val cn = ComponentName(ctx, ComponentActivity::class.java)
                shadowOf(ctx.packageManager).addActivityIfNotPresent(cn)
                // The MAIN/LAUNCHER intent filter is added alongside the activity itself so that
                // the compose rule can launch it.
                shadowOf(ctx.packageManager).addIntentFilterForActivity(cn, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
                db = AppDatabase.getInstance(ctx)
                profiles = ProfileManager(ctx, db.profileDao())
                runBlocking {
                    // Only "ss1" is marked active. The search test shows that the default search
                    // scope returns its channels and leaves out the "ss2" channel.
                    db.playlistDao().insert(Playlist("ss1", "Demo", "xtream", isActive = 1))
                    db.playlistDao().insert(Playlist("ss2", "Other", "m3u"))
                    // Deleting both keys first means these three channels are the only rows under
                    // them, whatever an earlier run inserted.
                    db.channelDao().deleteByProviderKey("ss1"); db.channelDao().deleteByProviderKey("ss2")
                    db.channelDao().insertAll(listOf(
                        Channel(name = "Sport One", groupName = "Sports", streamUrl = "s/live/1", type = "live", provider = "ss1", providerKey = "ss1"),
                        Channel(name = "Sport Movie", streamUrl = "s/movie/1", type = "vod", provider = "ss1", providerKey = "ss1"),
                        Channel(name = "Sport Two", streamUrl = "s/live/2", type = "live", provider = "ss2", providerKey = "ss2"),
                    ))
                }
                // The compose rule and the test body run only after seeding has finished.
                base.evaluate()
            }
        }
    }.around(rule)

    /**
     * Only the sports test starts the server, hence the isInitialized check.
     */
    @After fun stop() { if (::server.isInitialized) server.destroy() }

    /**
     * Fails the test if no node shows the text within 10 s.
     */
    private fun waitText(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @OptIn(ExperimentalTestApi::class)
    @Test fun sportsListsEventsAndPlaysAMatchingChannel() {
        server = ProcessBuilder("python3", "stubs/server.py", "--port", "0").redirectErrorStream(true).start()
        // The port comes from the server's first output line. The !! throws if that line holds no
        // ":<digits>/" part.
        val port = Regex(":(\\d+)/").find(server.inputStream.bufferedReader().readLine().orEmpty())!!.groupValues[1]
        val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1:$port/").client(OkHttpClient())
            .addConverterFactory(MoshiConverterFactory.create(AppModule.provideMoshi())).build()
        val account = AccountRepository(ctx, retrofit.create(SyncApi::class.java), FlagHolder())
        val plan = PlanManager(ctx, account)
        val vm = SportsViewModel(ctx, db, retrofit.create(SportsApi::class.java), EpgRepository(ctx), profiles, plan)
        val lists = UserListsViewModel(UserListStore(ctx, profiles, ProfileSync(ctx, account, profiles, db.playlistDao())), plan)
        val played = mutableListOf<String>()
        // SportsScreen receives this counter, and the increment further down stands for a return
        // from the player.
        val returns = androidx.compose.runtime.mutableIntStateOf(0) // the shell counts returns from the player
        // The play callback records each channel's name, so the test can assert exactly what was
        // played.
        rule.setContent { SportsScreen(true, { ch, _, _ -> played += ch.name }, {}, null, returns.intValue, null, vm, lists) }
        waitText("Riverside FC")
        rule.onNodeWithText("Port Lions").assertExists()
        // The remote's centre key on a league tab keeps that league's events; on ALL, every event again.
        val tab = { name: String -> rule.onNode(hasAnyDescendant(hasText("$name (", substring = true)) and isFocusable(), useUnmergedTree = true) }
        tab("EuroLeague").requestFocus().performKeyInput { pressKey(Key.DirectionCenter) }
        // "Riverside FC" goes away while "Port Lions" stays, so only Port Lions belongs to the
        // EuroLeague tab.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Riverside FC").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Port Lions").assertExists()
        tab("ALL").requestFocus().performKeyInput { pressKey(Key.DirectionCenter) }
        waitText("Riverside FC")
        // Enter on the focused event card selects it, and the matched channels for that event
        // appear.
        rule.onNode(hasAnyDescendant(hasText("Riverside FC")) and isFocusable()).requestFocus().performKeyInput { pressKey(Key.Enter) }
        waitText("Sport One")
        rule.onNodeWithText("Sport One").performClick()
        assertEquals(listOf("Sport One"), played)
        // A thumbs-down given in the player hides the channel when the player closes.
        val event = vm.state.value.selectedEvent!!
        // The key is "thumbsdown_" plus the event id, and the value is the stream URL of the first
        // matched channel.
        profiles.prefs("tvpro_sports").edit().putString("thumbsdown_${event.id}", vm.state.value.matchedChannels.first().channel.streamUrl).commit()
        // Bumping the counter passes a new value to SportsScreen, and the wait below shows "Sport
        // One" then leaves the list.
        returns.intValue++
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Sport One").fetchSemanticsNodes().isEmpty() }
    }

    /** UPCOMING lists its first three events until See All, then every one. */
    @Test fun upcomingShowsAllOnlyAfterSeeAll() {
        // Four events start 1 to 4 hours from now, at 3,600,000 ms per hour, so they sort in order
        // of their number.
        val events = (1..4).map { SportEvent("u$it", "soccer", "Cup", homeTeam = "Home $it", awayTeam = "Away $it", startUtc = System.currentTimeMillis() + it * 3_600_000L) }
        rule.setContent {
            var expanded by remember { mutableStateOf(setOf<String>()) }
            // The seventh argument toggles a key in the expanded set and ignores null, which lets
            // "See All" expand the list.
            ScheduleContent(events, events, expanded, DayFilter.ALL, {}, {}, { k -> if (k != null) expanded = if (k in expanded) expanded - k else expanded + k }, {}, emptySet(), {})
        }
        rule.onNodeWithText("Home 3").assertExists()
        rule.onNodeWithText("Home 4").assertDoesNotExist()
        rule.onNodeWithText("See All", substring = true).performClick()
        rule.onNodeWithText("Home 4").assertExists()
    }

    @OptIn(ExperimentalTestApi::class)
    @Test fun searchShowsResultsAndATabFiltersThem() {
        val picked = mutableListOf<String>()
        // Every pick is recorded by name, so the final assert proves that exactly one result was
        // chosen.
        rule.setContent { SearchOverlay({ ch, _ -> picked += ch.name }, {}, 0, ContentFilter.ALL, SearchViewModel(ctx, db, profiles)) }
        rule.waitForIdle()
        // A centre press on the root comes before typing. The text field is then found through its
        // set-text action.
        rule.onRoot().performKeyInput { pressKey(Key.DirectionCenter) }
        rule.onNode(hasSetTextAction()).performTextInput("sport")
        rule.onNode(hasSetTextAction()).performImeAction()
        waitText("Sport Movie")
        // "Sport Two" belongs to the inactive "ss2" playlist, so it is missing until the scope
        // widens.
        rule.onNodeWithText("Sport Two").assertDoesNotExist()
        rule.onNodeWithText("All Playlists").performClick() // the same query runs again over every playlist
        waitText("Sport Two")
        rule.onNodeWithText("Movies").performClick()
        // The Movies tab keeps the vod "Sport Movie" and hides the live "Sport One".
        rule.onNodeWithText("Sport One").assertDoesNotExist()
        rule.onNodeWithText("Sport Movie").performClick()
        assertEquals(listOf("Sport Movie"), picked)
    }

    @Test fun aRecentSearchRunsAgain() {
        val earlier = SearchViewModel(ctx, db, profiles)
        // The query runs on a separate view model. The new overlay's own view model still lists it
        // under Recent Searches, so recent searches outlive the view model that made them.
        runBlocking { earlier.search("sport") }
        rule.setContent { SearchOverlay({ _, _ -> }, {}, 0, ContentFilter.ALL, SearchViewModel(ctx, db, profiles)) }
        rule.onNodeWithText("Recent Searches").assertExists()
        rule.onNodeWithText("sport").performClick()
        waitText("Sport Movie")
    }
}
