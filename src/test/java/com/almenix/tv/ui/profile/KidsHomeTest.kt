/*
 * Checks that pressing Center on the Movies tile of the kids home screen reports ContentTab.MOVIES
 * to its callback. The activity is launched by the rule, after the stubs are started in the
 * constructor, and the test then replaces its content with the kids home composable alone.
 */
package com.almenix.tv.ui.profile

import androidx.activity.compose.setContent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocusable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import app.home.kidsHomeScreen
import app.solvitix.ContentTab
import com.almenix.tv.MainActivity
import com.almenix.tv.Stubs
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Center on a kids home tile opens its tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class KidsHomeTest {
    /**
     * Runs as the test instance is built, before the rule launches MainActivity.
     */
    init { Stubs.start() }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @OptIn(ExperimentalTestApi::class)
    @Test fun tileOpensItsTab() {
        var opened: ContentTab? = null
        // The trailing lambda stores the tab a tile opens, which the assertion reads.
        rule.activity.setContent { kidsHomeScreen(true, 0, "Mia", { false }, {}, {}, null, true, true, true) { opened = it } }
        // Picks the focusable tile that contains the "Movies" text, focuses it and sends Center to
        // it.
        rule.onNode(isFocusable() and hasAnyDescendant(hasText("Movies"))).requestFocus()
            .performKeyInput { pressKey(Key.DirectionCenter) }
        assertEquals(ContentTab.MOVIES, opened)
    }
}
