/*
 * Exercises the TV guide view model and its composable screen over a playlist imported from the
 * local server process, together with that server's XMLTV guide. setUp starts the server, runs the
 * import under playlist key "xt", adds one extra live channel and an active playlist row with
 * credentials and an EPG URL, builds the view model, calls init and waits until the first channel
 * has a current programme. Later tests depend on that order: guide data must be loaded before any
 * assertion or composition. The screen tests drive everything with D-pad key presses on the
 * "tv_guide" node and check the view model state, recording rows and the text that appears.
 */
package com.almenix.tv.ui.livetv

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.unit.dp
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performKeyPress
import androidx.compose.ui.test.pressKey
import androidx.test.core.app.ApplicationProvider
import account.AccountRepository
import account.ProfileSync
import app.epg.EpgRepository
import app.epg.FlagHolder
import app.epg.PlanManager
import app.epg.RecordingController
import app.epg.ProfileManager
import app.epg.StatusHolder
import app.epg.UserListStore
import app.iptv.xtream.XtreamChannelLoader
import app.iptv.xtream.runXtreamImport
import app.tvguide.EpgFavoriteToggler
import app.tvguide.TvGuideScreen
import app.iptv.xtream.PortalClient
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.media3.ui.PlayerView
import com.almenix.tv.ui.player.PlayerViewModel
import org.json.JSONObject
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.Playlist
import com.almenix.tv.di.AppModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs

