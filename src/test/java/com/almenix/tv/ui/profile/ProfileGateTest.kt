/*
 * Drives the real main activity through the profile gate with D-pad keys. The view model is seeded
 * on the UI thread with a second, PIN-protected profile, and the test clock is advanced past the
 * splash. The press helper focuses a labelled focusable node and sends centre presses to it. A
 * wrong four-digit PIN must show an error and leave the first profile active, and the right one
 * must reach the shell's welcome text.
 */
package com.almenix.tv.ui.profile

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocusable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import app.epg.ProfileManager
import com.almenix.tv.MainActivity
import com.almenix.tv.Stubs
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From the start: with a second profile holding a PIN, the gate shows, refuses a wrong PIN and opens the shell on the right one. */
@RunWith(RobolectricTestRunner::class)
class ProfileGateTest {
    /**
     * Stubs.start runs in the constructor, before the rule declared below is created and applied,
     * so it comes before the activity launches.
     */
    init { Stubs.start() }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Finds the focusable node with a descendant carrying the given text, focuses it and sends
     * DirectionCenter the given number of times, so press("1", 4) enters four digits on one keypad
     * key. onNode fails on use if several nodes match, so labels must be unique among focusable
     * nodes.
     */
    @OptIn(ExperimentalTestApi::class)
    private fun press(label: String, times: Int = 1) = rule.onNode(isFocusable() and hasAnyDescendant(hasText(label))).run {
        requestFocus()
        performKeyInput { repeat(times) { pressKey(Key.DirectionCenter) } }
    }

    @Test fun gateRefusesWrongPin() {
        val vm = rule.activity.profileViewModel
        // The profile is created and PIN-protected before the clock moves, so two profiles exist
        // when the splash hands over to the gate.
        rule.runOnUiThread {
            vm.createProfile("Anna", "letter", ProfileManager.avatarColors[1], false)
            // single throws unless exactly one profile is named Anna.
            vm.setPin(vm.profiles.value.single { it.name == "Anna" }.profileId, "2222")
        }
        rule.mainClock.advanceTimeBy(3_000) // the splash hands over to the gate
        rule.onNodeWithText("Who's watching?").assertExists()
        press("Anna")
        // Four presses of 1 enter 1111, which is not 2222.
        press("1", 4)
        rule.onNodeWithText("Incorrect PIN").assertExists()
        // The rejected PIN must not switch profiles, so the default first profile is still active.
        assertEquals("Profile 1", vm.activeProfile.value?.name)
        // Moves the test clock on 600 ms before the second attempt, so time-driven UI after the
        // error can run.
        rule.mainClock.advanceTimeBy(600)
        press("2", 4)
        // waitUntil polls for up to five seconds for the shell's greeting, which follows
        // acceptance of 2222.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Welcome, Anna").fetchSemanticsNodes().isNotEmpty() }
    }
}
