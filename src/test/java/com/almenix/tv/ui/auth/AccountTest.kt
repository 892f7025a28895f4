/*
 * Exercises account flows against a local server started per test by python3, using the app's own
 * SyncApi, OkHttp client and AccountRepository, and LoginRoute inside a launched activity for the
 * code sign-in. start() takes the server's port from its first output line, sets ANDROID_ID to
 * tv-1 and builds the Retrofit API. Tests then create accounts, switch ANDROID_ID to act as
 * another device, and call _test/set-premium directly to change a plan. Coroutines resume on the
 * paused main looper, so until() advances it in 100 ms steps and gives up after 600 rounds.
 * signIn() builds on until() to drive LoginViewModel through email mode.
 */
package com.almenix.tv.ui.auth

import account.AccountRepository
import account.ProfileSync
import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocusable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.test.core.app.ActivityScenario
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import app.epg.FlagHolder
import app.epg.PlanManager
import app.epg.ProfileManager
import app.epg.StatusHolder
import app.epg.UserListStore
import app.login.screen.LoginMode
import app.login.screen.LoginRoute
import com.almenix.tv.R
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.network.SyncApi
import com.almenix.tv.di.AppModule
import com.almenix.tv.ui.lists.UserListsViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** Sign-in, devices, session, premium gate and cloud sync over the back-end stand-in, through the app's own clients. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountTest {
    /**
     * Set in start() before each test and destroyed in stop().
     */
    private lateinit var server: Process
    private lateinit var base: String
    private lateinit var api: SyncApi
    private val ctx: Application get() = ApplicationProvider.getApplicationContext()
    private val flag = FlagHolder()
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun start() {
        server = ProcessBuilder("python3", "stubs/server.py", "--port", "0").redirectErrorStream(true).start()
        base = "http://127.0.0.1:" + Regex(":(\\d+)/").find(server.inputStream.bufferedReader().readLine().orEmpty())!!.groupValues[1] + "/"
        // Set before any client is built, so every sign-in starts as tv-1.
        device("tv-1")
        val moshi = AppModule.provideMoshi()
        api = Retrofit.Builder().baseUrl(base).client(AppModule.provideOkHttp(ctx, flag, StatusHolder(), moshi))
            .addConverterFactory(MoshiConverterFactory.create(moshi)).build().create(SyncApi::class.java)
    }

    @After fun stop() { server.destroy() }

    /**
     * Writing ANDROID_ID changes the device id that later sign-ins send.
     */
    private fun device(id: String) = Settings.Secure.putString(ctx.contentResolver, Settings.Secure.ANDROID_ID, id)

    /**
     * A plain client with no session, for the server's test paths. The response is closed unread.
     */
    private fun post(path: String, json: String) =
        OkHttpClient().newCall(Request.Builder().url(base + path).post(json.toRequestBody()).build()).execute().close()

    private fun until(what: () -> Boolean) {
        // Idles first, then checks, so at least one 100 ms step always runs. The limit is 600
        // rounds, about 60 s of looper time plus 12 s of sleep.
        repeat(600) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); if (what()) return; Thread.sleep(20) }
        error("timed out")
    }

    /**
     * A fresh repository on the shared api and flag each call, using email mode and password pw.
     */
    private fun signIn(email: String, register: Boolean = false) = LoginViewModel(AccountRepository(ctx, api, flag)).apply {
        switchMode(LoginMode.EMAIL); onEmailChange(email); onPasswordChange("pw")
        if (register) register() else login()
        // Returns on success or on any error, so callers can assert either outcome.
        until { state.value.isLoggedIn || state.value.error != null }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test fun registerSignInByEmailAndCodeRenameDeviceSessionEndsAndSignOut() {
        // Registering signs in, and this repository is the one the later calls use.
        val account = signIn("ann@tv.test", register = true).also { assertTrue(it.state.value.isLoggedIn) }.accountRepo
        runBlocking { account.logout() }
        assertTrue(signIn("ann@tv.test").state.value.isLoggedIn)
        runBlocking { account.logout() }

        // The device code sign-in, through the screen.
        var signedIn = false
        val vm = LoginViewModel(AccountRepository(ctx, api, flag))
        // The shadow package manager must know ComponentActivity before ActivityScenario can
        // launch it.
        shadowOf(ctx.packageManager).addActivityIfNotPresent(ComponentName(ctx, ComponentActivity::class.java))
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent { LoginRoute(onLoginSuccess = { signedIn = true }, viewModel = vm) }
        }
        // Targets the focusable node that contains the chooser's text, since the text itself takes
        // no key input.
        compose.onNode(isFocusable() and hasAnyDescendant(hasText("Sign in with code"))).performKeyInput { pressKey(Key.Enter) }
        // The link URL string appears once the code screen is up.
        until { compose.onAllNodesWithText(ctx.getString(R.string.link_url)).fetchSemanticsNodes().isNotEmpty() }
        // The code is the first text containing two spaces, with its spaces removed.
        val code = compose.onNode(hasText("  ", substring = true)).fetchSemanticsNode().config[SemanticsProperties.Text][0].text.replace(" ", "")
        // Confirms the code from outside the app with the account's credentials.
        post("link", """{"code":"$code","email":"ann@tv.test","password":"pw"}""")
        // Advances the compose clock 500 ms each round so the screen's timed work moves on until
        // onLoginSuccess fires.
        until { compose.mainClock.advanceTimeBy(500); signedIn }

        runBlocking {
            // single(): every sign-in so far used ANDROID_ID tv-1, so the account holds exactly
            // one device.
            account.renameDevice(account.fetchDevices().single().deviceId, "Living room")
            assertEquals("Living room", account.fetchDevices().single().deviceName)
            // Called on api directly, so the repository still holds the old token.
            api.refreshToken("Bearer " + account.getAuthToken()) // the server forgets the stored token
            // The failure is discarded; only the expired flag it sets is checked.
            runCatching { account.fetchDevices() }
            assertTrue(account.sessionExpired.value)
            account.clearSessionExpired()
            // Once the expired flag is cleared, the repository reports signed out.
            assertFalse(account.isLoggedIn.first())
        }
    }

    @Test fun deviceLimitReachesTheLoginState() {
        // Registered on tv-1; tv-2 then adds a second device to an unpaid account.
        signIn("bo@tv.test", register = true)
        device("tv-2")
        val vm = signIn("bo@tv.test")
        assertFalse(vm.state.value.isLoggedIn)
        // The first argument makes the assertion show the actual error text when it fails.
        assertTrue(vm.state.value.error!!, vm.state.value.error!!.contains("1-device limit"))
    }

    @Test fun premiumGateOpensOnlyWhenPaidAndFavouritesAndContinueWatchingComeBackAfterPushAndPull() = runBlocking {
        // The 7-day trial is over.
        ctx.getSharedPreferences("plan_prefs", 0).edit().putLong("first_install_ms", System.currentTimeMillis() - 8 * 86_400_000L).commit()
        // Built before the plan reads it, over the same api.
        val account = AccountRepository(ctx, api, flag)
        account.registerAccount("di@tv.test", "pw", "Di").getOrThrow()
        val db = AppDatabase.getInstance(ctx)
        val profiles = ProfileManager(ctx, db.profileDao())
        val sync = ProfileSync(ctx, account, profiles, db.playlistDao())
        val plan = PlanManager(ctx, account)
        // UserListsViewModel checks the plan before each favourite toggle.
        val lists = UserListsViewModel(UserListStore(ctx, profiles, sync), plan)

        // Read while unpaid and past the trial, so the gate is closed.
        plan.refreshFromRepo()
        lists.toggleFavorite("u/live/1")
        assertEquals("Upgrade to use favorites", lists.premiumGateMessage.value)
        // The blocked toggle also leaves the list unchanged.
        assertFalse(lists.isFavorite("u/live/1"))

        post("_test/set-premium", """{"email":"di@tv.test"}""")
        // Re-read after the server marks the account paid, so the same toggle now goes through.
        plan.refreshFromRepo()
        // A movie part-watched: its duration, time and playlist go out and come back under the player's keys.
        val h = "u/movie/9".hashCode()
        val cw = profiles.prefs("tvpro_continue_watching")
        // 60 s into a 600 s movie, last updated at 1000 ms, from playlist pk.
        cw.edit().putString("url_$h", "u/movie/9").putLong("pos_$h", 60_000L).putLong("dur_$h", 600_000L)
            .putLong("ts_$h", 1_000L).putString("cw_pk_$h", "pk").commit()
        lists.toggleFavorite("u/live/1")
        assertTrue(lists.isFavorite("u/live/1"))

        // The toggle pushes the profile; once the server has it, the local list is wiped and pulled back.
        val pushed = { runBlocking { account.pullSync(profiles.activeProfileId())?.favorites } == listOf("u/live/1") }
        // Up to 200 × 50 ms = 10 s for the push to land. There is no failure here on timeout; the
        // reads below fail instead.
        repeat(200) { if (!pushed()) Thread.sleep(50) }
        val entry = account.pullSync(profiles.activeProfileId())!!.continueWatching.single()
        // The 600_000 ms duration goes out as 600 seconds, while the timestamp and playlist key
        // pass through unchanged.
        assertEquals(listOf(600, 1_000L, "pk"), listOf(entry.durationSec, entry.updatedAt, entry.providerKey))
        profiles.prefs("tvpro_user_lists").edit().clear().commit()
        cw.edit().clear().commit()
        // Pulls every profile back after both local stores were wiped.
        sync.pullAllProfiles()
        // A new store reads favourites from the pulled data, not from the list that made the
        // toggle.
        assertEquals(setOf("u/live/1"), UserListStore(ctx, profiles, sync).favoriteUrls.value)
        // The duration comes back as 600_000 ms, the seconds converted again.
        assertEquals(listOf(600_000L, 1_000L, "pk"), listOf(cw.getLong("dur_$h", 0L), cw.getLong("ts_$h", 0L), cw.getString("cw_pk_$h", null)))
    }
}