/** The guide's view model over an Xtream playlist imported from the stand-in provider, with its XMLTV. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TvGuideViewModelTest {
    private lateinit var server: Process
    private lateinit var vm: TvGuideViewModel
    private lateinit var base: String
    /**
     * A factory rather than an instance: each call builds a new PlayerViewModel with its own
     * ProfileSync, and only the tests that pass a player to TvGuideScreen call it.
     */
    private lateinit var players: () -> PlayerViewModel
    /**
     * createComposeRule hosts content in a ComponentActivity, so that activity is registered with
     * Robolectric's package manager as the rule is created, before any test launches it.
     */
    @get:Rule val compose = createComposeRule().also {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }

    @Before fun setUp() {
        server = ProcessBuilder("python3", "stubs/server.py", "--port", "0").redirectErrorStream(true).start()
        val line = server.inputStream.bufferedReader().readLine()
        // The port is taken from the first line the server prints; if nothing matches, setUp fails
        // and shows that line.
        val port = Regex(":(\\d+)/").find(line.orEmpty())?.groupValues?.get(1) ?: error("stub server: $line")
        base = "http://127.0.0.1:$port/iptv"
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        val db = AppDatabase.getInstance(ctx)
        val moshi = AppModule.provideMoshi()
        val http = AppModule.provideOkHttp(ctx, FlagHolder(), StatusHolder(), moshi)
        val profiles = ProfileManager(ctx, db.profileDao())
        val account = AccountRepository(ctx, AppModule.provideSyncApi(http, moshi), FlagHolder())
        runBlocking {
            // Fills the database with the provider's channels under key "xt", using demo
            // credentials against the local base.
            runXtreamImport(XtreamChannelLoader(db, http), base, "demo", "demo", "xt", null)
            // One more live channel in a "News" group and under the same key, so it appears
            // alongside the imported ones.
            db.channelDao().insertAll(listOf(Channel(name = "News Two", groupName = "News", streamUrl = "$base/live/demo/demo/1009.ts",
                type = "live", provider = "xtream", providerKey = "xt")))
            // The playlist row's key matches the channels' providerKey and it is marked active;
            // its epgUrl points the guide at the server's XMLTV, which getNow and getNext later
            // read.
            db.playlistDao().insert(Playlist("xt", "Demo", "xtream", isActive = 1,
                credentials = """{"server":"$base","username":"demo","password":"demo"}""",
                epgUrl = "$base/xmltv.php?username=demo&password=demo"))
        }
        vm = TvGuideViewModel(ctx, db, EpgRepository(ctx), UserListStore(ctx, profiles, ProfileSync(ctx, account, profiles, db.playlistDao())),
            profiles, PlanManager(ctx, account))
        // Built inside a lambda so that a test which never shows a player does not construct one.
        players = { val sync = ProfileSync(ctx, account, profiles, db.playlistDao())
            PlayerViewModel(ctx, EpgRepository(ctx), UserListStore(ctx, profiles, sync), PlanManager(ctx, account), profiles, db.playlistDao(), sync) }
        vm.init("xt", null)
        // Waits for two things: the channel list, and EPG data for its first entry, so every test
        // starts with programmes available.
        await { vm.state.value.channels.isNotEmpty() && vm.getNow(vm.state.value.channels[0]) != null }
    }

    @After fun tearDown() { server.destroy() }

    /**
     * Checks the condition before each wait, so a condition that is already true returns at once;
     * past the 20-second deadline it fails and prints the current state.
     */
    private fun await(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out: ${vm.state.value}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /**
     * The first group is selected by default; the current programme spans now, and the next one
     * starts no earlier than the current one ends.
     */
    @Test fun loadsGroupChannelsWithNowAndNext() {
        val s = vm.state.value
        assertTrue(s.groups.isNotEmpty())
        assertEquals(s.groups.keys.first(), s.selectedGroup)
        val ch = s.channels[0]
        val now = vm.getNow(ch)!!
        assertTrue(now.start <= System.currentTimeMillis() && System.currentTimeMillis() < now.end)
        assertTrue(vm.getNext(ch)!!.start >= now.end)
    }

    @Test fun zapSelectsNextChannel() {
        val channels = vm.state.value.channels
        vm.setActiveChannel(channels[0])
        // zap(1) from the first channel returns the second, makes it the playing channel and puts
        // it at the front of the recent list.
        assertEquals(channels[1], vm.zap(1))
        assertEquals(channels[1], vm.state.value.playingChannel)
        assertEquals(channels[1], vm.state.value.recentChannels.first())
    }

    @Test fun favouriteChangesTheGuide() {
        val group = vm.state.value.selectedGroup!!
        vm.toggleFavorite(vm.state.value.channels[0])
        // The favourites group is updated after the toggle rather than at once, so the test waits
        // for its count to reach 1; the selected group must not move.
        await { vm.state.value.groups[TvGuideViewModel.FAVORITES_GROUP] == 1 }
        assertEquals(group, vm.state.value.selectedGroup)
    }

    @Test fun hiddenGroupLeavesTheGuideAndComesBack() {
        val group = vm.state.value.selectedGroup!!
        // The hidden-groups key ends in the playlist key; the view model picks up the change by
        // itself, so the test waits for both the group and its channels to leave the guide.
        vm.settingsPrefs.edit().putStringSet("hidden_groups_xt", setOf(group)).apply()
        await { group !in vm.state.value.groups && vm.state.value.channels.none { it.groupName == group } }
        vm.settingsPrefs.edit().remove("hidden_groups_xt").apply()
        await { group in vm.state.value.groups }
    }

    @Test fun programmeDetailsData() {
        val ch = vm.state.value.channels[0]
        // The schedule must be in ascending start order with at least two entries; the recent past
        // holds only programmes that have already ended.
        val schedule = vm.getSchedule(ch)
        assertTrue(schedule.size >= 2)
        assertEquals(schedule.sortedBy { it.start }, schedule)
        val past = vm.getRecentPast(ch)
        assertTrue(past.all { it.end <= System.currentTimeMillis() })
        assertTrue(vm.canRecord())
        assertTrue(vm.canCatchUp(ch))
        // Catch-up for the first scheduled programme must give a URL on the timeshift path
        // carrying the playlist's credentials.
        val url = vm.buildCatchupUrl(ch, schedule.first())
        assertNotNull(url)
        assertTrue(url!!.contains("/timeshift/demo/demo/"))
    }

    @Test fun guideScreenShowsProgrammesAndDpadZaps() {
        val channels = vm.state.value.channels
        val fr = FocusRequester()
        // The screen is given the test's view model; fr is the entry point that focus requests
        // use.
        compose.setContent { TvGuideScreen(true, "", "", null, fr, { _, _ -> }, {}, {}, {}, null, false, false, vm) }
        compose.runOnIdle { fr.requestFocus() }
        compose.onAllNodesWithText(vm.getNow(channels[0])!!.title, substring = true).onFirst().assertExists()
        // A channel's row spans the twelve-hour timeline (2880 dp): what shows plus what scrolls.
        val row = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange) and
            hasAnyDescendant(hasText(vm.getNow(channels[0])!!.title, substring = true)), useUnmergedTree = true).onFirst().fetchSemanticsNode()
        // The visible width plus the maximum scroll offset must come to 2880 dp in pixels, to
        // within 1 px.
        assertEquals(with(compose.density) { 2880.dp.toPx() },
            row.boundsInRoot.width + row.config[SemanticsProperties.HorizontalScrollAxisRange].maxValue(), 1f)
        // Down moves from the first channel to the second, and Center starts playing it, as the
        // state check confirms.
        compose.onNodeWithTag("tv_guide").performKeyInput { pressKey(Key.DirectionDown); pressKey(Key.DirectionCenter) }
        compose.runOnIdle { assertEquals(channels[1].streamUrl, vm.state.value.playingChannel?.streamUrl) }
        // Centre again goes fullscreen, a third shows the control bar; its third button records the playing channel.
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        // Registers 100_000 total, free and available blocks for the recording storage path, so
        // StatFs queries on it report room.
        ShadowStatFs.registerStats(RecordingController.getInstance(ctx).getStoragePath(), 100_000, 100_000, 100_000)
        // Each key is sent as a separate input on the guide node.
        for (k in listOf(Key.DirectionCenter, Key.DirectionCenter, Key.DirectionRight, Key.DirectionRight, Key.DirectionRight)) {
            compose.onNodeWithTag("tv_guide").performKeyInput { pressKey(k) }
        }
        compose.onNodeWithText("Record").assertExists()
        compose.onNodeWithTag("tv_guide").performKeyInput { pressKey(Key.DirectionCenter) }
        compose.onNodeWithText("Stop Rec").assertExists()
        // Reads the recording table to confirm an active row exists for the channel now playing.
        assertTrue(AppDatabase.getInstance(ctx).recordingDao().getActive().any { it.streamUrl == channels[1].streamUrl })
        // Left opens the channel drawer (ChannelGroupsDrawer), left again its groups column.
        for (k in listOf(Key.Back, Key.DirectionLeft, Key.DirectionLeft)) compose.onNodeWithTag("tv_guide").performKeyInput { pressKey(k) }
        compose.onNodeWithText("Groups").assertExists()
        compose.onNodeWithText("Channels").assertExists()
        // Two Backs close the drawer's two levels before the next navigation.
        repeat(2) { compose.onNodeWithTag("tv_guide").performKeyInput { pressKey(Key.Back) } }
        compose.onNodeWithTag("tv_guide").performKeyInput { pressKey(Key.DirectionUp); pressKey(Key.DirectionRight); pressKey(Key.DirectionCenter) }
        // onFirst is used because more than one "Close" node may be present.
        compose.onAllNodesWithText("Close").onFirst().assertExists()
    }

    /**
     * Records the current programme, schedules the next one and sets a reminder on it, all through
     * the programme details menu.
     */
    @Test fun programmeDetailsRecordScheduleAndReminder() {
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        // Same free-space registration as in the guide test, so the recording starts.
        ShadowStatFs.registerStats(RecordingController.getInstance(ctx).getStoragePath(), 100_000, 100_000, 100_000)
        val ch = vm.state.value.channels[0]
        val next = vm.getNext(ch)!!
        val dao = AppDatabase.getInstance(ctx).recordingDao()
        val fr = FocusRequester()
        compose.setContent { TvGuideScreen(true, "", "", null, fr, { _, _ -> }, {}, {}, {}, null, false, false, vm) }
        // keys refocuses fr first, so every key sequence starts from the same place in the guide
        // whatever the previous dialog left focused.
        fun keys(k: List<Key>) { compose.runOnIdle { fr.requestFocus() }; compose.onNodeWithTag("tv_guide").performKeyInput { k.forEach { pressKey(it) } } }
        // pick sends its keys to the node showing the option: downs Down presses and then Center.
        fun pick(option: String, downs: Int) = compose.onNodeWithText(option).performKeyInput { repeat(downs) { pressKey(Key.DirectionDown) }; pressKey(Key.DirectionCenter) }
        keys(listOf(Key.DirectionRight, Key.DirectionCenter))
        pick("Record", 2)
        // The active recording must match the channel and the current programme's title.
        compose.runOnIdle { assertTrue(dao.getActive().any { it.streamUrl == ch.streamUrl && it.programTitle == vm.getNow(ch)!!.title }) }
        keys(listOf(Key.DirectionRight, Key.DirectionCenter))
        pick("Schedule Recording", 2)
        // The scheduled row must start exactly at the next programme's start.
        compose.runOnIdle { assertTrue(dao.getScheduled().any { it.streamUrl == ch.streamUrl && it.scheduledStart == next.start }) }
        compose.onNodeWithText("Recording scheduled for ${next.title}").assertExists()
        keys(listOf(Key.DirectionCenter))
        pick("Set Reminder", 3)
        compose.onNodeWithText("Remove Reminder").assertExists()
        // Reminders are looked up on the singleton toggler by channel name, programme title and
        // start time.
        assertTrue(EpgFavoriteToggler.instance!!.isReminderSet(ch.name, next.title, next.start))
    }

    @Test fun groupsDrawerPicksAGroup() {
        val first = vm.state.value.channels[0]
        // The second group key is used, so selecting it means moving one row down from the first
        // group.
        val target = vm.state.value.groups.keys.elementAt(1)
        val fr = FocusRequester()
        compose.setContent { TvGuideScreen(true, "", "", null, fr, { _, _ -> }, {}, {}, {}, null, false, false, vm) }
        compose.runOnIdle { fr.requestFocus() }
        compose.onNodeWithTag("tv_guide").performKeyInput { pressKey(Key.DirectionLeft) }
        compose.onNodeWithText(target).assertExists()
        compose.onNodeWithTag("tv_guide").performKeyInput { pressKey(Key.DirectionDown); pressKey(Key.DirectionCenter) }
        // Changing groups reloads the channel list afterwards, so the test waits for the target
        // group and a non-empty list.
        await { vm.state.value.selectedGroup == target && vm.state.value.channels.isNotEmpty() }
        assertTrue(vm.state.value.channels.all { it.groupName == target })
        compose.onAllNodesWithText(vm.state.value.channels[0].name).onFirst().assertExists()
        // The first channel of the old group must no longer be shown anywhere.
        compose.onAllNodesWithText(first.name).assertCountEquals(0)
    }

    @Test fun portalChannelPreviewPlaysTheLinkThePortalGives() {
        val db = AppDatabase.getInstance(ApplicationProvider.getApplicationContext())
        val mac = "00:1A:79:00:00:01"
        // Imports from the server's portal path with a fixed MAC under key "pt"; the result's
        // token and base URL go into the playlist credentials.
        val res = runBlocking { PortalClient(db).runImport("$base/portal", mac, null, null, null, "pt") }
        runBlocking { db.playlistDao().insert(Playlist("pt", "Portal", "portal",
            credentials = JSONObject().put("mac", mac).put("token", res.token).put("baseUrl", res.baseUrl).toString())) }
        // Making "pt" the active playlist switches the guide to portal channels, which the test
        // waits for after composing.
        runBlocking { db.playlistDao().setActivePlaylist("pt") }
        val fr = FocusRequester()
        compose.setContent { TvGuideScreen(true, "", "", null, fr, { _, _ -> }, {}, {}, {}, null, false, false, vm, players()) }
        await { vm.state.value.channels.firstOrNull()?.provider == "portal" }
        compose.runOnIdle { fr.requestFocus() }
        // Centre plays the first portal channel and goes fullscreen.
        compose.onNodeWithTag("tv_guide").performKeyInput { pressKey(Key.DirectionCenter); pressKey(Key.DirectionCenter) }
        // The rule is cast to reach its activity and walk the real view tree, where the player
        // view lives.
        val activity = (compose as AndroidComposeTestRule<*, *>).activity as ComponentActivity
        // Flattens the view hierarchy depth-first, the root included.
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        // Waits until some PlayerView's current item has a URI on the "/iptv/play/itv/" path;
        // while there is no item, the chain yields null and toString gives "null", so polling
        // continues.
        await { views(activity.window.decorView).firstNotNullOfOrNull { (it as? PlayerView)?.player }?.currentMediaItem
            ?.localConfiguration?.uri.toString().contains("/iptv/play/itv/") }
    }

    @Test fun fullscreenBarMultiViewNeedsPremium() {
        val fr = FocusRequester()
        compose.setContent { TvGuideScreen(true, "", "", null, fr, { _, _ -> }, {}, {}, {}, null, false, false, vm, players()) }
        compose.runOnIdle { fr.requestFocus() }
        // Centre plays, goes fullscreen and shows the bar; the sixth button (after channels, favourite, record, aspect, catch-up) is Multi-View.
        for (k in List(3) { Key.DirectionCenter } + List(6) { Key.DirectionRight } + Key.DirectionCenter) {
            compose.onNodeWithTag("tv_guide").performKeyInput { pressKey(k) }
        }
        // Unpaid (the install trial does not count): the gate shows and multi-view does not open.
        compose.onNodeWithText("Upgrade to use multi-view").assertExists()
        compose.onAllNodesWithText("Press OK to add").assertCountEquals(0)
    }

    @Test fun fullscreenGoLiveAndDrawerLongPress() {
        val fr = FocusRequester()
        compose.setContent { TvGuideScreen(true, "", "", null, fr, { _, _ -> }, {}, {}, {}, null, false, false, vm) }
        compose.runOnIdle { fr.requestFocus() }
        val guide = compose.onNodeWithTag("tv_guide")
        // Centre plays, goes fullscreen, shows the bar and pauses: behind live, GO LIVE is the eighth button (after Settings).
        repeat(4) { guide.performKeyInput { pressKey(Key.DirectionCenter) } }
        compose.onNodeWithText("BEHIND").assertExists()
        // Eight Rights reach GO LIVE and Center activates it, which brings playback back to live
        // and removes "BEHIND".
        for (k in List(8) { Key.DirectionRight } + Key.DirectionCenter) guide.performKeyInput { pressKey(k) }
        compose.onNodeWithText("BEHIND").assertDoesNotExist()
        // Back hides the bar, Left opens the channel drawer and Left its groups, which Right closes; a held OK opens the options.
        for (k in listOf(Key.Back, Key.DirectionLeft, Key.DirectionLeft)) guide.performKeyInput { pressKey(k) }
        compose.onNodeWithText("Groups").assertExists()
        guide.performKeyInput { pressKey(Key.DirectionRight) }
        compose.onNodeWithText("Groups").assertDoesNotExist()
        val t = android.os.SystemClock.uptimeMillis()
        // Sends three raw key events on DPAD_CENTER, each as an action and repeat pair: action 0
        // is down and 1 is up. The first is a down with repeat 0 at time t. The second is a down
        // with repeat 1 at t + 500 ms, flagged FLAG_LONG_PRESS. The third is an up at t. Together
        // they make a held OK.
        for ((action, repeat) in listOf(0 to 0, 0 to 1, 1 to 0)) guide.performKeyPress(androidx.compose.ui.input.key.KeyEvent(android.view.KeyEvent(
            t, t + 500L * repeat, action, android.view.KeyEvent.KEYCODE_DPAD_CENTER, repeat, 0, -1, 0, if (repeat == 1) android.view.KeyEvent.FLAG_LONG_PRESS else 0)))
        compose.onNodeWithText("Hide Channel").assertExists()
    }

    @Test fun longListEndsInBackToNowPlayingAndSearchClears() {
        // Twenty-two channels named "Big 00" to "Big 21", with stream ids 9000 to 9021, all in one
        // "Big" group.
        val big = (0..21).map { Channel(name = "Big %02d".format(it), groupName = "Big", streamUrl = "$base/live/demo/demo/9%03d.ts".format(it),
            type = "live", provider = "xtream", providerKey = "xt") }
        runBlocking { AppDatabase.getInstance(ApplicationProvider.getApplicationContext()).channelDao().insertAll(big) }
        vm.selectGroup("Big")
        await { vm.state.value.channels.size == 22 }
        val fr = FocusRequester()
        // The third argument starts the screen with a "Big" search, which the view model answers
        // with all 22 channels.
        compose.setContent { TvGuideScreen(true, "", "Big", null, fr, { _, _ -> }, {}, {}, {}, null, false, false, vm) }
        await { vm.state.value.searchResults?.size == 22 }
        compose.runOnIdle { fr.requestFocus() }
        val guide = compose.onNodeWithTag("tv_guide")
        // Centre plays the first; Down 22 times reaches the row after the list, whose Centre scrolls back to it.
        guide.performKeyInput { pressKey(Key.DirectionCenter); repeat(22) { pressKey(Key.DirectionDown) } }
        compose.onNodeWithText("\u2191  Back to Now Playing").assertExists()
        guide.performKeyInput { pressKey(Key.DirectionCenter) }
        compose.onNodeWithText("\u2191  Back to Now Playing").assertDoesNotExist()
        // Up to the search row ("Big"), Right to its clear button, Centre clears it.
        guide.performKeyInput { pressKey(Key.DirectionUp); pressKey(Key.DirectionRight); pressKey(Key.DirectionCenter) }
        // With the query cleared, the empty search field's placeholder shows again.
        compose.onNodeWithText("\uD83D\uDD0D Search channels").assertExists()
    }

    @Test fun searchFindsEveryGroupsChannelsAndItsSubmitPlaysNothing() {
        // "Sport One" is not in the first group, so finding it shows that search covers all
        // groups.
        assertTrue(vm.state.value.channels.none { it.name == "Sport One" })
        var picked: Pair<Channel, List<Channel>>? = null
        val fr = FocusRequester()
        compose.setContent { TvGuideScreen(true, "", "", null, fr, { ch, list -> picked = ch to list }, {}, {}, {}, null, false, false, vm) }
        compose.runOnIdle { fr.requestFocus() }
        val guide = compose.onNodeWithTag("tv_guide")
        // Up to the search row, Centre opens its field; Enter submits the query (its release reaches the grid): empty, then "Sport".
        guide.performKeyInput { pressKey(Key.DirectionUp); pressKey(Key.DirectionCenter) }
        guide.performKeyInput { pressKey(Key.Enter) }
        // An empty query submits nothing, and the pick callback stays unset.
        compose.runOnIdle { assertEquals(null, picked) }
        guide.performKeyInput { pressKey(Key.DirectionUp); pressKey(Key.DirectionCenter) }
        // The search field is the node that accepts set-text actions.
        compose.onNode(hasSetTextAction()).performTextInput("Sport")
        guide.performKeyInput { pressKey(Key.Enter) }
        await { vm.state.value.searchResults != null }
        compose.onAllNodesWithText("Sport One").onFirst().assertExists()
        // Submitting the query shows results but still picks nothing; only Center on a result
        // does.
        compose.runOnIdle { assertEquals(null, picked) }
        guide.performKeyInput { pressKey(Key.DirectionCenter) }
        // The picked channel comes with the search results as its list, here just "Sport One".
        compose.runOnIdle { assertEquals(listOf("Sport One"), picked?.second?.map { it.name }); assertEquals("Sport One", picked?.first?.name) }
    }
}
