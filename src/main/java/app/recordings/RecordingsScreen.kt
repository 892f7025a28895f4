/*
 * Adapts the recordings screen to the shell. A picked recording is converted with
 * toPlaybackChannel and passed to onPlay, and Back moves focus one step left.
 */
package app.recordings

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalFocusManager
import app.epg.RecordingController
import com.almenix.tv.data.models.Channel
import recordings.RecordingsScreen

/**
 * The shell's recordings tab. Back (left from a row) moves focus to the side navigation; a finished
 * recording plays as a local file through onPlay. The screen never switches tabs itself, so
 * onTabChange takes any tab type.
 */
@Composable
fun recordingsScreen(
    controller: RecordingController,
    onTabChange: (Nothing) -> Unit,
    onSearchClick: () -> Unit,
    onPlay: (Channel) -> Unit = {},
) {
    // This is read during composition because the onBack lambda runs later, outside composition,
    // where a CompositionLocal cannot be read.
    val focusManager = LocalFocusManager.current
    RecordingsScreen(
        controller = controller,
        onPlay = { onPlay(it.toPlaybackChannel()) },
        onBack = { focusManager.moveFocus(FocusDirection.Left) },
    )
}
