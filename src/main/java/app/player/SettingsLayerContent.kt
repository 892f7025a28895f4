/*
 * Builds the player settings overlay as content for an animated visibility scope. It gathers
 * labels from the view model and values from the state holders, creates a remembered action object
 * for each setting, and passes everything in a single call to
 * OverlayComposables.playerSettingsPanel. The action objects survive recomposition and are rebuilt
 * only when their remember keys change. Reading sleepTimerMinutes, settingsOpen and showQuality
 * here makes the overlay recompose whenever those values change.
 */
package app.player

import android.content.SharedPreferences
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.media3.exoplayer.ExoPlayer
import com.almenix.tv.ui.player.PlayerViewModel

internal class SettingsLayerContent(
    private val viewModel: PlayerViewModel,
    private val index: Int,
    private val count: Int,
    private val onOption: (Int) -> Unit,
    private val player: ExoPlayer,
    private val items: List<String>,
    private val trackCount: Int,
    private val labels: List<String>,
    private val url: String,
    private val prefs: SharedPreferences,
    private val onDismiss: () -> Unit,
    private val onSpeedChange: (Float) -> Unit,
    private val isLive: Boolean,
    private val sleepTimerMinutes: MutableLongState,
    private val settingsOpen: MutableState<Boolean>,
    private val showQuality: MutableState<Boolean>,
    private val streamFormat: MutableState<String>,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(state: AnimatedVisibilityScope) {
        val listener2 = viewModel.aspectLabel
        val listener = viewModel.sleepTimerLabel()
        val skipPeriod = sleepTimerMinutes.longValue
        // refEmitMode is true whenever index is 0 or more, and it is passed to the panel as is.
        val refEmitMode = index >= 0
        // Only offer track cycling when there is something to cycle through.
        val selectHistory = if (count > 0) {
            remember(index, onOption, player) { TrackCycleAction(index, player, onOption) }
        } else {
            null
        }
        // The three PlayerAction instances differ only in their number argument and are rebuilt
        // only when viewModel changes.
        val settings = remember(viewModel) { PlayerAction(viewModel, 7) }
        val settings2 = remember(viewModel) { PlayerAction(viewModel, 8) }
        // streamFormat and sleepTimerMinutes are not remember keys, so these objects keep the
        // holders they were created with for as long as prefs and player stay the same.
        val settings3 = remember(prefs, player) { StreamFormatToggle(prefs, player, streamFormat, variant = 0) }
        val settings4 = remember(prefs) { AudioOffsetUpdater(prefs, sleepTimerMinutes, index = 0) }
        val speedSelection = remember(onSpeedChange, player) { TrackSelectionHandler(0, player, onSpeedChange) }
        val selectHistory2 = remember(onOption, player) { TrackSelectionHandler(1, player, onOption) }
        val resolvingAspect = remember(prefs) { PreviewToggleAction(prefs, settingsOpen, index = 0) }
        val showQuality2 = remember(prefs) { PreviewToggleAction(prefs, showQuality, index = 1) }
        val selectHistory3 = remember(viewModel) { PlayerAction(viewModel, 9) }
        // The arguments are positional, so their order must match the panel's parameter list
        // exactly.
        OverlayComposables.playerSettingsPanel(
            listener2, listener, items, trackCount, labels,
            index, url, skipPeriod, refEmitMode, settings, settings2,
            settings3, onDismiss, settings4, selectHistory,
            speedSelection, selectHistory2, isLive, settingsOpen.value,
            viewModel.hasFullAccess(), showQuality.value, resolvingAspect,
            showQuality2, selectHistory3
        )
    }
}
