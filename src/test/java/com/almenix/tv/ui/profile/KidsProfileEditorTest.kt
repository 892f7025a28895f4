/*
 * Creates a kids profile with only the D-pad in the profile editor overlay, placed beside a
 * focusable "Shell" box that stands in for the app around it. Each key helper call presses a key
 * on whatever node holds focus and then advances the clock, so delayed focus moves settle before
 * the next press. The test types a name, turns the kids switch on, checks that Left keeps focus
 * inside the editor, saves and goes through the PIN setup that follows. It ends by reading the
 * saved profiles from the activity's view model.
 */
package com.almenix.tv.ui.profile

import androidx.activity.compose.setContent
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.pressKey
import app.epg.ProfileManager
import app.solvitix.ProfilePickerOverlay
import app.ui.profile.ProfileNavState
import com.almenix.tv.MainActivity
import com.almenix.tv.Stubs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A kids profile is made with the D-pad in the editor shown over the shell; Left never moves focus out to the shell. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class KidsProfileEditorTest {
    /**
     * Started in the constructor, before the rule launches MainActivity.
     */
    init { Stubs.start() }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @OptIn(ExperimentalTestApi::class)
    private fun key(k: Key, times: Int = 1) {
        repeat(times) { rule.onNode(isFocused()).performKeyInput { pressKey(k) } }
        repeat(2) { rule.mainClock.advanceTimeBy(200); rule.waitForIdle() } // the PIN card and pad take focus after 100 ms
    }

    @Test fun kidsProfileIsSavedWithTheDpad() {
        rule.activity.setContent {
            // The focusable box to the left gives Left a target outside the overlay, so escaping
            // focus would be detected.
            Row { Box(Modifier.focusable()) { Text("Shell") }; ProfilePickerOverlay({}, {}, ProfileNavState.EDITOR_CREATE) }
        }
        rule.waitForIdle()
        // The name field has focus when the editor opens, so the text goes straight into it.
        rule.onNode(isFocused()).performTextInput("Mia")
        key(Key.DirectionDown, 3)
        key(Key.DirectionCenter) // Kids profile: On
        key(Key.DirectionLeft)
        // After Left, focus must still be on the kids profile row.
        rule.onNode(isFocused() and hasAnyDescendant(hasText("Kids profile"))).assertExists()
        key(Key.DirectionDown)
        key(Key.DirectionLeft)
        key(Key.DirectionCenter) // Save: no adult has a PIN yet, so the PIN card shows
        key(Key.DirectionCenter) // Set PIN Now
        key(Key.DirectionCenter, 8) // 2222 twice
        // Read straight from the activity's view model after the last PIN digit.
        val profiles = rule.activity.profileViewModel.profiles.value
        assertTrue(profiles.single { it.name == "Mia" }.isKids)
        // The PIN entered at save time is stored, hashed, on the adult "Profile 1", not on the new
        // kids profile.
        assertEquals(ProfileManager.hashPin("2222"), profiles.single { it.name == "Profile 1" }.pinHash)
    }
}
