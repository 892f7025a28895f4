/*
 * Runs the full main activity and reaches search the way a remote does: focus the shell's Search
 * button, press the D-pad centre, type a query and pick a result. A playlist and one VOD channel
 * are written to the database once the first screen shows. The search must then find that title in
 * the active playlist, and picking it must close the overlay.
 */
package ui.sports

import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocusable
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import com.almenix.tv.Stubs
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.Playlist
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shell's Search button opens the search overlay, which finds the active playlist's titles. */
@RunWith(RobolectricTestRunner::class)
class ShellSearchTest {
    /**
     * Stubs.start runs in the constructor, before the rule declared below launches the activity.
     */
    init { Stubs.start() }

    @Suppress("UNCHECKED_CAST")
    @get:Rule val rule = createAndroidComposeRule(Class.forName("com.almenix.tv.MainActivity") as Class<ComponentActivity>)

    private fun waitText(text: String) = rule.waitUntil(15_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Sends a full centre press, down and then up, straight to the activity's dispatchKeyEvent on
     * the UI thread, then waits for Compose to go idle.
     */
    private fun center() = rule.runOnUiThread {
        rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
    }.also { rule.waitForIdle() }

    @Test fun searchFromTheShellFindsTheActivePlaylist() {
        // Skip appears on the first screen, so the activity is up before the database is touched.
        waitText("Skip")
        val db = AppDatabase.getInstance(rule.activity)
        runBlocking {
            // isActive = 1 makes Demo the active playlist that search covers.
            db.playlistDao().insert(Playlist("sh1", "Demo", "m3u", isActive = 1))
            // providerKey sh1 ties the channel to the Demo playlist.
            db.channelDao().insertAll(listOf(Channel(name = "Sport Movie", streamUrl = "http://127.0.0.1:8765/iptv/movie/demo/demo/2001.mp4", type = "vod", provider = "sh1", providerKey = "sh1")))
        }
        // The unmerged tree is searched, so the Search label can be matched as a descendant of its
        // focusable button.
        rule.onNode(hasAnyDescendant(hasText("Search")) and isFocusable(), useUnmergedTree = true).requestFocus()
        center()
        // The overlay's hint text shows it has opened.
        waitText("Type to search across all channels, movies and series")
        // A second centre press comes before typing into the search field.
        center()
        rule.onNode(hasSetTextAction()).performTextInput("sport")
        // The IME action submits the query.
        rule.onNode(hasSetTextAction()).performImeAction()
        waitText("Sport Movie")
        rule.onAllNodesWithText("Sport Movie").onFirst().performClick() // a picked result closes the overlay and plays
        // The hint disappearing shows the overlay has closed.
        rule.waitUntil(15_000) { rule.onAllNodesWithText("Type to search across all channels, movies and series").fetchSemanticsNodes().isEmpty() }
    }
}
