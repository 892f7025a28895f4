/*
 * Supplies the composable contents of the player's animated overlays: a channel list in the
 * history layer, and the current channel name or channel list in the inline fullscreen player.
 * Each class keeps its lists, callbacks and state as fields. Each invoke builds remembered handler
 * objects and passes them with the items to ChannelListOverlay or ChannelNameOverlay. The remember
 * keys decide when a handler is built again.
 */
package app.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.livetv.StateCallbackLambda
import app.livetv.StateLambda
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.player.PlayerViewModel

/** Περιεχόμενο του AnimatedVisibility στο ChannelHistoryLayer. */
class ChannelOverlayLambda(
    val items: List<Channel>,
    val recent: List<Channel>,
    val viewModel: PlayerViewModel,
    val onSelect: (Channel) -> Unit,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // The handler is reused across recompositions and rebuilt only when recent, viewModel or
        // onSelect changes.
        val onItemSelected = remember(recent, viewModel, onSelect) {
            PlayerSelectLambda(recent, viewModel, onSelect, 2)
        }
        val onDismiss = remember(viewModel) { PlayerViewModelLambda(viewModel, 11) }
        ChannelListOverlay(items, onItemSelected, onDismiss)
    }
}

/** Περιεχόμενο του AnimatedVisibility στο InlineFullscreenPlayer, με το όνομα του τρέχοντος καναλιού. */
class ChannelNameOverlayLambda(
    val channel: Channel?,
    val items: List<Channel>,
    val onSelect: (Channel) -> Unit,
    val overlayState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // χωρίς κανάλι δεν εμφανίζεται τίποτα
        if (channel != null) {
            val onItemSelected = remember(onSelect) { StateCallbackLambda(9, overlayState, onSelect) }
            // With no keys this handler is built once, on the first composition here, and keeps
            // the overlayState it saw then.
            val onDismiss = remember { StateLambda(overlayState, 28) }
            ChannelNameOverlay(channel.name, items, onItemSelected, onDismiss)
        }
    }
}

/** Περιεχόμενο του AnimatedVisibility στο InlineFullscreenPlayer, με τη λίστα καναλιών. */
class ChannelListOverlayLambda(
    val items: List<Channel>,
    val onSelect: (Channel) -> Unit,
    val onAction: () -> Unit,
    val overlayState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        val onItemSelected = remember(onSelect) { StateCallbackLambda(10, overlayState, onSelect) }
        val onDismiss = remember { StateLambda(overlayState, 29) }
        // Only this overlay passes a third handler, and it is rebuilt whenever onAction changes.
        val onItemAction = remember(onAction) { CallbackStateLambda(onAction, overlayState, 5) }
        ChannelListOverlay(items, onItemSelected, onDismiss, onItemAction)
    }
}
