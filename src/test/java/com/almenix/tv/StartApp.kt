package com.almenix.tv

import android.graphics.Bitmap
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTextInput
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README): launches MainActivity as the launcher does, with stubs/ serving, sends the
 * remote-control keys and typed text of -Dkeys (comma-separated: DPAD_DOWN, DPAD_CENTER, BACK, ..., "text:abc",
 * "wait:2000"), then prints the text on screen and writes a PNG of it to -Dpng (default target/screen.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
class StartApp {
    init { Stubs.start() }

    // Named by class, so this file compiles while MainActivity is still out of the build.
    @Suppress("UNCHECKED_CAST")
    @get:Rule val rule = createAndroidComposeRule(Class.forName("com.almenix.tv.MainActivity") as Class<ComponentActivity>)

    @Test fun run() {
        rule.mainClock.advanceTimeBy(3_000) // the splash calls onReady after 2.2 s
        rule.waitForIdle()
        System.getProperty("keys").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            when {
                step.startsWith("text:") -> rule.onNode(isFocused()).performTextInput(step.removePrefix("text:"))
                step.startsWith("wait:") -> rule.mainClock.advanceTimeBy(step.removePrefix("wait:").toLong())
                else -> press(KeyEvent.keyCodeFromString("KEYCODE_$step"))
            }
            rule.waitForIdle()
        }
        println("---- screen text ----")
        screenText(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach(::println)
        val png = File(System.getProperty("png", "target/screen.png"))
        png.outputStream().use { rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("---- screenshot: ${png.absolutePath} ----")
    }

    private fun press(code: Int) = rule.runOnUiThread {
        rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    private fun screenText(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)) +
            node.children.flatMap { screenText(it) }
}
