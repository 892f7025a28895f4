/*
 * Drives PlayerScreen and its view model end to end under Robolectric, against a local Python
 * server that answers xtream-style live, movie and timeshift paths. The abstract base holds the
 * shared work. It reserves a port and starts the server, and wires PlayerViewModel from AppModule
 * providers. It composes the screen in an activity around a state holding the current channel, and
 * finds views and semantics nodes. It also sends remote key presses and polls conditions while
 * advancing the main looper. Each subclass holds one scenario and tears down through the base's
 * @After.
 */
package app.player

import account.AccountRepository
import account.ProfileSync
import android.app.Application
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import app.epg.EpgRepository
import app.epg.FlagHolder
import app.epg.PlanManager
import app.epg.ProfileManager
import app.epg.StatusHolder
import app.epg.UserListStore
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.Playlist
import com.almenix.tv.di.AppModule
import com.almenix.tv.ui.player.PlayerViewModel
import java.net.ServerSocket
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** PlayerScreen plays the stand-in provider's streams in ExoPlayer; one test a class, each in a fresh JVM. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
abstract class PlayerScreenTestBase {
    /**
     * Null until startServer runs; the retry test opens the player before starting it.
     */
    protected var server: Process? = null
    /**
     * A port that is free when chosen; the socket is closed at once so the server can bind it.
     */
    protected val port = ServerSocket(0).use { it.localPort }
    protected val ctx = ApplicationProvider.getApplicationContext<Application>()

    protected fun startServer() {
        // stderr is merged into stdout, so the line read below is whatever the server prints
        // first, an error included.
        server = ProcessBuilder("python3", "stubs/server.py", "--port", "$port").redirectErrorStream(true).start()
        // Blocks until that first line arrives, so tests do not connect before the server has
        // started. It returns null if the process exits with no output.
        server!!.inputStream.bufferedReader().readLine()
    }

    /**
     * Every built activity is kept so teardown can destroy it.
     */
    protected val activities = mutableListOf<org.robolectric.android.controller.ActivityController<ComponentActivity>>()
    protected fun activity() = Robolectric.buildActivity(ComponentActivity::class.java).also { activities += it }.setup().get()

    /** Disposes the compositions, so their players are released before the next test builds its own. */
    @After fun stop() { activities.forEach { it.pause().stop().destroy() }; ShadowLooper.idleMainLooper(); server?.destroy() }

    /** Built as ViewModelSingletonProvider builds it. */
    protected fun viewModel(epg: EpgRepository = EpgRepository(ctx)): PlayerViewModel {
        // The database and Moshi come from the same AppModule providers the app module defines.
        val db = AppModule.provideDatabase(ctx)
        val moshi = AppModule.provideMoshi()
        // One FlagHolder is shared by the HTTP client and AccountRepository.
        val flag = FlagHolder()
        val account = AccountRepository(ctx, AppModule.provideSyncApi(AppModule.provideOkHttp(ctx, flag, StatusHolder(), moshi), moshi), flag)
        val profiles = ProfileManager(ctx, AppModule.provideProfileDao(db))
        val sync = ProfileSync(ctx, account, profiles, AppModule.providePlaylistDao(db))
        // The EPG repository is a parameter so a test can load data into the same instance the
        // view model reads.
        return PlayerViewModel(ctx, epg, UserListStore(ctx, profiles, sync), PlanManager(ctx, account),
            profiles, AppModule.providePlaylistDao(db), sync)
    }

    /**
     * Live channels get a live/ path and any other type a movie/ path, both with the id as the
     * stream file name. The name "Ch <id>" is what the channel panel test looks for.
     */
    protected fun ch(id: Int, type: String = "live") =
        Channel(streamUrl = "http://127.0.0.1:$port/iptv/${if (type == "live") "live" else "movie"}/demo/demo/$id.ts",
            name = "Ch $id", type = type, provider = "xtream")

    /**
     * Drives the composition: a channel here shows PlayerScreen for it, and null removes the
     * screen.
     */
    protected val current = mutableStateOf<Channel?>(null)

    protected fun open(vm: PlayerViewModel, channel: Channel, items: List<Channel>, next: Channel? = null, seriesId: String? = null): ComponentActivity {
        current.value = channel
        val activity = activity()
        activity.setContent {
            // The screen's close callback sets null and its zap callback sets the new channel, so
            // tests observe closing and zapping through current.
            current.value?.let {
                PlayerScreen(it, { current.value = null }, items, { current.value = it }, next, {}, seriesId, {}, {}, {}, {}, true,
                    null, false, emptyMap(), null, {}, {}, vm)
            }
        }
        return activity
    }

    /**
     * Depth-first, a parent before its children.
     */
    protected fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    protected fun playerView(v: View): PlayerView? = views(v).firstNotNullOfOrNull { it as? PlayerView }

