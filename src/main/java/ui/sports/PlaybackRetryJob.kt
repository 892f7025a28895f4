/*
 * Holds two suspend helpers. One reconnects a dropped ExoPlayer stream after growing pauses and
 * raises a flag if it fails. The other refreshes thumbs-down data and then moves focus once
 * matched channels exist. Both wait with delay, so cancelling the calling coroutine stops them.
 */
package ui.sports

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.almenix.tv.data.models.SportEvent
import com.almenix.tv.ui.livetv.TvGuideViewModel
import com.almenix.tv.ui.sports.SportsViewModel
import kotlinx.coroutines.delay

// === ГЛОБАЛЬНЫЕ ФУНКЦИИ ===

suspend fun retryPlayback(viewModel: TvGuideViewModel, player: ExoPlayer, playbackActive: MutableState<Boolean>) {
    // Автоматический retry при обрыве: пробуем переподключить поток 3 раза
    val maxRetries = 3
    // Pauses are picked by attempt index, so this list needs at least maxRetries entries. A full
    // failed run waits 2+3, 5+3 and 10+3 seconds, which is 26 seconds in all.
    val retryDelays = listOf(2000L, 5000L, 10000L)
    for (attempt in 0 until maxRetries) {
        delay(retryDelays[attempt])
        // If no channel is playing any more, the loop ends early and still sets the flag below.
        val url = viewModel.state.value.playingChannel?.streamUrl ?: break
        // Failures of a single attempt are swallowed, so later attempts still run.
        runCatching {
            player.setMediaItem(MediaItem.fromUri(url))
            player.prepare()
            player.play()
        }
        delay(3000)
        if (player.isPlaying) { return } // Успешно переподключились
    }
    // Переподключиться не удалось — выставляем флаг
    playbackActive.value = true
}

suspend fun retryFocus(requestFocus: Int, first: SportEvent?, viewModel: SportsViewModel, ui: State<SportsState>, focusRequester: FocusRequester) {
    // Refreshes thumbs-down data, then focuses the requester once matched channels are present.
    if (requestFocus > 0 && first != null) {
        viewModel.refreshThumbsDown()
        if (ui.value.matchedChannels.isNotEmpty()) {
            kotlinx.coroutines.delay(350)
            runCatching {
                focusRequester.requestFocus()
            }
        }
    }
}
