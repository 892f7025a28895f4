/*
 * Runs one of several effect bodies chosen by caseIndex. Each case takes firstArg, secondArg and
 * thirdArg by casting them to the types it expects, so a mismatched argument throws
 * ClassCastException. enabled is the trigger every case tests. Cases 0 to 3 update a dialog flag,
 * refocus, focus a first tab or restore a saved live channel, and higher indexes call app.tvguide
 * state helpers.
 */
package app.solvitix

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.tvguide.ChannelSelection
import app.tvguide.readCatchUpActive
import app.tvguide.setSearchActive
import app.tvguide.setSettingsOpen
import com.almenix.tv.ui.livetv.TvGuideViewModel
import com.almenix.tv.ui.sports.SportsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// Effect bodies of the shell screens; caseIndex selects which one runs.
internal class ShellEffectCoroutine(
    private val caseIndex: Int,
    private val enabled: Boolean,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val thirdArg: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        when (caseIndex) {
            0 -> {
                val dialogIsOpen = firstArg as MutableState<Boolean>
                val listening = secondArg as MutableState<ContentTab>
                val suppressed = thirdArg as MutableIntState
            if (enabled) {
                dialogIsOpen.value = true
            } else if (dialogIsOpen.value) {
                dialogIsOpen.value = false
                if (listening.value == ContentTab.SETTINGS) {
                    listening.value = ContentTab.HOME
                    suppressed.intValue = 0
                }
            }
            }
            1 -> {
                val viewModel2 = secondArg as SportsViewModel
                val refocusSignal = thirdArg as FocusRequester
            if (enabled) {
                    // The reminder check runs even if the focus request throws.
                    runCatching { refocusSignal.requestFocus() }
                viewModel2.checkRemindersNow()
            }
            }
            2 -> {
                val tabs = secondArg as List<*>
                val firstTabRequester = thirdArg as FocusRequester
            // Unlike the other cases, this one acts when enabled is false.
            if (!enabled && tabs.isNotEmpty()) {
                    runCatching { firstTabRequester.requestFocus() }
            }
            }
            3 -> {
                val guideViewModel = thirdArg as TvGuideViewModel
                val liveSel = firstArg as ChannelSelection
            if (enabled && liveSel.channels.isNotEmpty()) {
                    val vodProviderKey = secondArg as String?
                    if (vodProviderKey != null) {
                // For a provider key "p1" the saved URL is read from "live_channel_p1"; without a
                // saved URL the effect ends.
                val url = guideViewModel.profilePrefs("tvpro_shell").getString("live_channel_$vodProviderKey", null)
                        ?: return
            // An already active matching channel is not set again, and a URL that no channel has
            // leaves the selection as it is.
            if (liveSel.activeChannel?.streamUrl != url) {
                    val liveChannel = liveSel.channels.firstOrNull { it.streamUrl == url } ?: return
            guideViewModel.setActiveChannel(liveChannel)
                }
                    }
            }
            }
            else -> {
                val twoDEnabledHDR = firstArg as MutableState<Boolean>
                val contextualMenuExpanded = secondArg as MutableState<Job?>
                val backPressed = thirdArg as MutableState<Boolean>
            if (enabled && twoDEnabledHDR.readCatchUpActive()) {
                twoDEnabledHDR.setSearchActive(false)
            // A null Job skips the cancel.
            contextualMenuExpanded.value?.cancel()
                backPressed.setSettingsOpen(true)
            }
            }
        }
    }
}
