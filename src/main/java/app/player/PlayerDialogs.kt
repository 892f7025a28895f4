/*
 * Three player overlays driven by D-pad keys: an audio track picker, a prompt to resume or start
 * over, and a next-episode bar. Each one requests focus through a FocusRequester when it enters
 * composition. Each then turns key-down events into local selection state or calls back to the
 * caller; every outcome leaves through a lambda, and the overlays share no state. The picker and
 * the prompt keep focus on one full-screen node and draw their highlight from an index. The
 * next-episode bar instead gives each of its two buttons its own focus and links them with left
 * and right.
 */
package app.player

import androidx.compose.material.icons.rounded.Audiotrack
import androidx.compose.material.icons.rounded.Movie
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.almenix.tv.data.models.Channel
import kotlinx.coroutines.delay
import theme.AppColors

/**
 * Full-screen track picker that moves a highlight with up and down and reports the chosen index;
 * closing it after a selection is left to the caller.
 */
@Composable
internal fun AudioTrackPanel(
    trackNames: List<String>,
    currentTrack: Int,
    onSelect: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    // Clamped at zero so the next line's coerceIn always gets a valid range; with an empty list
    // the range is 0..0 instead of 0..-1, which would make coerceIn throw.
    val maxIndex = (trackNames.size - 1).coerceAtLeast(0)
    // Focus starts on the current track, clamped into range; for example, 3 tracks with
    // currentTrack 5 gives 2, and -1 gives 0. It is remembered without keys, so later changes to
    // currentTrack do not move it.
    val focusIndex = remember { mutableIntStateOf(currentTrack.coerceIn(0, maxIndex)) }
    val listState = rememberLazyListState()

    // Focus is requested once, after a 150 ms pause rather than on first composition, so the key
    // handler below gets events only from then on.
    LaunchedEffect(Unit) { delay(150); focusRequester.requestFocus() }
    // Keyed on the index, so each move starts a new scroll and cancels the one still running; the
    // highlighted row stays in view when the list is taller than the card.
    LaunchedEffect(focusIndex.intValue) {
        listState.animateScrollToItem(focusIndex.intValue.coerceAtLeast(0))
    }

    // The lambda reads the focusIndex state object directly, so it needs no key for the index; it
    // is rebuilt only when the list size or a callback changes.
    val handleKey = remember(trackNames.size, onDismiss, onSelect) { { event: KeyEvent ->
        if (event.type != KeyEventType.KeyDown) false else when (event.key) {
            // Returns true at the top edge too, so the event is consumed and focus does not leave
            // the overlay.
            Key.DirectionUp -> { if (focusIndex.intValue > 0) focusIndex.intValue--; true }
            // With one track, or none, the bound is 0 or -1 and the index never grows.
            Key.DirectionDown -> { if (focusIndex.intValue < trackNames.size - 1) focusIndex.intValue++; true }
            // Passes the highlighted index, not currentTrack; with an empty list this is still 0.
            Key.Enter, Key.DirectionCenter -> { onSelect(focusIndex.intValue); true }
            // Both keys are consumed here, so the back press does not also reach handlers outside
            // the overlay.
            Key.Escape, Key.Back -> { onDismiss(); true }
            else -> false
        }
    }
    }

    // focusRequester comes before focusable in the chain so the request lands on this node, and
    // the onKeyEvent on the same node then receives the keys; the translucent fill dims the video
    // behind the card.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f))
            .focusRequester(focusRequester)
            .onKeyEvent(handleKey)
            .focusable(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The bottom padding comes before clip and background, so the 80 dp gap sits outside the
        // card; heightIn caps the card, and the LazyColumn scrolls past that height.
        Column(
            modifier = Modifier
                .fillMaxWidth(0.45f)
                .heightIn(max = 420.dp)
                .padding(bottom = 80.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(Color(0xFF13132A))
                .border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(14.dp))
                .padding(vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Title
            Row(
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Rounded.Audiotrack, null, modifier = Modifier.size(18.dp), tint = AppColors.accent())
                Text("Audio Language",
                    color = AppColors.Gold, fontSize = 14.sp, fontWeight = FontWeight.Bold
                )
            }
            Spacer(Modifier.height(8.dp))
            Box(modifier = Modifier.fillMaxWidth().height(1.dp)
                .background(Color.White.copy(alpha = 0.08f)))
            Spacer(Modifier.height(4.dp))

            // Track list
            LazyColumn(modifier = Modifier.fillMaxWidth(), state = listState) {
                // Rows are keyed by position, so duplicate track names never collide.
                itemsIndexed(trackNames, key = { i, _ -> i }) { index, name ->
                    val isFocused = index == focusIndex.intValue
                    val isActive = index == currentTrack
                    val bg = if (isFocused) AppColors.accent().copy(alpha = 0.15f)
                             else Color.Transparent
                    // Focus outranks the active state, so a focused active row shows the gold text
                    // colour while keeping its check mark and bold weight.
                    val textColor = when { isFocused -> AppColors.Gold; isActive -> AppColors.accent(); else -> Color.White }

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(bg)
                            .padding(horizontal = 20.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (isActive) {
                            Icon(Icons.Rounded.Check, null, modifier = Modifier.size(16.dp), tint = AppColors.accent())
                            Spacer(Modifier.width(8.dp))
                        } else {
                            // 24 dp matches the 16 dp icon plus the 8 dp spacer, so names line up
                            // whether or not a row shows the check.
                            Spacer(Modifier.width(24.dp))
                        }
                        // itemsIndexed supplies indices from 0 to size - 1, so the remainder
                        // equals the index and the negative branch never runs; for example, index
                        // 2 of 3 gives 2 and shows trackNames[2].
                        Text((index % trackNames.size).let { i -> trackNames[if (i >= 0) i else trackNames.size + i] },
                            color = textColor, fontSize = 14.sp, fontWeight = if (isActive) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                }
            }
        }
    }
}

/**
 * Modal prompt with two buttons that are drawn but not focusable; the outer box holds focus and
 * the buttons only reflect resumeSelection.
 */
@Composable
internal fun ResumeDialog(savedPositionMs: Long, onResume: () -> Unit, onStartOver: () -> Unit) {
    val resumeFocusRequester = remember { FocusRequester() }
    val resumeSelection = remember { mutableIntStateOf(1) }
    // 0 = Start Over, 1 = Resume (default)

    LaunchedEffect(Unit) {
        // Runs on first composition with no delay, unlike the other two overlays.
        resumeFocusRequester.requestFocus()
    }

    val handleResumeKey: (KeyEvent) -> Boolean = remember(onResume, onStartOver) { { event: KeyEvent ->
        if (event.type != KeyEventType.KeyDown) false
        else when (event.key) {
            // Left and right set fixed values rather than stepping, so repeated presses stay on
            // the same button and never wrap.
            Key.DirectionLeft -> { resumeSelection.intValue = 0; true }
            Key.DirectionRight -> { resumeSelection.intValue = 1; true }
            // Only Enter confirms here; DirectionCenter and Back are not matched, so they return
            // false and pass through.
            Key.Enter -> { if (resumeSelection.intValue == 1) onResume() else onStartOver(); true }
            // Escape resumes instead of starting over, matching the default selection.
            Key.Escape -> { onResume(); true }
            else -> false
        }
    }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.6f))
            .focusRequester(resumeFocusRequester)
            .onKeyEvent(handleResumeKey)
            .focusable(),
        contentAlignment = Alignment.Center
    ) {
        val gold = AppColors.Gold
        Column(
            modifier = Modifier
                .width(420.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(AppColors.Surface)
                .border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(14.dp))
                .padding(32.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(Icons.Rounded.Movie, null, modifier = Modifier.size(44.dp), tint = AppColors.accent())
            Text("Continue Watching?", color = gold, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // The saved position is shown as text through PlayerControls.formatDuration.
            Text("You previously watched up to ${PlayerControls.formatDuration(savedPositionMs)}", color = AppColors.TextSecondary, fontSize = 13.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                // Each button swaps between a gold fill with a 2 dp gold border and a faint fill
                // with a 1 dp border, driven only by resumeSelection.
                val startOverBg = if (resumeSelection.intValue == 0) gold else Color.White.copy(alpha = 0.1f)
                Box(modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(startOverBg)
                    .border(if (resumeSelection.intValue == 0) 2.dp else 1.dp,
                        if (resumeSelection.intValue == 0) gold else Color.White.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
                    .padding(horizontal = 20.dp, vertical = 10.dp)) {
                    // Selected text uses the background colour so it reads against the gold fill.
                    Text("Start Over", color = if (resumeSelection.intValue == 0) AppColors.Background else gold, fontSize = 14.sp,
                        fontWeight = if (resumeSelection.intValue == 0) FontWeight.Bold else FontWeight.Normal)
                }
                val resumeBg = if (resumeSelection.intValue == 1) gold else Color.White.copy(alpha = 0.1f)
                Box(modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(resumeBg)
                    .border(if (resumeSelection.intValue == 1) 2.dp else 1.dp,
                        if (resumeSelection.intValue == 1) gold else Color.White.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
                    .padding(horizontal = 20.dp, vertical = 10.dp)) {
                    Text("Resume", color = if (resumeSelection.intValue == 1) AppColors.Background else gold, fontSize = 14.sp,
                        fontWeight = if (resumeSelection.intValue == 1) FontWeight.Bold else FontWeight.Normal)
                }
            }
        }
    }
}

// --- Section: NextEpisode helpers ---
@Composable
private fun NextEpButton(text: String, bgColor: Color, onClick: () -> Unit, modifier: Modifier = Modifier, onLeft: (() -> Unit)? = null, onRight: (() -> Unit)? = null) {
    // Local focus flag that drives the fill, border and text colour below.
    var focused by remember { mutableStateOf(false) }
    // onFocusChanged sits before focusable so it sees this node's own focus changes.
    Box(
        modifier = modifier.onFocusChanged { focused = it.isFocused }
            .onKeyEvent { event: KeyEvent ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Only Enter triggers the click here; DirectionCenter falls through and is not
                // consumed.
                when (event.key) { Key.Enter -> { onClick(); true }
                    // Consumed even when onLeft is null, so the default focus search never moves
                    // focus off the button.
                    Key.DirectionLeft -> { onLeft?.invoke(); true }
                    Key.DirectionRight -> { onRight?.invoke(); true }
                    else -> false } }
            .focusable()
            .clip(RoundedCornerShape(6.dp))
            .background(if (focused) AppColors.Gold else Color.Transparent)
            .border(1.dp, if (focused) AppColors.Gold else Color.White.copy(alpha = 0.12f), RoundedCornerShape(6.dp))
            .padding(horizontal = 18.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) { Text(text, color = if (focused) Color.Black else bgColor, fontSize = 13.sp,
        fontWeight = if (focused) FontWeight.Bold else FontWeight.SemiBold) }
}


/**
 * Bar holding Play Now and Cancel; the caller owns the countdown and the actions, and this bar
 * only shows them.
 */
@Composable
internal fun NextEpisodeBar(
    episode: Channel,
    nextEpCountdown: Int,
    onPlayNow: () -> Unit,
    onDismiss: () -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    val cancelFocusRequester = remember { FocusRequester() }
    // After a 200 ms pause, focus goes to Play Now, so Enter with no other input plays the next
    // episode.
    LaunchedEffect(Unit) { delay(200); focusRequester.requestFocus() }

    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFF1A1F2E).copy(alpha = 0.96f))
            .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(12.dp))
            .padding(horizontal = 20.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("Next Episode",
                color = AppColors.TextSecondary, fontSize = 11.sp,
                letterSpacing = 0.5.sp
            )
            // Long names are cut to one line within 260 dp so the buttons stay on the same row.
            Text(episode.name,
                color = AppColors.Gold, fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1, overflow = TextOverflow.Ellipsis,
                modifier = Modifier.widthIn(max = 260.dp))
        }
        Spacer(Modifier.width(8.dp))
        // The label is rebuilt each time the caller passes a new count, for example "Play Now (5)"
        // and then "Play Now (4)". Right moves focus to Cancel, and Left is consumed with no
        // effect.
        NextEpButton(
            "Play Now ($nextEpCountdown)", AppColors.accent(),
            onClick = onPlayNow,
            modifier = Modifier.focusRequester(focusRequester),
            onRight = { cancelFocusRequester.requestFocus() }
        )
        // Left sends focus back to Play Now, and Right is consumed, so focus stays within the two
        // buttons.
        NextEpButton(
            "Cancel", Color(0xFF78909C),
            onClick = onDismiss,
            modifier = Modifier.focusRequester(cancelFocusRequester),
            onLeft = { focusRequester.requestFocus() }
        )
    }
}
