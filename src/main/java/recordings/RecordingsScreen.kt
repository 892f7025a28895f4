/*
 * Builds the recordings screen from RecordingController's flows: two setting chips for the default
 * recording length and the storage location, then a keyed list of recordings. Long lists also get
 * a back-to-top item. Key handling lives in the app.shell handlers. They receive the screen's
 * mutable int states, such as the storage index and the armed row, and change them directly, while
 * the composable only reads them for drawing. Focus requesters make re-entering the screen return
 * to the recording that was last played.
 */
package recordings

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.epg.RecordingController
import app.shell.BackToTopItem
import app.shell.RecordingItemKeyHandler
import app.shell.RecordingRow
import app.shell.RecordingsKeyHandler
import app.shell.RecordingsRefresher
import com.almenix.tv.data.models.Recording
import theme.AppColors

/**
 * Choices in minutes for the default length. 0 means recording until stopped, as the chip's label
 * shows.
 */
private val DURATIONS = listOf(0, 30, 60, 90, 120, 180)

/**
 * Recordings list (play a finished one, stop an active one, cancel a scheduled one, delete with a
 * second press) under the storage and default-duration settings.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun RecordingsScreen(controller: RecordingController, onPlay: (Recording) -> Unit, onBack: () -> Unit) {
    val recordings by controller.recordings.collectAsState()
    val storages = controller.status.collectAsState()
    // Refreshes the controller's data once per controller instance when the screen enters
    // composition.
    LaunchedEffect(controller) { RecordingsRefresher(controller).refresh() }
    val listState = rememberLazyListState()
    val firstRow = remember { FocusRequester() }
    val storageRow = remember { FocusRequester() }
    // Focus coming back to the screen (back from playing a recording) lands on the row that was played.
    val playedRow = remember { FocusRequester() }
    // Set just before onPlay, so the played row gets playedRow attached and the enter rule below
    // can find it.
    var playedId by remember { mutableStateOf<Long?>(null) }
    val storageIndex = remember { mutableIntStateOf(0) }
    // Index of the focused row, or -1 when no row has focus. It drives the row highlight and is
    // shared with BackToTopItem.
    val highlighted = remember { mutableIntStateOf(-1) }
    // Row whose delete is waiting for its second press, or -1. RecordingItemKeyHandler writes it,
    // and RecordingRow draws from it.
    val armed = remember { mutableIntStateOf(-1) }
    // Starts from the saved default. A value not in DURATIONS still shows, and the first step
    // counts from index 0.
    var duration by remember { mutableIntStateOf(controller.getDefaultDurationMin()) }
    var storageFocused by remember { mutableStateOf(false) }
    var durationFocused by remember { mutableStateOf(false) }

    // If the played recording is no longer in the list, focus enters by the default rule rather
    // than through an unattached requester.
    Column(modifier = Modifier.fillMaxSize().padding(24.dp).focusProperties { enter = { if (recordings.any { it.id == playedId }) playedRow else FocusRequester.Default } }
        .focusGroup(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Recordings", color = AppColors.text, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        // Steps around DURATIONS with wrap-around; adding the size keeps the modulo non-negative.
        // Example: from 0, one step back gives (0 - 1 + 6) % 6 = 5, so 180 min; from 180, one step
        // forward gives index 0. Each step is saved at once.
        val step = { delta: Int ->
            duration = DURATIONS[(DURATIONS.indexOf(duration).coerceAtLeast(0) + delta + DURATIONS.size) % DURATIONS.size]
            controller.setDefaultDurationMin(duration)
        }
        SettingChip("Default duration:  ‹ ${if (duration == 0) "Until stopped" else "$duration min"} ›", durationFocused, Modifier
            .onFocusChanged { durationFocused = it.isFocused }
            .onKeyEvent(RecordingsKeyHandler({ step(1) }, { step(-1) }, { step(1) }, { runCatching { storageRow.requestFocus() } }, 2))
            .focusable())
        // Null when the controller lists no storages or the index is past the end of the list. The
        // chip then shows the saved path alone.
        val storage = storages.value.getOrNull(storageIndex.intValue)
        val storageText = if (storage == null) controller.getStoragePath() else
            "${storage.label} · ${storage.freeBytes / (1024 * 1024 * 1024)} GB free" +
                if (storage.path == controller.getStoragePath()) "  ✓" else ""
        SettingChip("Storage:  ‹ $storageText ›", storageFocused, Modifier
            .focusRequester(storageRow)
            .onFocusChanged { storageFocused = it.isFocused }
            .onKeyEvent(remember(controller) { RecordingsKeyHandler(onBack, controller, storageIndex, storages, 0) })
            .focusable())
        if (recordings.isEmpty()) {
            Text("No recordings yet", color = AppColors.textMuted, fontSize = 14.sp, modifier = Modifier.padding(top = 16.dp))
        }
        LazyColumn(state = listState, modifier = Modifier.fillMaxWidth()) {
            // Keying by recording id keeps each row's remembered handler and focus with its
            // recording when the list changes. The handler is also rebuilt when the row's index
            // moves.
            itemsIndexed(recordings, key = { _, r -> r.id }) { index, recording ->
                val keyHandler = remember(controller, index, recording, onPlay, onBack) {
                    // The play callback records the id before calling onPlay, so the focus rule
                    // can bring the user back to this row.
                    RecordingItemKeyHandler(index, controller, recording, { playedId = it.id; onPlay(it) }, onBack, armed)
                }
                RecordingRow(
                    recording, index + 1, index == highlighted.intValue, index == armed.intValue,
                    Modifier
                        .then(if (index == 0) Modifier.focusRequester(firstRow) else Modifier)
                        .then(if (recording.id == playedId) Modifier.focusRequester(playedRow) else Modifier)
                        .onFocusChanged {
                            // Clears only while the highlight is still this row's, so a row
                            // reporting focus loss after another row gained focus does not wipe
                            // the newer highlight.
                            if (it.isFocused) highlighted.intValue = index
                            else if (highlighted.intValue == index) highlighted.intValue = -1
                        }
                        .onKeyEvent(keyHandler)
                        .focusable()
                )
            }
            // Only lists longer than eight rows get the back-to-top item, which uses firstRow to
            // send focus to the first recording.
            if (recordings.size > 8) item { BackToTopItem(listState, highlighted, firstRow) }
        }
    }
}

/**
 * Draws a setting as a rounded text chip. When focused it has an accent fill with onAccent text;
 * otherwise a faint white fill with muted text.
 */
@Composable
private fun SettingChip(text: String, focused: Boolean, modifier: Modifier) {
    Text(
        text,
        color = if (focused) AppColors.onAccent else AppColors.textMuted,
        fontSize = 14.sp,
        modifier = modifier
            .background(if (focused) AppColors.accent.copy(alpha = 0.6f) else Color.White.copy(alpha = 0.05f), RoundedCornerShape(8.dp))
            .padding(horizontal = 14.dp, vertical = 8.dp),
    )
}
