/*
 * Renders SeeAllOverlay for a rail of two VOD channels in a bare ComponentActivity, then checks
 * that the rail's title, its item count and every item name appear.
 */
package ui.overlay

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.onNodeWithText
import com.almenix.tv.data.models.Channel
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** See-all lists every item of a rail, with its count. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SeeAllOverlayTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun listsTheRail() {
        // Ids start at 1 and each stream URL uses the index, so the two channels get ids 1 and 2
        // and distinct URLs.
        val rail = listOf("The Harbour Light", "Night Express").mapIndexed { i, n ->
            Channel(id = i + 1, name = n, groupName = "Movies", streamUrl = "http://127.0.0.1/m/$i.mp4", type = "vod", provider = "xtream")
        }
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Registers ComponentActivity with Robolectric's package manager so ActivityScenario can
        // launch it.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent { SeeAllOverlay("Movies", rail, false, {}, {}) } }
        compose.onNodeWithText("Movies").assertExists()
        // The rail has two items, so the count shown is 2.
        compose.onNodeWithText("2").assertExists()
        rail.forEach { compose.onNodeWithText(it.name).assertExists() }
    }
}
