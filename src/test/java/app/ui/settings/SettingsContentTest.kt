package app.ui.settings

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.pressKey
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
import com.almenix.tv.di.AppModule
import com.almenix.tv.ui.settings.SettingsViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import theme.AppColors

/** SettingsContent lists an added playlist, the D-pad reaches Appearance, where a swatch changes the accent colour; the EPG section shows now/next; an expired plan gates other playlists. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w1280dp-h720dp-land")
class SettingsContentTest {
    private val rule = createComposeRule()
    private val server = ProcessBuilder("python3", "stubs/server.py", "--port", "0").redirectErrorStream(true).start()

    @get:Rule val chain: RuleChain = RuleChain.outerRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                val ctx = ApplicationProvider.getApplicationContext<Application>()
                val cn = ComponentName(ctx, ComponentActivity::class.java)
                shadowOf(ctx.packageManager).addActivityIfNotPresent(cn)
                shadowOf(ctx.packageManager).addIntentFilterForActivity(cn, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
                base.evaluate()
            }
        }
    }.around(rule)

    @After fun stop() { server.destroy() }

    private fun model(signIn: suspend (AccountRepository, String) -> Unit = { _, _ -> }): Pair<SettingsViewModel, String> {
        val line = server.inputStream.bufferedReader().readLine()
        val base = "http://127.0.0.1:" + (Regex(":(\\d+)/").find(line.orEmpty())?.groupValues?.get(1) ?: error(line.orEmpty()))
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        val m = AppModule
        // A fresh database each test: a collector left by an earlier test would hold the playlists' change signal.
        com.almenix.tv.data.db.AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val db = m.provideDatabase(ctx)
        val moshi = m.provideMoshi()
        val flag = FlagHolder()
        val http = m.provideOkHttp(ctx, flag, StatusHolder(), moshi)
        val account = AccountRepository(ctx, m.provideSyncApi(http, moshi), flag)
        val profiles = ProfileManager(ctx, m.provideProfileDao(db))
        val profileSync = ProfileSync(ctx, account, profiles, m.providePlaylistDao(db))
        kotlinx.coroutines.runBlocking { signIn(account, base) }
        return SettingsViewModel(
            ctx, db, account, PlaylistParser(db, m.provideChannelDao(db), http), XtreamChannelLoader(db, http), PortalClient(db),
            EpgRepository(ctx), profiles, PlaylistSync(ctx, account, m.providePlaylistDao(db)), profileSync,
            UserListStore(ctx, profiles, profileSync), PlanManager(ctx, account),
        ) to base
    }

    @OptIn(ExperimentalTestApi::class)
    @Test fun showsAddedPlaylistAndReachesAppearance() {
        val (vm, base) = model()
        var left = false
        rule.setContent {
            SettingsContent(visible = true, model = vm, focusRequester = null, openAddPlaylistDialog = false, onAddPlaylistDialogOpened = {},
                contentFocusEnabled = true, onOpenProfiles = {}, onBack = { left = true }, onAction = {})
        }
        vm.addPlaylist("$base/iptv/playlist.m3u", "UiM3u")
        idleUntil { vm.state.value.playlists.any { it.playlistName == "UiM3u" && it.channelCount > 0 } }
        // The result shows, then the screen leaves for home once and the result is cleared.
        rule.waitUntil(15_000) { left && vm.state.value.importSuccess == null }
        rule.waitForIdle()
        val p = vm.state.value.playlists.first { it.playlistName == "UiM3u" }
        rule.onNodeWithText("UiM3u  ·  M3U  ·  ${p.channelCount} channels", substring = true).assertExists()
        // Section list: Down three times to Appearance, Enter, then Right into the section.
        rule.onRoot().performKeyInput { repeat(3) { pressKey(Key.DirectionDown) }; pressKey(Key.Enter) }
        rule.waitForIdle()
        assertEquals(Section.APPEARANCE, vm.state.value.selectedSection)
        rule.onRoot().performKeyInput { pressKey(Key.DirectionRight) }
        rule.waitForIdle()
        // Focus enters level with the list's centre (a sort row); Up four times reaches the swatch row, Enter picks one.
        rule.onRoot().performKeyInput { repeat(4) { pressKey(Key.DirectionUp) }; pressKey(Key.Enter) }
        rule.waitForIdle()
        val key = vm.state.value.colorThemeKey
        assertNotEquals("default", key)
        assertEquals(AppColors.themeColors[key], AppColors.accentColor.value)
    }

    /** Signed in at the back-end stand-in after another device added [playlists] (key to name; each an M3U of this test's server) to the account, then Playlists opened. */
    private fun signedInWithCloud(vararg playlists: Pair<String, String>): SettingsViewModel {
        com.almenix.tv.Stubs.start()
        android.provider.Settings.Secure.putString(ApplicationProvider.getApplicationContext<Application>().contentResolver,
            android.provider.Settings.Secure.ANDROID_ID, "cloud-tv")
        val (vm, _) = model { account, base ->
            account.registerAccount("cloud${System.nanoTime()}@tv.test", "pw", "Cloud").getOrThrow()
            account.savePlaylists(playlists.map { (key, name) -> com.almenix.tv.data.network.PlaylistSyncDto(key, name, "m3u", "$base/iptv/playlist.m3u?$key") })
        }
        rule.setContent {
            SettingsContent(visible = true, model = vm, focusRequester = null, openAddPlaylistDialog = false, onAddPlaylistDialogOpened = {},
                contentFocusEnabled = true, onOpenProfiles = {}, onBack = {}, onAction = {})
        }
        rule.waitUntil(10_000) { vm.state.value.account != null }
        vm.setSection(Section.PLAYLISTS)
        return vm
    }

    /** Lets the main looper run (up to two minutes) until [what] holds, then lets Compose settle. */
    private fun idleUntil(what: () -> Boolean) {
        repeat(1200) { if (!what()) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50) } }
        rule.waitForIdle()
    }

    /** Signed in, a playlist another device added to the account: opening Playlists prompts, and Import all imports it. */
    @OptIn(ExperimentalTestApi::class)
    @Test fun cloudPlaylistPromptImportsAll() {
        val vm = signedInWithCloud("cloud-ui" to "Den TV")
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Import all").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("• Den TV").assertExists()
        rule.onRoot().performKeyInput { pressKey(Key.Enter) }
        idleUntil { vm.state.value.playlists.any { it.providerKey == "cloud-ui" && it.channelCount > 0 } && !vm.state.value.cloudSyncImporting }
        val count = vm.state.value.playlists.first { it.providerKey == "cloud-ui" }.channelCount
        rule.onNodeWithText("Den TV  ·  M3U  ·  $count channels", substring = true).assertExists()
        assertEquals(0, rule.onAllNodesWithText("Import all").fetchSemanticsNodes().size)
    }

    /** The prompt's Preview closes it for good (re-selecting Playlists pulls the same list) and leaves one row per cloud playlist; OK on a row imports that one. */
    @OptIn(ExperimentalTestApi::class)
    @Test fun cloudPlaylistRowImportsOne() {
        val vm = signedInWithCloud("cloud-a" to "Attic TV", "cloud-b" to "Barn TV")
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Preview").fetchSemanticsNodes().isNotEmpty() }
        rule.onRoot().performKeyInput { pressKey(Key.DirectionRight); pressKey(Key.Enter) }
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50) }
        rule.waitForIdle()
        assertEquals(0, rule.onAllNodesWithText("Preview").fetchSemanticsNodes().size)
        rule.onNodeWithText("☁ Barn TV", substring = true).performClick()
        idleUntil { vm.state.value.playlists.any { it.providerKey == "cloud-b" && it.channelCount > 0 } }
        assertEquals(listOf("cloud-b"), vm.state.value.playlists.map { it.providerKey })
        assertEquals(0, rule.onAllNodesWithText("☁ Barn TV", substring = true).fetchSemanticsNodes().size)
        rule.onNodeWithText("☁ Attic TV", substring = true).assertExists()
    }

    /** With a guide loaded for the active playlist, the EPG section shows what is on now and next. */
    @Test fun epgSectionShowsNowAndNext() {
        val (vm, base) = model()
        vm.addXtreamPlaylist("$base/iptv", "demo", "demo", "EpgX")
        idleUntil {
            val p = vm.state.value.playlists.firstOrNull { it.playlistName == "EpgX" && it.channelCount > 0 }
            p != null && vm.state.value.activeProviderKey == p.providerKey
        }
        vm.clearImportResult()
        vm.setSection(Section.EPG)
        rule.setContent {
            SettingsContent(visible = true, model = vm, focusRequester = null, openAddPlaylistDialog = false, onAddPlaylistDialogOpened = {},
                contentFocusEnabled = true, onOpenProfiles = {}, onBack = {}, onAction = {})
        }
        vm.setEpgUrlText("$base/iptv/xmltv.php?username=demo&password=demo")
        vm.refreshEpg()
        rule.waitUntil(30_000) { rule.onAllNodesWithText("Now: ", substring = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithText("Next: ", substring = true).onFirst().assertExists()
    }

    /** After the trial has run out, another playlist than the active one opens the premium gate, not its options. */
    @Test fun expiredPlanGatesOtherPlaylists() {
        ApplicationProvider.getApplicationContext<Application>().getSharedPreferences("plan_prefs", 0).edit()
            .putLong("first_install_ms", System.currentTimeMillis() - 8 * 86_400_000L).commit()
        val (vm, base) = model()
        rule.setContent {
            SettingsContent(visible = true, model = vm, focusRequester = null, openAddPlaylistDialog = false, onAddPlaylistDialogOpened = {},
                contentFocusEnabled = true, onOpenProfiles = {}, onBack = {}, onAction = {})
        }
        vm.addPlaylist("$base/iptv/playlist.m3u", "GateA")
        vm.addXtreamPlaylist("$base/iptv", "demo", "demo", "GateB")
        val mine = { vm.state.value.playlists.filter { it.playlistName.startsWith("Gate") && it.channelCount > 0 } }
        // Each import activates its playlist when it ends: wait until the state shows the last activation.
        val settled = { mine().size == 2 && mine().any { it.providerKey == vm.state.value.activeProviderKey } &&
            kotlinx.coroutines.runBlocking { vm.db.playlistDao().getActiveKey() } == vm.state.value.activeProviderKey }
        idleUntil(settled)
        vm.clearImportResult()
        val other = mine().first { it.providerKey != vm.state.value.activeProviderKey }
        rule.onNodeWithText(other.playlistName, substring = true).performClick()
        rule.waitForIdle()
        assertEquals("Upgrade to manage additional playlists", vm.state.value.premiumGateMessage)
    }

    /** Player > PIN Lock: changing the PIN or turning the lock off asks for the stored PIN, and only it goes through. */
    @OptIn(ExperimentalTestApi::class)
    @Test fun pinLockChangesAndTurnsOffOnlyWithThePin() {
        val (vm, _) = model()
        vm.setPin("1234")
        vm.setPinLockEnabled(true)
        vm.setSection(Section.PLAYER)
        rule.setContent {
            SettingsContent(visible = true, model = vm, focusRequester = null, openAddPlaylistDialog = false, onAddPlaylistDialogOpened = {},
                contentFocusEnabled = true, onOpenProfiles = {}, onBack = {}, onAction = {})
        }
        // Each of the dialog's two fields: Enter edits it, Back leaves it, Down moves on; then Enter on the button.
        val typeTwice = { pin: String ->
            repeat(2) {
                rule.onRoot().performKeyInput { pressKey(Key.Enter) }
                rule.onNode(hasSetTextAction()).performTextInput(pin)
                rule.onRoot().performKeyInput { pressKey(Key.Back); pressKey(Key.DirectionDown) }
            }
            rule.onRoot().performKeyInput { pressKey(Key.Enter) }
            rule.waitForIdle()
        }
        val open = { row: String ->
            rule.onNodeWithText(row).onParent().requestFocus().performKeyInput { pressKey(Key.Enter) }
            rule.onNodeWithText("Enter PIN").assertExists()
        }
        // Change PIN asks for the stored PIN first: a wrong one opens nothing, the right one the new PIN's dialog.
        open("Change PIN")
        typeTwice("0000")
        assertEquals(1, rule.onAllNodesWithText("Change PIN").fetchSemanticsNodes().size)
        open("Change PIN")
        typeTwice("1234")
        typeTwice("5678")
        assertEquals(true, vm.verifyPin("5678"))
        open("PIN Lock")
        typeTwice("1234")
        assertEquals(true, vm.state.value.pinLockEnabled)
        open("PIN Lock")
        typeTwice("5678")
        assertEquals(false, vm.state.value.pinLockEnabled)
    }

    /** About: the check shows its failure (a closed port), then version 1.1.0 and its notes; install downloads the APK and opens the installer. */
    @OptIn(ExperimentalTestApi::class)
    @Test fun aboutChecksAndInstallsUpdate() {
        val (vm, base) = model()
        val app = ApplicationProvider.getApplicationContext<Application>()
        val prefs = app.getSharedPreferences("tvpro_update", 0)
        prefs.edit().putString("working_url", "http://127.0.0.1:1/update/latest.json").commit()
        vm.setSection(Section.ABOUT)
        rule.setContent {
            SettingsContent(visible = true, model = vm, focusRequester = null, openAddPlaylistDialog = false, onAddPlaylistDialogOpened = {},
                contentFocusEnabled = true, onOpenProfiles = {}, onBack = {}, onAction = {})
        }
        val press = { row: String -> rule.onNodeWithText(row).onParent().requestFocus().performKeyInput { pressKey(Key.Enter) } }
        press("Check for updates")
        rule.waitUntil(10_000) { rule.onAllNodesWithText("refused", substring = true).fetchSemanticsNodes().isNotEmpty() }
        prefs.edit().putString("working_url", "$base/update/latest.json").commit()
        press("Check for updates")
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Version 1.1.0 available").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Stand-in release").assertExists()
        press("Install 1.1.0")
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        rule.onNodeWithText("100%").assertExists()
    }
}
