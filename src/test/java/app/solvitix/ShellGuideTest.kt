/*
 * Robolectric tests launch the main activity through a compose rule on a landscape TV
 * configuration and drive it with remote-style key events. Before each test, an active playlist
 * with one three-channel live group is seeded. The base class's @Before then walks focus into the
 * guide and waits for the first channel. Every press goes through the activity's dispatchKeyEvent
 * on the UI thread and waits for idle, so its effects settle before the next press. Assertions
 * read activity-scoped view models and on-screen text. Each subclass holds one test, so each gets
 * a fresh app.
 */
package app.solvitix

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.lifecycle.ViewModelProvider
import androidx.media3.ui.PlayerView
import com.almenix.tv.Stubs
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.Playlist
import com.almenix.tv.ui.player.PlayerViewModel
import com.almenix.tv.ui.shell.ShellViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The shell as the app starts it, over a playlist with one live group of three channels, opened on the live guide (one test a class: each its own app). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
abstract class ShellGuideTestBase {
    /**
     * Runs while the instance is constructed, before the rule launches the activity, so the stub
     * server is up when the app starts.
     */
    init { Stubs.start() }

    /**
     * The activity is loaded by name, and the cast to Class<ComponentActivity> is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    @get:Rule val rule = createAndroidComposeRule(Class.forName("com.almenix.tv.MainActivity") as Class<ComponentActivity>)

    /**
     * Each channel has its own stream path on the local stub server, so the played URL tells which
     * channel is on.
     */
    protected val group = (1..3).map { Channel(name = "Zap $it", groupName = "Zap", streamUrl = "http://127.0.0.1:${Stubs.PORT}/iptv/live/demo/demo/100$it.ts",
        type = "live", provider = "m3u", providerKey = "zp") }

    /** A key press as the remote sends it; [long] adds the held key's repeat that carries the long-press flag. */
    protected fun press(code: Int, long: Boolean = false) = rule.runOnUiThread {
        // The first down event (repeat 0) is always sent. A long press adds a second with repeat 1
        // and FLAG_LONG_PRESS, so it sends down, down, up instead of down, up.
        for (repeat in 0..(if (long) 1 else 0))
            rule.activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, repeat, 0, 0, 0, if (repeat > 0) KeyEvent.FLAG_LONG_PRESS else 0))
        // The two-argument KeyEvent constructor gives an up event with repeat 0.
        rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }.also { rule.waitForIdle() }

    /**
     * Counts the matching nodes instead of asserting, so it never throws whether there are none or
     * several.
     */
    protected fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Before fun openGuide() {
        val db = AppDatabase.getInstance(rule.activity)
        // The rows are written after the activity has started, so the app has to pick them up from
        // the database.
        runBlocking { db.channelDao().insertAll(group); db.playlistDao().insert(Playlist("zp", "Zap", "m3u", isActive = 1)) }
        // Waits for the start screen to settle: Live TV is shown and no Skip is visible.
        rule.waitUntil(15_000) { shows("Live TV") && !shows("Skip") }
        // Down, select, then Right moves focus into the guide's channel list.
        press(KeyEvent.KEYCODE_DPAD_DOWN); press(KeyEvent.KEYCODE_DPAD_CENTER); press(KeyEvent.KEYCODE_DPAD_RIGHT)
        rule.waitUntil(15_000) { shows("Zap 1") }
    }

}

class ShellZapTest : ShellGuideTestBase() {
    @Test fun downInThePlayerZapsToTheNextChannelOfTheGroup() {
        // The activity-scoped provider returns the same PlayerViewModel instance the screen uses.
        val player = ViewModelProvider(rule.activity)[PlayerViewModel::class.java]
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        // Center on the focused first channel plays its stream.
        rule.waitUntil(10_000) { player.state.value.lastPlayedUrl == group[0].streamUrl }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)) // the controls hide (a view-model delay); up/down zap
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        // Down must both switch the stream to the second channel and show its position as 2 of 3.
        rule.waitUntil(10_000) { player.state.value.lastPlayedUrl == group[1].streamUrl && shows("2 / 3") }
        // The guide's preview stays stopped under the player: one stream plays.
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        // Exactly one PlayerView may hold a media item: the full-screen player, not the guide
        // preview.
        assertEquals(1, views(rule.activity.window.decorView).count { (it as? PlayerView)?.player?.currentMediaItem != null })
    }

}