    /** The node showing [text] (a clickable one when [clickable]). */
    protected fun node(a: ComponentActivity, text: String, clickable: Boolean = false): SemanticsNode? {
        // Pre-order search, so the first match found is returned, a parent before its children. A
        // text matches only when one of the node's Text entries equals it exactly.
        fun find(n: SemanticsNode): SemanticsNode? = n.takeIf { (!clickable || SemanticsActions.OnClick in it.config) &&
            it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true } ?: n.children.firstNotNullOfOrNull(::find)
        // The root is taken from the first view that is a Compose test root.
        return find(views(a.window.decorView).firstNotNullOf { it as? RootForTest }.semanticsOwner.rootSemanticsNode)
    }

    /** The texts and descriptions under the focused node, e.g. "[Settings]" for the controls' settings button. */
    protected fun focused(a: ComponentActivity): String {
        fun find(n: SemanticsNode): SemanticsNode? = n.takeIf { it.config.getOrNull(SemanticsProperties.Focused) == true } ?: n.children.firstNotNullOfOrNull(::find)
        fun texts(n: SemanticsNode): List<String> = n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap(::texts)
        // The result is the list's toString, so the texts come joined as "[Audio Sync, 0ms]". With
        // no focused node it is the string "null".
        return find(views(a.window.decorView).firstNotNullOf { it as? RootForTest }.semanticsOwner.rootSemanticsNode)?.let(::texts).toString()
    }

    /** Opens the controls with the centre key; focus lands on play/pause. */
    protected fun openControls(a: ComponentActivity) {
        press(a, KeyEvent.KEYCODE_DPAD_CENTER)
        // Waits because the controls can take several frames to show and take focus.
        await { focused(a) in setOf("[Play]", "[Pause]") }
    }

    /** Clicks the clickable node showing [text], as a D-pad centre press on it would. */
    protected fun click(a: ComponentActivity, text: String) = node(a, text, true)!!.config[SemanticsActions.OnClick].action!!()

    /** Presses the remote's [code] key on the focused node. */
    protected fun press(a: ComponentActivity, code: Int) {
        // Idling first lets pending composition and focus changes settle before the key goes in.
        // Idling after runs what the key handlers posted.
        ShadowLooper.idleMainLooper()
        // Sends a down and an up event per press, as a remote does.
        for (action in intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) a.dispatchKeyEvent(KeyEvent(action, code))
        ShadowLooper.idleMainLooper()
    }

    protected fun await(what: () -> Boolean) {
        // Up to 3000 tries. Each sleeps 20 ms of real time and runs main-looper tasks due within
        // the next 100 ms, so about a minute of wall time and five minutes of looper time. The
        // final assert fails the test if the condition never held.
        repeat(3000) { if (what()) return; Thread.sleep(20); ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS) }
        assertTrue(what())
    }

    /**
     * Throws a NullPointerException if no PlayerView or no player is attached yet.
     */
    protected fun player(a: ComponentActivity) = playerView(a.window.decorView)!!.player!!

    /** The player holds [url] and streams it without error (Robolectric's audio may hold a second player at BUFFERING). */
    protected fun streams(p: Player, url: String) = p.currentMediaItem?.localConfiguration?.uri.toString() == url &&
        p.playerError == null && p.playWhenReady && p.bufferedPosition > 0 && p.playbackState in setOf(Player.STATE_BUFFERING, Player.STATE_READY)
}

class PlayerZapTest : PlayerScreenTestBase() {
    @Test fun channelPlaysZapsAndChangesAspect() {
        startServer()
        val vm = viewModel()
        val a = open(vm, ch(1), listOf(ch(1), ch(2)))
        // Safe calls, since the PlayerView may not exist during the first checks.
        await { playerView(a.window.decorView)?.player?.playbackState == Player.STATE_READY }
        assertTrue(player(a).playWhenReady)
        await { player(a).currentTracks.groups.isNotEmpty() }
        // Calls the track selection handler for track 0 directly, which must leave exactly one
        // override on the player.
        TrackSelectionHandler(0, player(a) as androidx.media3.exoplayer.ExoPlayer) {}(0)
        assertEquals(1, player(a).trackSelectionParameters.overrides.size)
        // Changing current zaps inside the same composition; the wait is for the new URI to reach
        // READY.
        current.value = ch(2)
        await { player(a).currentMediaItem?.localConfiguration?.uri.toString() == ch(2).streamUrl && player(a).playbackState == Player.STATE_READY }
        // One cycle from the starting mode must give Fill, both on the PlayerView and in the
        // label.
        vm.cycleAspectRatio()
        await { playerView(a.window.decorView)!!.resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FILL }
        assertEquals("Fill", vm.getAspectLabel())
    }
}

