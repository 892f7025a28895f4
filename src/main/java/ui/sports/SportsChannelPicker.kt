/*
 * Shows a full-screen picker for one sports event. It has a back control, a match card and then
 * exactly one of three areas: a loading spinner, an empty state with rematch and go-back buttons,
 * or a list of matched channels. Remote-control keys drive focus. The channel list is one
 * focusable LazyColumn, and its highlighted row is the index pickerListFocusedIndex rather than
 * per-row focus, while lastChannelFocusIndex remembers where to re-enter the list.
 * PickerChannelRow draws one entry from the flags it is given, and ConfidenceBar turns epgTimes
 * into one to five bars. Every user action goes out through callbacks, and reminder and favorite
 * state is only read from parameters.
 */
package ui.sports

import icons.ReminderOff
import icons.ReminderOn
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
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
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.epg.ChannelEntry
import coil.compose.AsyncImage
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.SportEvent
import app.backtotop.TvLoadingIndicator
import icons.ReminderOff
import icons.ReminderOn
import theme.AppColors

/**
 * Stateless toward its data: event, matches, isLoading, isReminded and favoriteChannelIds all come
 * from the caller, which must recompose this with new values after onRemindMe, onToggleFavorite or
 * onRetry for the screen to change. Only focus, highlight and scroll state are held here.
 */
