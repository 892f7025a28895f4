/*
 * Renders SettingsContent's Account section in a compose test, against a local HTTP server that
 * each test instance starts as a python3 process. The account repository is built from AppModule's
 * Moshi and OkHttp, with a Retrofit SyncApi aimed at the URL the server prints first. show() wraps
 * that repository in a SettingsViewModel, selects the Account section and sets the content. Any
 * view model the screen asks its store for is a LoginViewModel on the same repository, so the
 * sign-in chooser and the settings share one session. Tests register accounts before show(), then
 * idle the main looper until the state fills.
 */
package app.ui.settings

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.test.core.app.ApplicationProvider
import account.AccountRepository
import account.PlaylistSync
import account.ProfileSync
import app.epg.EpgRepository
import app.epg.FlagHolder
import app.epg.PlanManager
import app.epg.ProfileManager
import app.epg.StatusHolder
import app.epg.UserListStore
import app.iptv.xtream.PlaylistParser
import app.iptv.xtream.PortalClient
import app.iptv.xtream.XtreamChannelLoader
import com.almenix.tv.data.network.SyncApi
import com.almenix.tv.di.AppModule
import com.almenix.tv.ui.auth.LoginViewModel
import com.almenix.tv.ui.settings.SettingsViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Account section of SettingsContent: the sign-in chooser when signed out, the account when signed in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w1280dp-h720dp-land")
class AccountSectionTest {
    /**
     * Not a rule on its own; chain wraps it so the activity registration runs first.
     */
    private val rule = createComposeRule()

    /**
     * The outer statement registers ComponentActivity with a MAIN/LAUNCHER filter in the shadow
     * package manager, so the compose rule can launch that activity.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule { base, _ ->
        object : org.junit.runners.model.Statement() {
            override fun evaluate() {
                val ctx = ApplicationProvider.getApplicationContext<Application>()
                val cn = ComponentName(ctx, ComponentActivity::class.java)
                shadowOf(ctx.packageManager).addActivityIfNotPresent(cn)
                shadowOf(ctx.packageManager).addIntentFilterForActivity(cn, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
                // The compose rule and the test run only after the registration above.
                base.evaluate()
            }
        }
    }.around(rule)

    private val ctx: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * One FlagHolder is shared by the OkHttp client and the repository.
     */
    private val flag = FlagHolder()
    /**
     * Started as the instance is constructed, one server per test. Port 0 lets the server choose a
     * port, and stderr is merged so the first line read is its output.
     */
    private val server = ProcessBuilder("python3", "stubs/server.py", "--port", "0").redirectErrorStream(true).start()
    /**
     * Lazy, so the first line is read only on first use. The greedy \S+ keeps the URL up to its
     * last slash. A line with no URL throws NullPointerException.
     */
    private val base by lazy { Regex("(http://\\S+/)").find(server.inputStream.bufferedReader().readLine().orEmpty())!!.groupValues[1] }
    /**
     * Also lazy, so it is built only after base resolves.
     */
    private val account by lazy {
        val moshi = AppModule.provideMoshi()
        AccountRepository(ctx, Retrofit.Builder().baseUrl(base).client(AppModule.provideOkHttp(ctx, flag, StatusHolder(), moshi))
            .addConverterFactory(MoshiConverterFactory.create(moshi)).build().create(SyncApi::class.java), flag)
    }

    /**
     * Ends this test's server process.
     */
    @After fun stop() { server.destroy() }