class ShellGuideGatesTest : ShellGuideTestBase() {
    @Test fun guideChannelOptionsKeepThePremiumGates() {
        val shell = ViewModelProvider(rule.activity)[ShellViewModel::class.java]
        press(KeyEvent.KEYCODE_DPAD_CENTER, long = true) // the channel's options (it plays now): Favorite, Pin to Top, Add to Group, Hide Channel, Close
        // From the first option, Down lands on Pin to Top and Center picks it. The premium message
        // must appear instead.
        rule.onNodeWithText("Pin to Top").performKeyInput { pressKey(Key.DirectionDown); pressKey(Key.DirectionCenter) }
        rule.onNodeWithText("Upgrade to pin channels").assertExists()
        // Reopens the options for the second gated action.
        press(KeyEvent.KEYCODE_DPAD_CENTER, long = true)
        // Three Downs reach Hide Channel, the fourth entry.
        rule.onNodeWithText("Hide Channel").performKeyInput { repeat(3) { pressKey(Key.DirectionDown) }; repeat(2) { pressKey(Key.DirectionCenter) } }
        rule.onNodeWithText("Upgrade to hide channels").assertExists()
        // Neither list gained the channel, so both gates blocked the change.
        assertTrue(shell.getPinnedChannelUrls("Zap").isEmpty() && shell.getHiddenChannelUrls("Zap").isEmpty())
        // The channel is still listed, so it was not hidden.
        assertTrue(shows("Zap 1"))
    }

}

class ShellRecordingFocusTest : ShellGuideTestBase() {
    @Test fun backFromARecordingLeavesFocusOnItsRowSoRightRightDeletesIt() {
        val shell = ViewModelProvider(rule.activity)[ShellViewModel::class.java]
        val dao = AppDatabase.getInstance(rule.activity).recordingDao()
        // The recording points to a real 4096-byte file, so it has a file on disk to play from.
        val file = java.io.File(rule.activity.filesDir, "zap.ts").apply { writeBytes(ByteArray(4096)) }
        // The recording carries the active profile's ID, or an empty string when there is none,
        // matching the profile the list is read for.
        dao.insert(com.almenix.tv.data.models.Recording(channelName = "Zap 1", streamUrl = group[0].streamUrl, filePath = file.path,
            status = "completed", profileId = shell.profileMgr.activeProfile.value?.profileId.orEmpty()))
        // Back to the side nav, down to Recorded, into the list: duration, storage, then the recording.
        for (k in listOf(KeyEvent.KEYCODE_BACK) + List(4) { KeyEvent.KEYCODE_DPAD_DOWN } + listOf(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT)) press(k)
        rule.waitUntil(10_000) { shows("Zap 1") }
        // Two Downs pass the duration and storage rows, and Center plays the recording.
        for (k in listOf(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)) press(k)
        rule.waitUntil(10_000) { ViewModelProvider(rule.activity)[PlayerViewModel::class.java].state.value.lastPlayedUrl == "file://${file.path}" }
        press(KeyEvent.KEYCODE_BACK); press(KeyEvent.KEYCODE_BACK) // the controls hide, then the player closes
        // Two Rights from the recording's row delete it, but only if focus came back to that row
        // once the player closed.
        press(KeyEvent.KEYCODE_DPAD_RIGHT); press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // The wait ends once the database holds no recording.
        rule.waitUntil(10_000) { dao.getAll().isEmpty() }
    }
}
