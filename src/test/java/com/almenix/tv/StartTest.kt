/*
 * Launches MainActivity with the shared stub running and steps through the first screens by D-pad
 * keys sent straight to the activity. The activity class is looked up by name. When it cannot be
 * loaded, the order-0 gate fails an assumption before the compose rule runs, so JUnit reports the
 * test as skipped and no activity is launched. The compose rule then holds plain ComponentActivity
 * only so it can be constructed.
 */
package com.almenix.tv

import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner

/** Splash, then the shell (one profile, no playlist: the welcome screen first); the side nav opens a tab; Back shows the exit hint, Back again exits. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    // MainActivity is named by class so this compiles while it is out of the build; the test runs once it is in.
    private val main = runCatching { Class.forName("com.almenix.tv.MainActivity") }.getOrNull()

    init { Stubs.start() }

    @get:Rule(order = 0) val gate = TestRule { base, _ -> object : Statement() { override fun evaluate() { assumeTrue(main != null); base.evaluate() } } }

    @Suppress("UNCHECKED_CAST")
    @get:Rule(order = 1) val rule = createAndroidComposeRule((main ?: ComponentActivity::class.java) as Class<ComponentActivity>)

    /**
     * Sends down and up through dispatchKeyEvent on the UI thread, then waits for Compose to
     * settle.
     */
    private fun press(code: Int) = rule.runOnUiThread {
        rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }.also { rule.waitForIdle() }

    @Test fun splashThenShellTabsAndExitHint() {
        // Waits up to 15 seconds for Skip, the first screen after the splash.
        rule.waitUntil(15_000) { rule.onAllNodesWithText("Skip").fetchSemanticsNodes().isNotEmpty() }
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        press(KeyEvent.KEYCODE_DPAD_CENTER) // "Log in to sync" opens Settings
        rule.onNodeWithText("Live TV").assertExists()
        press(KeyEvent.KEYCODE_DPAD_UP)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        // Back inside a tab returns to the side nav; Back there shows the hint.
        repeat(3) { if (rule.onAllNodesWithText("Press BACK again to exit the app").fetchSemanticsNodes().isEmpty()) press(KeyEvent.KEYCODE_BACK) }
        rule.onNodeWithText("Press BACK again to exit the app").assertExists()
        // Sends at most two more Backs. isFinishing is checked first, so no key goes to an
        // activity that is already finishing.
        repeat(2) { if (!rule.activity.isFinishing) press(KeyEvent.KEYCODE_BACK) }
        assertTrue(rule.activity.isFinishing)
    }
}