class PlayerRetryTest : PlayerScreenTestBase() {
    @Test fun badStreamShowsErrorAndRetryPlays() {
        val vm = viewModel()
        // The server is not running yet, so this stream fails and the screen shows its error.
        val a = open(vm, ch(3), listOf(ch(3)))
        await { vm.state.value.showError }
        // Starting the server now, on the reserved port, lets the Retry click reach a working
        // stream.
        startServer()
        click(a, "Retry")
        await { streams(player(a), ch(3).streamUrl) && !vm.state.value.showError }
    }
}

class MultiViewTest : PlayerScreenTestBase() {
    @Test fun multiViewPlaysTwoStreams() {
        startServer()
        val a = activity()
        val keys = mutableStateOf<((KeyEvent) -> Boolean)?>(null)
        // MultiViewScreen publishes its key handler through keys, and the test sends key-down
        // events straight to it.
        a.setContent { MultiViewScreen(ch(1), listOf(ch(1), ch(2)), emptyMap(), null, { emptyList() }, {}, {}, keys) }
        for (code in intArrayOf(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)) {
            // Waits before each key, since the handler may be replaced after the previous key.
            await { keys.value != null }
            keys.value!!(KeyEvent(KeyEvent.ACTION_DOWN, code))
        }
        // Passes once some player in the view tree streams each of the two channels.
        await { views(a.window.decorView).mapNotNull { (it as? PlayerView)?.player }.let { ps ->
            listOf(ch(1), ch(2)).all { c -> ps.any { streams(it, c.streamUrl) } } } }
    }
}

class PlayerCatchupTest : PlayerScreenTestBase() {
    @Test fun catchupEntryPlaysTimeshiftUrl() {
        startServer()
        val epg = EpgRepository(ctx)
        val vm = viewModel(epg)
        val creds = """{"server":"http://127.0.0.1:$port/iptv","username":"demo","password":"demo"}"""
        // Stores an xtream playlist whose credentials point at the local server, so the view model
        // can build timeshift URLs.
        runBlocking { AppModule.providePlaylistDao(AppModule.provideDatabase(ctx)).insert(Playlist("x", "X", "xtream", credentials = creds)) }
        epg.load("http://127.0.0.1:$port/iptv/xmltv.php?username=demo&password=demo", true)
        // tvgId links the channel to the EPG data under "news.local". stableId becomes the stream
        // id in the timeshift URL, as the assertion below checks.
        val live = ch(1).copy(tvgId = "news.local", stableId = "1001")
        // Polls, since the EPG data may reach the view model only after loading finishes.
        await { vm.getCatchupEntries(live).isNotEmpty() }
        val a = open(vm, live, listOf(live))
        await { player(a).playbackState == Player.STATE_READY }
        vm.toggleCatchupPanel()
        // Lets the panel compose so the centre press lands on its first entry.
        ShadowLooper.idleMainLooper()
        val entry = vm.getCatchupEntries(live).first()
        press(a, KeyEvent.KEYCODE_DPAD_CENTER)
        val url = vm.buildCatchupUrl(live, entry)!!
        assertTrue(url.contains("/iptv/timeshift/demo/demo/") && url.endsWith("/1001.ts"))
        await { player(a).currentMediaItem?.localConfiguration?.uri.toString() == url && player(a).playbackState == Player.STATE_READY }
    }
}

class PlayerResumeTest : PlayerScreenTestBase() {
    @Test fun progressIsSavedAndOfferedOnResume() {
        startServer()
        val vm = viewModel()
        val movie = ch(7, "vod")
        // The 45 s saved for a 600 s movie must then be offered back by checkResume and returned
        // by getSavedPosition.
        vm.saveProgress(movie, 45_000L, 600_000L, sync = true)
        vm.checkResume(movie)
        assertTrue(vm.state.value.showResumeDialog)
        assertEquals(45_000L, vm.state.value.resumePositionMs)
        assertEquals(45_000L, vm.getSavedPosition(movie))
    }
}

class PlayerAudioDelayTest : PlayerScreenTestBase() {
    @Test fun audioOffsetShiftsThePlaybackClock() {
        startServer()
        val vm = viewModel()
        // commit writes synchronously, so the offset is stored before the player reads it.
        vm.profilePrefs("tvpro_settings").edit().putLong("audio_offset_ms", 120_000L).commit()
        val a = open(vm, ch(1), listOf(ch(1)))
        await { player(a).isPlaying }
        // Two minutes ahead, within what the stand-in stream has sent: further than playing alone can reach yet.
        assertTrue(player(a).currentPosition > 100_000L)
    }
}

