/*
 * Runs the real MainActivity under Robolectric on a 960 by 540 dp television configuration with
 * native graphics. It replays the key script from the keys property, then prints every window's
 * semantic text and saves a PNG. Each key goes through press, which feeds events to the topmost
 * focusable window's ViewRootImpl so that dialogs receive them. After every step,
 * runStartedServices runs any service the app asked to start. open must follow each launch: it
 * moves past the splash and takes the window out of touch mode. Wait steps advance the looper and
 * Compose's clock and draw a frame, so time-based animations progress.
 */
package com.almenix.tv

import android.app.Service
import android.graphics.Bitmap
import android.os.Looper
import android.view.KeyEvent
import android.view.ViewRootImpl
import android.view.WindowManager
import android.view.WindowManagerGlobal
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.rules.ActivityScenarioRule
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTextInput
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README): launches MainActivity as the launcher does, with stubs/ serving, sends the
 * remote-control keys and typed text of -Dkeys (comma-separated: DPAD_DOWN, DPAD_CENTER, BACK, ..., "text:abc",
 * "wait:2000", "long:DPAD_CENTER" for a held key, "restart" to leave the app and open it again), then prints the text on
 * screen and writes a PNG of it to -Dpng (default target/screen.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
class StartApp {
    /**
     * Started in the constructor, before the rule launches the activity, so the app's first
     * requests reach the stub.
     */
    init { Stubs.start() }

    // Named by class, so this file compiles while MainActivity is still out of the build.
    @Suppress("UNCHECKED_CAST")
    @get:Rule val rule = createAndroidComposeRule(Class.forName("com.almenix.tv.MainActivity") as Class<ComponentActivity>)

    @Test fun run() {
        // A TV has an ANDROID_ID (the account's device id); Robolectric leaves it unset.
        android.provider.Settings.Secure.putString(rule.activity.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "start-tv")
        open()
        // Steps are trimmed and empty ones dropped, so an unset property runs no steps and only
        // reports the opening screen.
        System.getProperty("keys").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            when {
                // The user leaves the app and opens it again: a new activity over the same app data, run by the rule.
                step == "restart" -> {
                    // Keeps the activity's class so the same activity can be launched again.
                    val main = rule.activity.javaClass
                    rule.activityRule.scenario.moveToState(Lifecycle.State.DESTROYED)
                    // ActivityScenarioRule has no setter for its scenario, so reflection swaps in
                    // the new one. Later rule.activity calls then reach the relaunched activity.
                    ActivityScenarioRule::class.java.getDeclaredField("scenario").apply { isAccessible = true }
                        .set(rule.activityRule, ActivityScenario.launch(main))
                    open()
                }
                // Text goes to the focused node; the step fails if no node has focus.
                step.startsWith("text:") -> rule.onNode(isFocused()).performTextInput(step.removePrefix("text:"))
                // "wait:2000" runs 20 rounds of 100 ms. A value under 100 runs none, because the
                // division truncates.
                step.startsWith("wait:") -> repeat((step.removePrefix("wait:").toLong() / 100).toInt()) {
                    Thread.sleep(100) // network and database work runs on real threads, view-model delays on the main looper
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                    // Compose's test clock is separate from the looper, so it is advanced too for
                    // delays and animations inside compositions.
                    rule.mainClock.advanceTimeBy(100)
                    drawFrame()
                }
                // keyCodeFromString expects the full KEYCODE_ name, so steps leave out the prefix.
                step.startsWith("long:") -> press(KeyEvent.keyCodeFromString("KEYCODE_" + step.removePrefix("long:")), held = true)
                else -> press(KeyEvent.keyCodeFromString("KEYCODE_$step"))
            }
            rule.waitForIdle()
            // Runs after every step, since any key may have started a service.
            runStartedServices()
        }
        println("---- screen text ----")
        // Uses the unmerged tree of every root, so dialogs and popups in their own windows are
        // printed too, each node's text before its children's.
        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { screenText(it).forEach(::println) }
        // The png property falls back to target/screen.png.
        val png = File(System.getProperty("png", "target/screen.png"))
        // Over a second window (the player's popups) Robolectric's screenshot needs Java 21: the text above still stands.
        runCatching { png.outputStream().use { rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) } }
            .onSuccess { println("---- screenshot: ${png.absolutePath} ----") }.onFailure { println("---- no screenshot: $it ----") }
    }

    /** The splash hands over, and the window starts out of touch mode as a TV's does. */
    private fun open() {
        rule.mainClock.advanceTimeBy(3_000) // the splash calls onReady after 2.2 s
        rule.waitForIdle()
        // A TV starts out of touch mode: D-pad focus works as on the device.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false) // windows opened later too
        org.robolectric.shadows.ShadowStatFs.registerStats(rule.activity.filesDir, 1_000_000, 500_000, 500_000) // a device's free space (4 KiB blocks)
        // setInTouchMode covers windows opened later. The root that is already attached is
        // switched by calling its hidden ensureTouchMode directly.
        rule.runOnUiThread { ViewRootImpl::class.java.getDeclaredMethod("ensureTouchMode", Boolean::class.java)
            .apply { isAccessible = true }.invoke(rule.activity.window.decorView.viewRootImpl, false) }
    }

    /**
     * Draws the window as a display does each frame while the clock runs: Robolectric draws only for the screenshot, so
     * an animation timed from its first draw (Coil's crossfade of a loaded image, the QR codes) would stay at its start.
     */
    private fun drawFrame() = rule.runOnUiThread {
        // Draws into a throwaway bitmap the size of the decor view; only the act of drawing
        // matters.
        val view = rule.activity.window.decorView
        view.draw(android.graphics.Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
    }

    /**
     * Keyed by service class name: one controller per class, reused for each start until that
     * service stops itself.
     */
    private val services = HashMap<String, ServiceController<out Service>>()

    /** Runs the services the app started (the recording service), as the system would; one instance a class until it stops itself. */
    private fun runStartedServices() {
        while (true) {
            // Drains every queued start and returns once none is left.
            val intent = shadowOf(rule.activity.application).nextStartedService ?: return
            // Only explicit intents are handled; one without a component throws here.
            val name = intent.component!!.className
            // A self-stopped instance is dropped, so the next start builds and creates a fresh
            // one.
            services[name]?.takeIf { shadowOf(it.get()).isStoppedBySelf }?.let { services.remove(name) }
            // startCommand(0, 1) passes no flags and start id 1 for every start.
            @Suppress("UNCHECKED_CAST")
            services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }.withIntent(intent).startCommand(0, 1)
        }
    }

    /**
     * Through the input stages of the window that has the keys (the topmost focusable one: a dialog over the activity),
     * as the remote's keys arrive: a key nothing takes moves focus on. A [held] key repeats its key-down as the
     * system does (every 50 ms after 500 ms, the first repeat flagged as a long press), ten times.
     */
    private fun press(code: Int, held: Boolean = false) = rule.runOnUiThread {
        // mRoots holds each attached window root in the order the windows were added, so the last
        // focusable one is the topmost.
        @Suppress("UNCHECKED_CAST")
        val roots = WindowManagerGlobal::class.java.getDeclaredField("mRoots").apply { isAccessible = true }.get(WindowManagerGlobal.getInstance()) as List<ViewRootImpl>
        // A root without window layout params counts as not focusable. If no root qualifies, the
        // activity's own root is used.
        val root = roots.lastOrNull { ((it.view?.layoutParams as? WindowManager.LayoutParams)?.flags ?: WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) and
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0 } ?: rule.activity.window.decorView.viewRootImpl
        // The window manager gives the keys' window the focus (Robolectric leaves a dialog's window without it).
        if (root.view?.hasWindowFocus() == false) { roots.forEach { it.windowFocusChanged(it === root) }; shadowOf(Looper.getMainLooper()).idle() }
        root.dispatchInputEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        val t = android.os.SystemClock.uptimeMillis()
        // Repeat n carries repeat count n and event time 450 + 50n ms after the down time: the
        // first repeat at 500 ms, the tenth at 950 ms. Only the first carries FLAG_LONG_PRESS.
        if (held) for (n in 1..10) root.dispatchInputEvent(KeyEvent(t, t + 450 + 50 * n, KeyEvent.ACTION_DOWN, code, n, 0,
            android.view.KeyCharacterMap.VIRTUAL_KEYBOARD, 0, if (n == 1) KeyEvent.FLAG_LONG_PRESS else 0))
        root.dispatchInputEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    /**
     * Collects a node's Text and EditableText, then its children's depth-first, so lines follow
     * the semantics tree order.
     */
    private fun screenText(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)) +
            node.children.flatMap { screenText(it) }
}
