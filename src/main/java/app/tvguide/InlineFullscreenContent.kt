/*
 * Builds the inline version of the player overlay. Each callback object is created inside remember
 * and kept across recompositions until one of its keys changes. The current values of the mutable
 * states are read again on every recomposition and passed next to those callbacks. Each callback
 * receives the state holders themselves rather than snapshots of their values.
 */
package app.tvguide

import android.content.SharedPreferences
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.media3.exoplayer.ExoPlayer
import app.player.AudioOffsetUpdater
import app.player.OverlayComposables
import app.player.PlayerEffectAction
import app.player.PlayerPrefsAction
import app.player.PreviewToggleAction
import app.player.TrackSelectionSetter
import app.player.UiActionLambda
import app.ui.settings.StateResetHandler
import kotlinx.coroutines.CoroutineScope

/**
 * Renders fullscreen inline overlay controls.
 */
internal class InlineFullscreenContent(
    val items: List<*>,
    val isLive: Boolean,
    val onItemClick: (Any?) -> Unit,
    val player: ExoPlayer,
    val providerKey: String,
    val epgKey: String,
    val groups: List<*>,
    val selectedChannelId: String?,
    val scope: CoroutineScope,
    val prefs: SharedPreferences,
    val showOverlay: Boolean,
    val selectedIndex: MutableIntState,
    val focusIndex: MutableIntState,
    val position: MutableLongState,
    val controlsVisible: MutableState<Boolean>,
    val isBuffering: MutableState<Boolean>,
    val isLocked: MutableState<Boolean>,
    val pendingIndex: MutableIntState,
    val startTime: MutableState<*>,
    val endTime: MutableState<*>,
    val extraState: MutableState<*>,
    val epgSources: List<*>,
    val sortMode: MutableIntState,
    val filterText: MutableState<*>,
    val errorMessage: MutableState<*>,
    val selectedProgram: MutableState<*>,
) {
    /**
     * Reading intValue, longValue and value here subscribes this composable to those states, so
     * the overlay recomposes whenever any of them changes.
     */
    @Composable
    operator fun invoke(visibilityScope: AnimatedVisibilityScope) {
    // Only offered when there are items to act on.
    val playerAction = if (items.isNotEmpty()) {
        // The keys are isLive, onItemClick and player. controlsVisible is not one of them, so a
        // different holder passed in later is only picked up after a key changes.
        remember(isLive, onItemClick, player) {
            PlayerEffectAction(isLive, onItemClick, player, controlsVisible, 1)
        }
    } else {
        // When items is empty, playerAction stays null and is handed to the overlay as null.
        null
    }
    // This is rebuilt only when player changes. A new selectedIndex holder alone does not rebuild
    // it.
    val trackSelectionAction = remember(player) { TrackSelectionSetter(player, selectedIndex, 1) }
    val playListAction =
        remember(player) { PlaylistItem(player, focusIndex, controlsVisible, 1) }
    val onPendingIndex =
        remember(scope) { UiActionLambda(scope, pendingIndex, startTime, endTime, extraState) }
    val onHorizontalMove =
        remember(epgSources, scope, player) {
            UiActionLambda(epgSources, scope, sortMode, filterText, player)
        }
    val onRefresh = remember(prefs, player) {
        PlayerPrefsAction(prefs, player, errorMessage, 1)
    }
    val onOffsetDelta = remember(prefs) {
        AudioOffsetUpdater(
            prefs, position, 1)
    }
    // Both toggle actions share prefs as their only key but target different state holders, and
    // they are built with different integer arguments.
    val onPlayerMessage =
        remember(prefs) { PreviewToggleAction(prefs, isBuffering, 2) }
    val onPlayerLongPressCombo =
        remember(prefs) { PreviewToggleAction(prefs, isLocked, 3) }
    // With no keys, this handler is created once for the lifetime of the composition and keeps the
    // first selectedProgram holder it receives.
    val onResetScrollToTop =
        remember { StateResetHandler(selectedProgram, 27) }
    // The arguments are positional up to onRetry, which is explicitly null, and named after it.
    // inline is fixed to true, and isEnabled follows showOverlay.
    OverlayComposables.PlayerOverlay(
            providerKey,
            epgKey,
            groups,
            selectedIndex.intValue,
            items,
            focusIndex.intValue,
            selectedChannelId,
            position.longValue,
            controlsVisible.value,
            onPendingIndex,
            onHorizontalMove,
            onRefresh,
            onRetry = null,
            onOffsetDelta,
            playerAction,
            trackSelectionAction,
            playListAction,
            inline = true,
            isBuffering = isBuffering.value,
            isEnabled = showOverlay,
            isLocked = isLocked.value,
            onBufferingToggle = onPlayerMessage,
            onLockToggle = onPlayerLongPressCombo,
            onLockHint = onResetScrollToTop
        )
    }
}
