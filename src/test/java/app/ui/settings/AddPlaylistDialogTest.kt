/*
 * A single compose test shows AddPlaylistDialog on its own, with callbacks that only record what
 * happens. It drives the dialog by key presses sent to the root, then checks two things: Add with
 * an empty M3U URL calls no add callback, and Cancel calls onDismiss.
 */
package app.ui.settings

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.RuleChain
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The add dialog refuses an M3U playlist with an empty URL, and closes from Cancel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AddPlaylistDialogTest {
    private val rule = createComposeRule()

    // The merged manifest has no ComponentActivity for the compose rule to start, so it is registered first.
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

    /**
     * performKeyInput is an experimental test API and needs this opt-in.
     */
    @OptIn(ExperimentalTestApi::class)
    @Test fun emptyUrlIsRefused() {
        // Collects each URL that onAddM3u receives; an empty list means Add never went through.
        val added = mutableListOf<String>()
        var dismissed = false
        rule.setContent {
            // The dialog is composed directly, with no view model, so the callbacks are its only
            // output.
            AddPlaylistDialog(onAddM3u = { url, _ -> added += url }, onAddXtream = { _, _, _, _ -> }, onAddPortal = { _, _, _, _, _, _ -> }, onDismiss = { dismissed = true })
        }
        rule.waitForIdle()
        // Down to the button row (type row, URL, name, buttons); the cursor starts on Add.
        rule.onRoot().performKeyInput { repeat(3) { pressKey(Key.DirectionDown) }; pressKey(Key.Enter) }
        rule.waitForIdle()
        // Add on an empty URL must not call onAddM3u at all.
        assertEquals(emptyList<String>(), added)
        // From Add, Left moves to Cancel, and Enter presses it.
        rule.onRoot().performKeyInput { pressKey(Key.DirectionLeft); pressKey(Key.Enter) }
        rule.waitForIdle()
        // Only the onDismiss callback sets the flag, so true shows that Cancel closed the dialog.
        assertEquals(true, dismissed)
    }
}