    /**
     * Builds the view model and each of its collaborators from the same database and client, then
     * shows the screen.
     */
    private fun show(): SettingsViewModel {
        val m = AppModule
        val db = m.provideDatabase(ctx)
        val http = m.provideOkHttp(ctx, flag, StatusHolder(), m.provideMoshi())
        val profiles = ProfileManager(ctx, m.provideProfileDao(db))
        // This ProfileSync is passed both to the view model and to UserListStore.
        val profileSync = ProfileSync(ctx, account, profiles, m.providePlaylistDao(db))
        val vm = SettingsViewModel(
            ctx, db, account, PlaylistParser(db, m.provideChannelDao(db), http), XtreamChannelLoader(db, http), PortalClient(db),
            EpgRepository(ctx), profiles, PlaylistSync(ctx, account, m.providePlaylistDao(db)), profileSync,
            UserListStore(ctx, profiles, profileSync), PlanManager(ctx, account),
        )
        // Handed in through LocalViewModelStoreOwner, so viewModel() calls inside SettingsContent
        // resolve through this owner's factory.
        val owner = object : ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
            override val viewModelStore = ViewModelStore()
            override val defaultViewModelProviderFactory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = LoginViewModel(account) as T
            }
        }
        // Set before setContent so the first composition already shows Account.
        vm.setSection(Section.ACCOUNT)
        rule.setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
                SettingsContent(visible = true, model = vm, focusRequester = null, openAddPlaylistDialog = false, onAddPlaylistDialogOpened = {},
                    contentFocusEnabled = true, onOpenProfiles = {}, onBack = {}, onAction = {})
            }
        }
        // Lets the first composition and its effects settle before the caller queries nodes.
        rule.waitForIdle()
        return vm
    }

    @Test fun signedOutShowsSignInChooser() {
        show()
        // With no sign-in, both chooser entries are present.
        rule.onNodeWithText("Sign in with code").assertExists()
        rule.onNodeWithText("Sign in with email").assertExists()
    }

    /** Signed in and unpaid: the account, the purchase offer, and the device list it opens; signing out. */
    @OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
    @Test fun signedInShowsAccountPlanAndDevicesThenSignsOut() {
        // A fixed ANDROID_ID names this device for the server's device list.
        android.provider.Settings.Secure.putString(ctx.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "settings-tv")
        // Registration signs the repository in before the screen exists. getOrThrow fails the test
        // on an error result.
        runBlocking { account.registerAccount("acct-${System.nanoTime()}@tv.test", "pw", "Acc").getOrThrow() }
        val vm = show()
        // The email below is read from state, so the test waits for the account to load.
        rule.waitUntil(10_000) { vm.state.value.account != null }
        rule.onNodeWithText(vm.state.value.account!!.email).assertExists()
        rule.onNodeWithText("Upgrade to Premium").assertExists()
        rule.onNodeWithText("Manage Devices").assertExists()
        // Up to 200 rounds, each idling the looper 50 ms and sleeping 20 ms, until the device list
        // is non-empty.
        vm.toggleDevices()
        repeat(200) { if (vm.state.value.devices.isNullOrEmpty()) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); Thread.sleep(20) } }
        rule.waitForIdle()
        rule.onNodeWithText("Hide Devices").assertExists()
        // The only device registered is this one, so it is first.
        rule.onNodeWithText(vm.state.value.devices!!.first().deviceName).assertExists()
        // Sign Out, pressed twice: the other profiles go with the session, and the sign-in chooser shows again.
        vm.profileManager.createProfile("Guest", "face", "#FF0000", false)
        // The Text node's parent is the focusable row, so focus and keys go to the parent.
        rule.onNodeWithText("Sign Out").onParent().requestFocus().performKeyInput { pressKey(Key.Enter); pressKey(Key.Enter) }
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Sign in with email").fetchSemanticsNodes().isNotEmpty() }
        // Only one profile is left after sign-out.
        assertEquals(1, vm.profiles.value.size)
        assertEquals(false, runBlocking { account.isLoggedIn.first() })
    }

    /** Paid by the test's own call, lifetime, 2 extra slots: premium/status reaches the plan block, the slot counts and the device limit. */
    @Test fun paidAccountShowsLifetimeAndSlotCounts() {
        // A different ANDROID_ID from the signed-in test.
        android.provider.Settings.Secure.putString(ctx.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "slots-tv")
        val email = "slots-${System.nanoTime()}@tv.test"
        runBlocking { account.registerAccount(email, "pw", "Slots").getOrThrow() }
        // A plain client call outside the app's session marks this email paid with 2 extra slots.
        // A null media type sends the JSON untyped, and the response is closed unread.
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(base + "_test/set-premium")
            .post(okhttp3.RequestBody.create(null, """{"email":"$email","extra_device_slots":2}""")).build()).execute().close()
        val vm = show()
        // Polls until both the extra-slot count and the device count are non-zero, at most 200
        // rounds.
        repeat(200) { if (vm.state.value.extraDeviceSlots == 0 || vm.state.value.deviceCount == 0) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); Thread.sleep(20) } }
        rule.waitForIdle()
        rule.onNodeWithText("Lifetime Premium").assertExists()
        // The text has two spaces after the colon; the match is exact.
        rule.onNodeWithText("You have:  2 / 5 extra slots").assertExists()
        // The device limit is the back-end's answer: 5 with premium plus the 2 bought slots.
        rule.onNodeWithText("1 / 7").assertExists()
    }
}
