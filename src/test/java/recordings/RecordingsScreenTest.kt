/*
 * Shows RecordingsScreen in a bare ComponentActivity over two completed recordings, written both
 * to the recordings folder and to the database, and then plays and deletes them with keys. Enter
 * on a focused row must hand that recording to onPlay. Two right presses from a row delete it, and
 * two Menu presses delete another, each removing both the row and its file. The database and
 * RecordingController singletons are reset first, so the screen sees only these rows.
 */
package recordings

import android.app.Application
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import android.content.ComponentName
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocusable
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.test.core.app.ApplicationProvider
import app.epg.RecordingController
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.models.Recording
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecordingsScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val ctx: Application = ApplicationProvider.getApplicationContext()

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun listShowsRecordingPlaysAndDeletesIt() {
        // Clears the database singleton by reflection, so this test gets a fresh database.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // RecordingController keeps its own singleton in INSTANCE, and clearing it makes
        // getInstance build a fresh controller.
        RecordingController::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        val controller = RecordingController.getInstance(ctx)
        // Writes a real 2048-byte file, matching fileSize in its row, so deletion can be checked
        // on disk.
        val file = File(controller.getRecordingsDir(), "Demo_20260101_120000.ts").apply { writeBytes(ByteArray(2048)) }
        // startedAt and stoppedAt are 60,000 ms apart, a one-minute recording.
        controller.recordingDao.insert(Recording(channelName = "Demo One", streamUrl = "http://x/1.ts", filePath = file.absolutePath,
            startedAt = 1_000L, stoppedAt = 61_000L, fileSize = 2048, status = "completed", programTitle = "Evening News"))
        val other = File(controller.getRecordingsDir(), "Demo_20260101_130000.ts").apply { writeBytes(ByteArray(2048)) }
        controller.recordingDao.insert(Recording(channelName = "Demo One", streamUrl = "http://x/1.ts", filePath = other.absolutePath,
            startedAt = 2_000L, stoppedAt = 62_000L, fileSize = 2048, status = "completed", programTitle = "Morning Show"))
        var played: Recording? = null
        // Registers ComponentActivity with Robolectric's package manager so ActivityScenario can
        // launch it.
        shadowOf(ctx.packageManager).addActivityIfNotPresent(ComponentName(ctx, ComponentActivity::class.java))
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            // onPlay keeps what was picked so the test can assert on it.
            it.setContent { RecordingsScreen(controller, onPlay = { played = it }, onBack = {}) }
        }
        // Waits up to five seconds for the row to show before driving it with keys.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Evening News").fetchSemanticsNodes().isNotEmpty() }

        val row = compose.onNode(isFocusable() and hasAnyDescendant(hasText("Evening News")))
        row.requestFocus()
        // Enter on the focused row must play it, handing the Evening News recording to onPlay.
        row.performKeyInput { pressKey(Key.Enter) }
        assertEquals(file.absolutePath, played?.filePath)

        // Two right presses from the focused row must delete it, removing both the row and its
        // file.
        row.performKeyInput { pressKey(Key.DirectionRight); pressKey(Key.DirectionRight) }
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Evening News").fetchSemanticsNodes().isEmpty() }
        assertFalse(file.exists())

        // Menu arms a row and a second Menu deletes it.
        val second = compose.onNode(isFocusable() and hasAnyDescendant(hasText("Morning Show")))
        second.requestFocus()
        // Two Menu presses on the second row remove it and its file too.
        second.performKeyInput { pressKey(Key.Menu); pressKey(Key.Menu) }
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Morning Show").fetchSemanticsNodes().isEmpty() }
        assertFalse(other.exists())
    }
}
