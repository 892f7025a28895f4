/*
 * Chooses between the series and movie detail views by channel type and wires their buttons to the
 * detail and user-list view models. Favourite and watch-later state are both membership tests on
 * the channel's stream URL, and both toggles pass that URL.
 */
package channeldetail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.detail.DetailViewModel
import com.almenix.tv.ui.lists.UserListsViewModel
import ui.detail.DetailState
import ui.detail.MovieDetailOverlay
import ui.detail.SeriesDetailOverlay

/**
 * Details of the chosen channel: a series opens its seasons and episodes, anything else the movie
 * view. [onPlay] plays (from the saved position), [onRestart] plays from the start, and the lists
 * hold the favourite and watch-later stream URLs.
 */
@Composable
fun ChannelDetailOverlay(
    channel: Channel,
    detailState: DetailState,
    viewModel: DetailViewModel,
    favorites: Set<String>,
    watchLater: Set<String>,
    userLists: UserListsViewModel,
    onPlay: (Channel) -> Unit,
    onRestart: (Channel) -> Any?,
    onDismiss: () -> Any?,
) {
    val isFavorite = channel.streamUrl in favorites
    val isSaved = channel.streamUrl in watchLater
    // "series_shell" channels take the series path too.
    if (channel.type == "series" || channel.type == "series_shell") {
        // Keyed on the stream URL, so episodes and details reload only when a different channel is
        // shown, not on every recomposition. The two loads run in order within one coroutine.
        LaunchedEffect(channel.streamUrl) {
            viewModel.loadEpisodes(channel)
            viewModel.loadTmdb(channel)
        }
        SeriesDetailOverlay(
            channel, detailState.episodes, detailState.isLoading, detailState,
            onPlayEpisode = onPlay,
            onEpisodeFocused = {},
            onDismiss = { onDismiss() },
            onSeasonSelected = { viewModel.loadSeasonDetails(detailState.tmdb?.id, it) },
            isFavorite = isFavorite,
            isWatchLater = isSaved,
            onFavoriteClick = { userLists.toggleFavorite(channel.streamUrl) },
            onWatchLaterClick = { userLists.toggleWatchLater(channel.streamUrl) }
        )
    } else {
        // Movies only load the resume position here; their details load through onLoadDetail.
        LaunchedEffect(channel.streamUrl) { viewModel.loadMovieResume(channel) }
        MovieDetailOverlay(
            channel, detailState,
            onPlay = { onPlay(channel) },
            onRestart = { onRestart(channel) },
            onDismiss = { onDismiss() },
            onLoadDetail = viewModel::loadTmdb,
            isFavorite = isFavorite,
            isSaved = isSaved,
            onFavorite = { userLists.toggleFavorite(channel.streamUrl) },
            onWatchLater = { userLists.toggleWatchLater(channel.streamUrl) }
        )
    }
}
