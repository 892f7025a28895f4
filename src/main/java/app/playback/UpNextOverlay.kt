package app.playback

import androidx.compose.runtime.Composable
import androidx.media3.exoplayer.ExoPlayer
import app.player.PlayerUiState
import app.player.UpNextOverlayContent
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.player.PlayerViewModel

/** Resume prompt, progress saving and the next-episode countdown of the player. */
@Composable
fun UpNextOverlay(
    channel: Channel, vm: PlayerViewModel, player: ExoPlayer, state: PlayerUiState, isPlaying: Boolean,
    isVod: Boolean, playbackEnded: () -> Boolean, nextEpisode: Channel?, position: Long, duration: Long,
    items: List<Channel>, onDismiss: () -> Unit, onPlay: (Channel) -> Unit, setPlaybackEnded: (Boolean) -> Unit,
    seriesId: String?
) = UpNextOverlayContent(channel, vm, player, state, isPlaying, isVod, playbackEnded, nextEpisode, position,
    duration, items, onDismiss, onPlay, setPlaybackEnded, seriesId)
