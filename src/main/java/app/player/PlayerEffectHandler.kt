/*
 * Builds the body of a disposable effect that listens to player events. The constructor chosen
 * fixes which listener type is built. Each invoke creates that listener from the shared state
 * holders, attaches it to the player, and returns a DisposeEffectResult carrying the player and
 * the listener. The state number decides whether target and viewModel are read as a Channel and
 * PlayerViewModel or as a CoroutineScope and TvGuideViewModel.
 */
package app.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.ViewModel
import androidx.media3.exoplayer.ExoPlayer
import app.tvguide.PlayerEventListener
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.livetv.TvGuideViewModel
import com.almenix.tv.ui.player.PlayerViewModel
import kotlinx.coroutines.CoroutineScope

class PlayerEffectHandler private constructor(
    val state: Int,
    val playingState: MutableState<*>,
    val errorState: MutableState<*>,
    val bufferingState: MutableState<*>,
    val positionState: MutableState<*>,
    val channelState: MutableState<*>,
    val player: ExoPlayer,
    val target: Any,
    val viewModel: ViewModel
) : (DisposableEffectScope) -> DisposableEffectResult {
    /**
     * Selects state 0, the PlayerListener path; the target channel comes before the view model.
     */
    constructor(playingState: MutableState<*>, errorState: MutableState<*>, bufferingState: MutableState<*>, positionState: MutableState<*>, channelState: MutableState<*>, player: ExoPlayer, target: Channel, viewModel: PlayerViewModel) : this(0, playingState, errorState, bufferingState, positionState, channelState, player, target, viewModel)
    /**
     * Selects state 1, the PlayerEventListener path; unlike the other constructor, the view model
     * comes before the target scope.
     */
    constructor(playingState: MutableState<*>, errorState: MutableState<*>, bufferingState: MutableState<*>, positionState: MutableState<*>, channelState: MutableState<*>, player: ExoPlayer, viewModel: TvGuideViewModel, target: CoroutineScope) : this(1, playingState, errorState, bufferingState, positionState, channelState, player, target, viewModel)
    override fun invoke(obj: DisposableEffectScope): DisposableEffectResult {
        when (state) {
            0 -> {
                // Each invoke makes and attaches a fresh listener, so invoking twice leaves two
                // listeners on the player. Results are tagged 4 here and 9 in the other branch.
                var listener = PlayerListener(this.playingState, this.errorState, this.bufferingState, this.positionState, this.channelState, this.player, this.target as Channel, this.viewModel as PlayerViewModel)
                this.player.addListener(listener)
                return DisposeEffectResult(this.player, listener, 4)
            }
            else -> {
                var listener2 = PlayerEventListener(this.playingState, this.errorState, this.bufferingState, this.positionState, this.channelState, this.player, this.viewModel as TvGuideViewModel, this.target as CoroutineScope)
                this.player.addListener(listener2)
                return DisposeEffectResult(this.player, listener2, 9)
            }
        }
    }
}