@Composable
fun EventChannelPicker(
    event: SportEvent,
    matches: List<ChannelEntry>,
    isLoading: Boolean,
    isReminded: Boolean,
    favoriteChannelIds: Set<Int>,
    initialFocusRequester: FocusRequester?,
    onChannelPlay: (Channel, List<Channel>) -> Unit,
    onToggleFavorite: (Channel) -> Unit,
    onRemindMe: () -> Unit,
    onRetry: () -> Unit,
    onDismiss: () -> Unit
) {
    // firstItemFocus is attached to the back row and pickerViewportInitialFocus to the reminder
    // chip, so key handlers elsewhere can jump to either one directly.
    val firstItemFocus = remember { FocusRequester() }
    val pickerViewportInitialFocus = remember { FocusRequester() }
    // Attached to the LazyColumn; a caller may pass its own requester to control list focus from
    // outside, otherwise a local one is remembered.
    val focusRequester = initialFocusRequester ?: remember { FocusRequester() }
    // Shared by the rematch button; PickerChannelRow declares the same value separately, so keep
    // the two in step.
    val accent = Color(0xFF00E676)
    // lastChannelFocusIndex is the row to return to when focus re-enters the list.
    // pickerListFocusedIndex is the row drawn as highlighted, and it is set to -1 while focus is
    // outside the list so that no row looks selected.
    var lastChannelFocusIndex by remember { mutableIntStateOf(0) }
    var pickerListFocusedIndex by remember { mutableIntStateOf(0) }
    // Driven only by the scroll effect below, because the rows themselves never take focus and so
    // would not be scrolled into view on their own.
    val channelListState = rememberLazyListState()

    // Focus the back button when the picker opens.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so it runs once when the picker first composes, which gives focus a
        // starting point even while channels are still loading.
        firstItemFocus.requestFocus()
    }
    // Move focus into the channel list once it has entries.
    LaunchedEffect(matches.isNotEmpty()) {
        if (matches.isNotEmpty()) {
            // Clamps the remembered row to the current list: a remembered 4 with only 2 entries
            // becomes 1. The isNotEmpty guard matters, because with an empty list lastIndex is -1
            // and coerceIn would be given a maximum below its minimum.
            pickerListFocusedIndex = lastChannelFocusIndex.coerceIn(0, matches.lastIndex)
            focusRequester.requestFocus()
        }
    }
    // Keep the focused row visible.
    LaunchedEffect(pickerListFocusedIndex) {
        // Skips the -1 set when focus leaves through Up, and skips any stale index left after the
        // list has shrunk.
        if (pickerListFocusedIndex in matches.indices) {
            channelListState.animateScrollToItem(pickerListFocusedIndex)
        }
    }

    // The whole candidate list is passed along with each play request so the caller receives the
    // chosen channel together with its alternatives.
    val channels = matches.map { it.channel }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0A0E17))
            .padding(horizontal = 20.dp, vertical = 14.dp)
    ) {
        // Back to Sports Hub
        var hubBackFocused by remember { mutableStateOf(false) }
        // Back row keys: Center, Enter or Back dismiss the picker, Down enters the channel list,
        // and Right jumps to the reminder chip. The border is only added through then() while the
        // row is focused.
        Row(
            modifier = Modifier
                .height(40.dp)
                .background(
                    if (hubBackFocused) Color.White.copy(alpha = 0.12f) else Color.Transparent,
                    RoundedCornerShape(10.dp)
                )
                .then(
                    if (hubBackFocused) {
                        Modifier.border(1.5.dp, Color.White.copy(alpha = 0.4f), RoundedCornerShape(10.dp))
                    } else {
                        Modifier
                    }
                )
                .focusRequester(firstItemFocus)
                .onFocusChanged { hubBackFocused = it.isFocused }
                .onKeyEvent { keyEvent ->
                    if (keyEvent.type != KeyEventType.KeyDown) return@onKeyEvent false
                    when (keyEvent.key) {
                        Key.DirectionCenter, Key.Enter, Key.NumPadEnter, Key.Back -> {
                            onDismiss()
                            true
                        }
                        // Down enters the channel list at the last focused row.
                        Key.DirectionDown -> {
                            // Down is consumed even when there are no channels, so focus stays on
                            // this row instead of moving through default focus search.
                            if (matches.isNotEmpty()) {
                                pickerListFocusedIndex = lastChannelFocusIndex.coerceIn(0, matches.lastIndex)
                                focusRequester.requestFocus()
                            }
                            true
                        }
                        // Right moves to the reminder chip of an upcoming event.
                        Key.DirectionRight -> {
                            // Same condition that decides whether the reminder chip is composed,
                            // so the chip's requester is only used when it is attached. For live
                            // or finished events Right returns false and is left to the default
                            // focus handling.
                            if (!event.isLive && !event.isFinished) {
                                pickerViewportInitialFocus.requestFocus()
                                true
                            } else {
                                false
                            }
                        }
                        else -> false
                    }
                }
                .focusable()
                .clickable { onDismiss() }
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Rounded.ArrowBack,
                contentDescription = "Back",
                modifier = Modifier.size(16.dp),
                tint = if (hubBackFocused) AppColors.TextPrimary else AppColors.TextSecondary
            )
            Text(
                text = "Back to Sports Hub",
                color = if (hubBackFocused) AppColors.TextPrimary else AppColors.TextSecondary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )
        }
        // Static note under the back row explaining how the channel list below was assembled.
        Text(
            text = "Streams are matched from your provider's EPG and channel names",
            modifier = Modifier.padding(start = 12.dp, top = 4.dp),
            color = AppColors.TextSecondary.copy(alpha = 0.35f),
            fontSize = 10.sp
        )
        Spacer(modifier = Modifier.height(10.dp))

        // Match info card
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF111827), RoundedCornerShape(16.dp))
                .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(16.dp))
                .padding(horizontal = 20.dp, vertical = 16.dp)
        ) {
            // Reminder chip for upcoming events
            if (!event.isLive && !event.isFinished) {
                // Focus state for the reminder chip. The colour branches test focused-and-reminded
                // first, so a focused reminded chip gets its own tint instead of the plain focused
                // one.
                var remindFocused by remember { mutableStateOf(false) }
                Row(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .background(
                            when {
                                remindFocused && isReminded -> Color(0xFF4CAF50).copy(alpha = 0.3f)
                                remindFocused -> Color.White.copy(alpha = 0.16f)
                                isReminded -> Color(0xFF1A3A1A)
                                else -> Color.White.copy(alpha = 0.08f)
                            },
                            RoundedCornerShape(8.dp)
                        )
                        .border(
                            if (remindFocused) 2.dp else 1.dp,
                            when {
                                remindFocused -> AppColors.TextPrimary.copy(alpha = 0.7f)
                                isReminded -> Color(0xFF4CAF50).copy(alpha = 0.5f)
                                else -> Color.White.copy(alpha = 0.1f)
                            },
                            RoundedCornerShape(8.dp)
                        )
                        .focusRequester(pickerViewportInitialFocus)
                        .onFocusChanged { remindFocused = it.isFocused }
                        .onKeyEvent { keyEvent ->
                            if (keyEvent.type != KeyEventType.KeyDown) return@onKeyEvent false
                            // Left and Up both return to the back row, since that is the only
                            // control above or to the left of the chip. Down enters the list at
                            // the remembered row, clamped as on first entry, and is consumed even
                            // when the list is empty.
                            when (keyEvent.key) {
                                Key.DirectionCenter, Key.Enter, Key.NumPadEnter -> {
                                    onRemindMe()
                                    true
                                }
                                Key.DirectionLeft, Key.DirectionUp -> {
                                    firstItemFocus.requestFocus()
                                    true
                                }
                                Key.DirectionDown -> {
                                    if (matches.isNotEmpty()) {
                                        pickerListFocusedIndex = lastChannelFocusIndex.coerceIn(0, matches.lastIndex)
                                        focusRequester.requestFocus()
                                    }
                                    true
                                }
                                else -> false
                            }
                        }
                        .focusable()
                        .clickable { onRemindMe() }
                        .padding(horizontal = 10.dp, vertical = 5.dp),
                    horizontalArrangement = Arrangement.spacedBy(5.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Icon, text and tint all switch on isReminded, so the chip only changes after
                    // the caller flips that flag in response to onRemindMe.
                    Icon(
                        imageVector = if (isReminded) Icons.Rounded.ReminderOn else Icons.Rounded.ReminderOff,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = if (isReminded) Color(0xFF4CAF50) else AppColors.TextSecondary
                    )
                    Text(
                        text = if (isReminded) "Reminded" else "Remind Me",
                        color = if (isReminded) Color(0xFF4CAF50) else AppColors.TextSecondary,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }

            // Home and away columns take weight 1f each, so they split the width left over by the
            // centre column equally whatever their team names' lengths.
            Row(
                horizontalArrangement = Arrangement.spacedBy(0.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Home team
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.weight(1f)
                ) {
                    // The logo and its spacer are both skipped for a blank URL, so the team name
                    // moves up, with no empty gap left above it.
                    if (event.homeLogo.isNotBlank()) {
                        AsyncImage(
                            model = event.homeLogo,
                            contentDescription = null,
                            modifier = Modifier.size(52.dp)
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                    Text(
                        event.homeTeam,
                        color = AppColors.TextPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }

                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    modifier = Modifier.padding(horizontal = 16.dp)
                ) {
                    // Missing scores are shown as 0: scoreHome 2 with scoreAway null renders "2 -
                    // 0".
                    if (event.showScore) {
                        Text(
                            "${event.scoreHome ?: 0} - ${event.scoreAway ?: 0}",
                            color = AppColors.TextPrimary,
                            fontSize = 32.sp,
                            fontWeight = FontWeight.Black,
                            letterSpacing = (-1).sp
                        )
                    } else {
                        // When no score is shown, the centre shows the event's statusText in its
                        // place.
                        Text(
                            event.statusText,
                            color = AppColors.TextPrimary,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    StatusChip(event)
                    // The league line is left out entirely when blank rather than rendered as an
                    // empty text.
                    if (event.league.isNotBlank()) {
                        Text(
                            text = event.league,
                            color = AppColors.TextSecondary.copy(alpha = 0.6f),
                            fontSize = 11.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }

                // Away team
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.weight(1f)
                ) {
                    if (event.awayLogo.isNotBlank()) {
                        AsyncImage(
                            model = event.awayLogo,
                            contentDescription = null,
                            modifier = Modifier.size(52.dp)
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                    Text(
                        event.awayTeam,
                        color = AppColors.TextPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(16.dp))

        // Loading is checked first, so the spinner shows even if matches from an earlier search
        // are still present; the empty state only appears once loading has ended.
        if (isLoading) {
            // weight(1f) lets this box take all the height left in the Column below the match
            // card.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    TvLoadingIndicator()
                    Text(
                        text = "Finding channels...",
                        color = AppColors.TextSecondary,
                        fontSize = 13.sp
                    )
                }
            }
        } else if (matches.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        "No channels found for this match.",
                        color = AppColors.TextSecondary,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                    Text(
                        "Try rematch to find more channels.",
                        color = AppColors.TextSecondary.copy(alpha = 0.5f),
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                    // Rematch button
                    var rematchFocused by remember { mutableStateOf(false) }
                    // Created inside the empty-state branch, so the requester and its effect are
                    // discarded when the branch leaves composition. The focus request therefore
                    // runs again each time the empty state reappears, for example after a rematch
                    // that again finds nothing.
                    val rematchFocusReq = remember { FocusRequester() }
                    LaunchedEffect(Unit) {
                        rematchFocusReq.requestFocus()
                    }
                    // Rematch button keys: Center or Enter call onRetry, Back dismisses, and any
                    // other key is returned unhandled for default focus movement.
                    Box(
                        modifier = Modifier
                            .background(
                                if (rematchFocused) accent else accent.copy(alpha = 0.25f),
                                RoundedCornerShape(10.dp)
                            )
                            .border(
                                1.5.dp,
                                if (rematchFocused) Color.White else accent.copy(alpha = 0.4f),
                                RoundedCornerShape(10.dp)
                            )
                            .focusRequester(rematchFocusReq)
                            .onFocusChanged { rematchFocused = it.isFocused }
                            .onKeyEvent { keyEvent ->
                                if (keyEvent.type != KeyEventType.KeyDown) return@onKeyEvent false
                                when (keyEvent.key) {
                                    Key.DirectionCenter, Key.Enter, Key.NumPadEnter -> {
                                        onRetry()
                                        true
                                    }
                                    Key.Back -> {
                                        onDismiss()
                                        true
                                    }
                                    else -> false
                                }
                            }
                            .focusable()
                            .padding(horizontal = 24.dp, vertical = 10.dp)
                    ) {
                        Text(
                            text = "Rematch Channels",
                            color = if (rematchFocused) Color.Black else accent,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    // Go Back button
                    var backFocused by remember { mutableStateOf(false) }
                    // Has no FocusRequester, so nothing moves focus here directly; it is reached
                    // through default focus movement from the rematch button. Center, Enter and
                    // Back all dismiss.
                    Box(
                        modifier = Modifier
                            .background(
                                if (backFocused) Color.White.copy(alpha = 0.14f) else Color.Transparent,
                                RoundedCornerShape(10.dp)
                            )
                            .border(
                                1.dp,
                                Color.White.copy(alpha = if (backFocused) 0.5f else 0.15f),
                                RoundedCornerShape(10.dp)
                            )
                            .onFocusChanged { backFocused = it.isFocused }
                            .onKeyEvent { keyEvent ->
                                if (keyEvent.type != KeyEventType.KeyDown) return@onKeyEvent false
                                when (keyEvent.key) {
                                    Key.DirectionCenter, Key.Enter, Key.NumPadEnter, Key.Back -> {
                                        onDismiss()
                                        true
                                    }
                                    else -> false
                                }
                            }
                            .focusable()
                            .padding(horizontal = 24.dp, vertical = 10.dp)
                    ) {
                        Text(
                            text = "Go Back",
                            color = if (backFocused) AppColors.TextPrimary else AppColors.TextSecondary,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
        } else {
            // Header above the list. The count is pluralised unless it is exactly one: 1 gives "1
            // channel available", 3 gives "3 channels available".
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Column {
                    Text(
                        text = "${matches.size} channel${if (matches.size != 1) "s" else ""} available",
                        color = AppColors.TextSecondary.copy(alpha = 0.65f),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Text(
                        text = "Press \u2192 to favorite",
                        color = AppColors.TextSecondary.copy(alpha = 0.35f),
                        fontSize = 10.sp
                    )
                }
                // EPG verified indicator
                if (matches.any { it.hasEpg }) {
                    Box(
                        modifier = Modifier
                            .background(Color(0xFF1A3A1A), RoundedCornerShape(6.dp))
                            .padding(horizontal = 8.dp, vertical = 3.dp)
                    ) {
                        Text(
                            "EPG verified",
                            color = Color(0xFF4CAF50).copy(alpha = 0.8f),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }

            // The only focus target for all rows. Its key handler moves pickerListFocusedIndex,
            // and each row reads the highlight from that index, so the rows never need focus of
            // their own.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .focusRequester(focusRequester)
                    .onKeyEvent { keyEvent ->
                        if (keyEvent.type != KeyEventType.KeyDown) return@onKeyEvent false
                        when (keyEvent.key) {
                            // Up from the first row returns focus to the back button.
                            Key.DirectionUp -> {
                                // Inside the list Up moves one row and records it, for example
                                // from row 2 to row 1. From row 0 the remembered row is reset to
                                // 0, the highlight is cleared with -1, and focus returns to the
                                // back row.
                                if (pickerListFocusedIndex > 0) {
                                    pickerListFocusedIndex--
                                    lastChannelFocusIndex = pickerListFocusedIndex
                                } else {
                                    lastChannelFocusIndex = 0
                                    pickerListFocusedIndex = -1
                                    firstItemFocus.requestFocus()
                                }
                                true
                            }
                            Key.DirectionDown -> {
                                // At the last row Down is still consumed with no change, so focus
                                // cannot leave the list downward.
                                if (pickerListFocusedIndex < matches.lastIndex) {
                                    pickerListFocusedIndex++
                                    lastChannelFocusIndex = pickerListFocusedIndex
                                }
                                true
                            }
                            Key.DirectionRight -> {
                                // getOrNull ignores a -1 or out-of-range index, so a key press in
                                // that state does nothing.
                                matches.getOrNull(pickerListFocusedIndex)?.let { onToggleFavorite(it.channel) }
                                true
                            }
                            Key.DirectionCenter, Key.Enter, Key.NumPadEnter -> {
                                // Plays the highlighted entry and hands over the full channel list
                                // built above.
                                matches.getOrNull(pickerListFocusedIndex)?.let { onChannelPlay(it.channel, channels) }
                                true
                            }
                            Key.Back -> {
                                onDismiss()
                                true
                            }
                            else -> false
                        }
                    }
                    .focusable(),
                state = channelListState,
                contentPadding = PaddingValues(bottom = 20.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The first entry is the one flagged as best, so the list is expected to arrive in
                // ranked order. A click records the row in lastChannelFocusIndex but does not move
                // the highlight.
                itemsIndexed(matches) { index, match ->
                    PickerChannelRow(
                        channel = match.channel,
                        isBestMatch = index == 0,
                        isFocused = index == pickerListFocusedIndex,
                        isFavorite = favoriteChannelIds.contains(match.channel.id),
                        hasEpg = match.hasEpg,
                        epgTimes = match.epgTimes,
                        isLive = event.isLive,
                        onClick = {
                            lastChannelFocusIndex = index
                            onChannelPlay(match.channel, channels)
                        }
                    )
                }
            }
        }
    }
}

/**
 * Draws one channel entry purely from its parameters, with no state of its own. The best entry is
 * 64 dp tall and the others 56 dp, and focus, favorite and EPG flags only switch colours, badges
 * and the trailing play button.
 */
@Composable
fun PickerChannelRow(
    channel: Channel,
    isBestMatch: Boolean,
    isFocused: Boolean,
    isFavorite: Boolean,
    hasEpg: Boolean,
    epgTimes: Double,
    isLive: Boolean,
    onClick: () -> Unit
) {
    val accent = Color(0xFF00E676)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(if (isBestMatch) 64.dp else 56.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(
                when {
                    // Branch order matters: a focused best row matches the first case and gets the
                    // stronger accent tint instead of the plain focused white. The border below
                    // follows the same order.
                    isFocused && isBestMatch -> accent.copy(alpha = 0.22f)
                    isFocused -> Color.White.copy(alpha = 0.12f)
                    isBestMatch -> accent.copy(alpha = 0.08f)
                    else -> Color(0xFF111827)
                }
            )
            .border(
                if (isFocused) 2.dp else 1.dp,
                when {
                    isFocused && isBestMatch -> accent.copy(alpha = 0.85f)
                    isFocused -> Color.White.copy(alpha = 0.5f)
                    isBestMatch -> accent.copy(alpha = 0.25f)
                    else -> Color.White.copy(alpha = 0.06f)
                },
                RoundedCornerShape(12.dp)
            )
            .clickable { onClick() }
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // BEST badge
        if (isBestMatch) {
            Box(
                modifier = Modifier
                    .background(accent.copy(alpha = 0.2f), RoundedCornerShape(6.dp))
                    .padding(horizontal = 6.dp, vertical = 3.dp)
            ) {
                Text("BEST", color = accent, fontSize = 9.sp, fontWeight = FontWeight.Black, letterSpacing = 0.8.sp)
            }
        }

        // Channel logo
        if (!channel.logoUrl.isNullOrBlank()) {
            AsyncImage(
                model = channel.logoUrl,
                contentDescription = channel.name,
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(6.dp))
            )
        } else {
            // Placeholder when there is no logo URL: the first two characters of the name,
            // upper-cased. "news 24" gives "NE", a one-letter name gives just that letter, and an
            // empty name gives an empty box.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(6.dp)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = channel.name.take(2).uppercase(),
                    color = AppColors.OnSurface,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // Channel info
        Column(modifier = Modifier.weight(1f)) {
            // Channel name + EPG badge
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Bold when the row is focused or best; Medium only when it is neither.
                Text(
                    text = channel.name,
                    color = if (isFocused) AppColors.TextOnFocus else AppColors.OnSurface.copy(alpha = 0.9f),
                    fontSize = 14.sp,
                    fontWeight = if (!isFocused && !isBestMatch) FontWeight.Medium else FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )

                // EPG Badge
                if (hasEpg) {
                    Box(
                        modifier = Modifier
                            .background(Color(0xFF1A3A1A), RoundedCornerShape(4.dp))
                            .padding(horizontal = 5.dp, vertical = 2.dp)
                    ) {
                        Text("EPG", color = Color(0xFF4CAF50), fontSize = 9.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
            // Group name and match confidence
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A blank group name is treated as missing, so no empty text takes up space in the
                // row.
                val groupName = channel.groupName?.takeIf { it.isNotBlank() }
                if (groupName != null) {
                    Text(
                        text = groupName,
                        color = AppColors.OnSurface.copy(alpha = 0.5f),
                        fontSize = 11.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f)
                    )
                }
                // Chooses the info label. With EPG data it is "EPG verified". Otherwise epgTimes
                // is scaled by 50 and clamped to 0..99, and the label is shown only at 50 or more,
                // which means epgTimes of at least 1.0. For example, 1.3 gives "65% match", 2.5
                // gives 125 clamped to "99% match", and 0.8 gives 40, so no label appears.
                val infoColor: Color
                val infoText: String?
                if (hasEpg) {
                    infoColor = Color(0xFF4CAF50)
                    infoText = "EPG verified"
                } else {
                    val matchPct = (50 * epgTimes).toInt().coerceIn(0, 99)
                    if (matchPct >= 50) {
                        infoText = "$matchPct% match"
                        infoColor = if (epgTimes > 0.7) accent else AppColors.OnSurface.copy(alpha = 0.55f)
                    } else {
                        infoColor = Color.Transparent
                        infoText = null
                    }
                }
                if (infoText != null) {
                    Text(infoText, color = infoColor, fontSize = 10.sp, fontWeight = FontWeight.Medium)
                }
            }
        }

        // Favorite heart indicator
        if (isFavorite) {
            // A filled heart marks a favorite on every row. The outline heart appears only on the
            // focused non-favorite row, next to the Right-key hint in the header.
            Icon(
                imageVector = Icons.Rounded.Favorite,
                contentDescription = "Favorited",
                tint = Color(0xFFEF5350),
                modifier = Modifier.size(18.dp)
            )
        } else if (isFocused) {
            Icon(
                imageVector = Icons.Rounded.FavoriteBorder,
                contentDescription = "Favorite",
                tint = AppColors.OnSurface.copy(alpha = 0.45f),
                modifier = Modifier.size(18.dp)
            )
        }

        // Confidence bar
        ConfidenceBar(epgTimes)

        // Play / Watch button when focused
        if (isFocused) {
            // The action badge appears only on the focused row and reads WATCH for a live event,
            // PLAY otherwise.
            Box(
                modifier = Modifier
                    .background(if (isLive) Color(0xFFFF4B4B) else accent, RoundedCornerShape(8.dp))
                    .padding(horizontal = 12.dp, vertical = 6.dp)
            ) {
                Text(
                    text = if (isLive) "WATCH" else "PLAY",
                    color = Color.Black,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 0.5.sp
                )
            }
        }
    }
}

/**
 * Turns epgTimes into 1 to 5 filled bars using fixed thresholds checked from highest down. For
 * example, 1.7 meets the 1.5 threshold and gives 3 bars, 4.0 or more gives 5, and anything below
 * 0.8, including zero or negative values, still gives 1.
 */
@Composable
fun ConfidenceBar(
    epgTimes: Double,
    activeColor: Color = AppColors.OnSurface.copy(alpha = 0.5f)
) {
    val bars = when {
        epgTimes >= 4.0 -> 5
        epgTimes >= 2.5 -> 4
        epgTimes >= 1.5 -> 3
        epgTimes >= 0.8 -> 2
        else -> 1
    }
    // copy replaces the alpha rather than scaling it, so inactive bars are at 0.2 whatever alpha
    // the active colour has.
    val inactiveColor = activeColor.copy(alpha = 0.2f)

    Row(
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Top,
        modifier = Modifier.padding(top = 3.dp)
    ) {
        for (i in 0 until 5) {
            val isActive = i < bars
            // Filled bars rise in steps of 2 dp from 8 dp, while unfilled bars stay flat. With 3
            // bars the heights are 8, 10 and 12 dp filled, then 8 and 8 dp unfilled. The Top
            // alignment makes bars grow downward from a shared top edge.
            val height = if (isActive) (8 + i * 2).dp else 8.dp
            Box(
                modifier = Modifier
                    .width(4.dp)
                    .height(height)
                    .background(
                        color = if (isActive) activeColor else inactiveColor,
                        shape = RoundedCornerShape(1.dp)
                    )
            )
        }
    }
}