class PlayerSleepTimerTest : PlayerScreenTestBase() {
    @Test fun sleepTimerStopsPlaybackAndClosesThePlayer() {
        startServer()
        val vm = viewModel()
        val a = open(vm, ch(1), listOf(ch(1)))
        await { player(a).isPlaying }
        // Kept before the timer fires, because once the screen closes the PlayerView may no longer
        // be found.
        val p = player(a)
        vm.cycleSleepTimer()
        // Runs 16 minutes of looper time at once; the test expects the timer set by one cycle to
        // have expired by then.
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MINUTES)
        assertTrue(vm.state.value.sleepTimerExpired)
        // Expiry must both close the screen through its callback and stop the captured player.
        await { current.value == null && !p.playWhenReady }
    }
}

class PlayerChannelPanelTest : PlayerScreenTestBase() {
    @Test fun channelPanelZapsToThePickedChannel() {
        startServer()
        val vm = viewModel()
        val a = open(vm, ch(1), listOf(ch(1), ch(2)))
        await { streams(player(a), ch(1).streamUrl) }
        vm.toggleChannelPanel()
        // Waits until the panel shows the second channel's name before navigating.
        await { node(a, "Ch 2") != null }
        // The test expects one step down from the panel's initial focus to reach Ch 2, and centre
        // to pick it.
        press(a, KeyEvent.KEYCODE_DPAD_DOWN)
        press(a, KeyEvent.KEYCODE_DPAD_CENTER)
        await { current.value == ch(2) && streams(player(a), ch(2).streamUrl) }
    }
}

class PlayerNextEpisodeTest : PlayerScreenTestBase() {
    @Test fun nextEpisodeCountdownStartsNearTheEndAndPlaysIt() {
        startServer()
        val vm = viewModel()
        val a = open(vm, ch(7, "vod"), listOf(ch(7, "vod")), ch(8, "vod"))
        await { player(a).playbackState == Player.STATE_READY }
        // Seeks to 59 min 50 s, close to the end, where the next-episode bar is expected to
        // appear.
        player(a).seekTo(3_590_000L)
        await { vm.state.value.showNextEpisodeBar && vm.state.value.nextEpisode == ch(8, "vod") }
        // 11 s of looper time lets the countdown run out, after which the screen must zap to the
        // next episode.
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS)
        await { current.value == ch(8, "vod") }
    }
}


/**
 * A TV-sized landscape configuration, so the controls lay out as on a television screen.
 */
@Config(qualifiers = "w960dp-h540dp-land-television")
class PlayerControlsAudioSyncTest : PlayerScreenTestBase() {
    @Test fun controlsOpenTheSettingsWhoseAudioSyncRowShiftsTheOffset() {
        startServer()
        val vm = viewModel()
        val a = open(vm, ch(1), listOf(ch(1)))
        await { streams(player(a), ch(1).streamUrl) }
        openControls(a)
        press(a, KeyEvent.KEYCODE_DPAD_DOWN)
        var key = KeyEvent.KEYCODE_DPAD_RIGHT
        // Moves right along the control row until Settings has focus. If a press leaves focus
        // unchanged, the row's end was reached and the direction flips to left. Twelve tries are
        // the cap.
        repeat(12) { if (focused(a) != "[Settings]") focused(a).let { f -> press(a, key); if (focused(a) == f) key = KeyEvent.KEYCODE_DPAD_LEFT } }
        press(a, KeyEvent.KEYCODE_DPAD_CENTER)
        await { focused(a) == "[Aspect Ratio, Fit]" }
        // Three steps down from Aspect Ratio reach Audio Sync.
        repeat(3) { press(a, KeyEvent.KEYCODE_DPAD_DOWN) }
        assertEquals("[Audio Sync, 0ms]", focused(a))
        press(a, KeyEvent.KEYCODE_DPAD_CENTER)
        // Checked right after the key, so the press must write the preference synchronously; one
        // press gives -100 ms.
        assertEquals(-100L, vm.profilePrefs("tvpro_settings").getLong("audio_offset_ms", 0L))
        await { focused(a) == "[Audio Sync, -100ms]" }
    }
}

@Config(qualifiers = "w960dp-h540dp-land-television")
class PlayerThumbsDownTest : PlayerScreenTestBase() {
    @Test fun thumbsDownFromTheControlsRejectsTheMatchStreamAndZapsOn() {
        startServer()
        val vm = viewModel()
        // seriesId ties this playback to the match id "match-1".
        val a = open(vm, ch(1), listOf(ch(1), ch(2)), seriesId = "match-1")
        await { streams(player(a), ch(1).streamUrl) }
        openControls(a)
        press(a, KeyEvent.KEYCODE_DPAD_DOWN)
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("[Skip]", focused(a))
        press(a, KeyEvent.KEYCODE_DPAD_CENTER)
        // Skip must store the rejected stream URL in the sports prefs under a key built from the
        // series id, then zap to the next channel.
        assertEquals(ch(1).streamUrl, vm.profilePrefs("tvpro_sports").getString("thumbsdown_match-1", ""))
        await { current.value == ch(2) && streams(player(a), ch(2).streamUrl) }
    }
}
