/*
 * Draws sport events as focusable cards for a D-pad screen: EventCard is a full-width list row
 * with an optional reminder button beside it, and EventCardCompact is a fixed-width card for
 * horizontal rows. Both cards place a StatusChip and two TeamBadge columns around a score or
 * status text. Each card remembers its own focus flag, and that flag drives the tint, the border
 * width and whether an action pill is shown. A center or Enter key press calls the card callback
 * only when the event is live, finished, or on a local day offset of zero or less. Up and down
 * keys go to the focus manager, and left and right are left to default focus traversal.
 */
package ui.sports

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.almenix.tv.data.models.SportEvent
import com.almenix.tv.data.models.SportStatus
import androidx.compose.material.icons.rounded.NotificationsOff
import theme.AppColors

// ── Compact event row (list style) — with focus support ──

@Composable
fun EventCard(
    event: SportEvent,
    reminderSet: Boolean,
    onReminderClick: (() -> Unit)?,
    onCardClick: () -> Unit
) {
    // Read here so the key handlers can move focus. moveFocus returns whether focus actually
    // moved, and that result is returned from the handler, so at the end of a list the key event
    // stays unconsumed.
    val focusManager = LocalFocusManager.current
    // Halftime counts as live for tints, pill text and canAccess, even though StatusChip still
    // gives it its own "HT" label.
    val live = event.status == SportStatus.LIVE || event.status == SportStatus.HALFTIME
    val finished = event.isFinished

    // This flag is written only from onFocusChanged, so it is true while the main card holds
    // focus. remember keeps one flag per card across recompositions.
    val isDpadCenterPressed = remember { mutableStateOf(false) }
    // Tracked apart from the card flag, so focusing the reminder button does not highlight the
    // card, and the reverse.
    val isReminderFocused = remember { mutableStateOf(false) }

    // Used only to decide whether the reminder button can appear; whether the card can be opened
    // comes from canAccess.
    val isUpcoming = event.isUpcoming
    // Future events (later days) cannot be opened yet
    val canAccess = live || finished || event.localDayOffset <= 0

    // Accent for focused cards that are not live, and for their action pill.
    val upcomingColor = Color(0xFF00E676)

    // The card takes weight 1f, so it fills whatever width the 44dp reminder slot leaves. That
    // slot always holds either the button or a spacer, so cards in a list keep the same width.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // ── Main card ──
        Column(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(14.dp))
                .background(
                    when {
                        // Focus is tested before live, so a focused live card gets the stronger
                        // live tint, a focused card that is not live gets the accent tint, and
                        // only unfocused cards fall to the live or neutral tint. The border below
                        // uses the same order and grows from 0.5dp to 2dp on focus.
                        isDpadCenterPressed.value && live   -> Color(0xFFFF4B4B).copy(alpha = 0.20f)
                        isDpadCenterPressed.value           -> upcomingColor.copy(alpha = 0.16f)
                        live                        -> Color(0xFFFF4B4B).copy(alpha = 0.08f)
                        else                        -> Color.White.copy(alpha = 0.04f)
                    }
                )
                .border(
                    width = if (isDpadCenterPressed.value) 2.dp else 0.5.dp,
                    color = when {
                        isDpadCenterPressed.value && live   -> Color(0xFFFF4B4B).copy(alpha = 0.85f)
                        isDpadCenterPressed.value           -> upcomingColor.copy(alpha = 0.85f)
                        live                        -> Color(0xFFFF4B4B).copy(alpha = 0.25f)
                        else                        -> Color.White.copy(alpha = 0.06f)
                    },
                    shape = RoundedCornerShape(14.dp)
                )
                .onFocusChanged { isDpadCenterPressed.value = it.isFocused }
                .onKeyEvent { keyEvent ->
                    if (keyEvent.type != KeyEventType.KeyDown) return@onKeyEvent false
                    // Only KeyDown reaches this point, so one press fires once. Center and Enter
                    // are always consumed, even when canAccess is false. For example, a scheduled
                    // event with localDayOffset 1 returns true but calls nothing.
                    when (keyEvent.key) {
                        Key.DirectionCenter, Key.Enter -> {
                            if (canAccess) onCardClick()
                            true
                        }
                        // Returns false when there is nothing to move to, which lets an outer
                        // handler see the key. Left and Right fall to else and are not consumed.
                        Key.DirectionDown -> focusManager.moveFocus(FocusDirection.Down)
                        Key.DirectionUp -> focusManager.moveFocus(FocusDirection.Up)
                        else -> false
                    }
                }
                .focusable()
        ) {
            // The fixed 72dp height keeps rows uniform whether or not logos load.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(72.dp)
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                TeamBadge(
                    name = event.homeTeam,
                    logo = event.homeLogo,
                    modifier = Modifier
                        .weight(1f),
                    horizontalAlignment = Alignment.Start,
                    size = 36
                )

                // The fixed 100dp center column makes the two weight-1f badges share the rest of
                // the width equally, so long team names cannot push the score sideways.
                Column(
                    modifier = Modifier.width(100.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // event.showScore decides whether a score appears; a null side then shows as
                    // 0. For example, scoreHome 2 with scoreAway null renders "2 – 0".
                    if (event.showScore) {
                        Text(
                            text = "${event.scoreHome ?: 0} – ${event.scoreAway ?: 0}",
                            color = AppColors.text,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Black,
                            textAlign = TextAlign.Center,
                            letterSpacing = (-0.5).sp
                        )
                    } else {
                        // With no score, the status text is shown instead, in the live accent
                        // while the event is live or at halftime.
                        Text(
                            text = event.statusText,
                            color = if (live) Color(0xFFFF4B4B) else AppColors.text,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }
                    // Sits under the score or status text, so the clock or state label is always
                    // visible.
                    StatusChip(event)
                }

                TeamBadge(
                    name = event.awayTeam,
                    logo = event.awayLogo,
                    modifier = Modifier
                        .weight(1f),
                    horizontalAlignment = Alignment.End,
                    size = 36
                )

                Spacer(Modifier.width(10.dp))

                // The pill appears only while the card is focused and openable. It reads WATCH
                // when live, REPLAY when finished, and otherwise OPEN, which means a scheduled
                // event today or earlier.
                if (isDpadCenterPressed.value && canAccess) {
                    Box(
                        modifier = Modifier
                            .background(
                                if (live) Color(0xFFFF4B4B) else upcomingColor,
                                RoundedCornerShape(8.dp)
                            )
                            .padding(horizontal = 10.dp, vertical = 5.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = when {
                                live     -> "▶ WATCH"
                                finished -> "▶ REPLAY"
                                else     -> "OPEN"
                            },
                            color = Color.Black,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Black
                        )
                    }
                } else if (finished) {
                    // A finished event is always openable, so this badge shows only while the
                    // finished card is unfocused; on focus it is replaced by the REPLAY pill.
                    Box(
                        modifier = Modifier
                            .background(Color(0xFFFFB300).copy(alpha = 0.12f), RoundedCornerShape(8.dp))
                            .border(0.5.dp, Color(0xFFFFB300).copy(alpha = 0.25f), RoundedCornerShape(8.dp))
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(3.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                Icons.Rounded.PlayArrow, null,
                                modifier = Modifier.size(11.dp),
                                tint = Color(0xFFFFB300)
                            )
                            Text(
                                text = "Replay",
                                color = Color(0xFFFFB300),
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                } else {
                    // Keeps the trailing slot from collapsing when neither the pill nor the replay
                    // badge is shown.
                    Spacer(Modifier.width(60.dp))
                }
            }

            // Optional: venue + round
            val venueLine = listOfNotNull(
                event.venue.takeIf { it.isNotBlank() },
                event.round.takeIf { it.isNotBlank() }
            ).joinToString(" · ")
            // Blank parts are dropped before joining. "Anfield" and "Round 5" give "Anfield ·
            // Round 5", a round alone gives "Round 5" with no separator, and both blank give an
            // empty line, so neither the divider nor the text is drawn.
            if (venueLine.isNotBlank()) {
                // A 1dp divider separates the team row from the venue line.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color.White.copy(alpha = 0.06f))
                )
                Text(
                    text = venueLine,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp, vertical = 3.dp),
                    color = Color.White.copy(alpha = 0.3f),
                    fontSize = 9.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }

        // ── Reminder button (only for upcoming, outside the card) ──
        if (isUpcoming && onReminderClick != null) {
            // Present only for upcoming events with a callback. The same callback fires whether
            // reminderSet is true or false; only the icon and its contentDescription show which
            // action it stands for.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(when {
                        // Uses the same focus-first order as the card: focused with a reminder
                        // set, focused only, reminder set only, then neutral.
                        isReminderFocused.value && reminderSet -> Color(0xFFFFB300).copy(alpha = 0.25f)
                        isReminderFocused.value                -> Color.White.copy(alpha = 0.12f)
                        reminderSet              -> Color(0xFFFFB300).copy(alpha = 0.1f)
                        else                      -> Color.White.copy(alpha = 0.04f)
                    })
                    .border(
                        width = if (isReminderFocused.value) 2.dp else 0.5.dp,
                        color = when {
                            isReminderFocused.value && reminderSet -> Color(0xFFFFB300).copy(alpha = 0.85f)
                            isReminderFocused.value                -> Color.White.copy(alpha = 0.6f)
                            reminderSet              -> Color(0xFFFFB300).copy(alpha = 0.3f)
                            else                      -> Color.White.copy(alpha = 0.06f)
                        },
                        shape = RoundedCornerShape(10.dp)
                    )
                    .onFocusChanged { isReminderFocused.value = it.isFocused }
                    .onKeyEvent { keyEvent ->
                        if (keyEvent.type != KeyEventType.KeyDown) return@onKeyEvent false
                        // Same key routing as the card, but with no access gate, so Enter or
                        // center always calls onReminderClick.
                        when (keyEvent.key) {
                            Key.DirectionCenter, Key.Enter -> {
                                onReminderClick()
                                true
                            }
                            Key.DirectionDown -> focusManager.moveFocus(FocusDirection.Down)
                            Key.DirectionUp -> focusManager.moveFocus(FocusDirection.Up)
                            else -> false
                        }
                    }
                    .focusable(),
                contentAlignment = Alignment.Center
            ) {
                // The icon and its spoken description flip with reminderSet, so the button reads
                // as "Remove reminder" once a reminder exists.
                Icon(
                    imageVector = if (reminderSet) Icons.Rounded.NotificationsOff else Icons.Rounded.Notifications,
                    contentDescription = if (reminderSet) "Remove reminder" else "Set reminder",
                    modifier = Modifier.size(18.dp),
                    tint = when {
                        isReminderFocused.value && reminderSet -> Color(0xFFFFB300)
                        isReminderFocused.value                -> AppColors.text
                        reminderSet              -> Color(0xFFFFB300)
                        else                      -> Color.White.copy(alpha = 0.35f)
                    }
                )
            }
        } else {
            // Spacer to keep layout balanced
            Spacer(Modifier.size(44.dp))
        }
    }
}

// ── Compact horizontal card ──
@Composable
fun EventCardCompact(
    event: SportEvent,
    isSelected: Boolean = false,
    onSelect: (() -> Unit)? = null,
    onCardClick: () -> Unit,
    firstCardFocusRequester: FocusRequester?
) {
    // Used the same way as in EventCard: vertical keys are consumed only if focus actually moves.
    val focusManager = LocalFocusManager.current
    val live = event.status == SportStatus.LIVE || event.status == SportStatus.HALFTIME
    // Future events (later days) cannot be opened yet
    val canAccess = event.isLive || event.isFinished || event.localDayOffset <= 0

    // True while the card is focused; it shows the pill and changes the tint and border.
    val isDpadCenterPressed = remember { mutableStateOf(false) }

    val upcomingColor = Color(0xFF00E676)

    // Modifier order matters. focusRequester comes before focusable, so the requester attaches to
    // this card's focus target and a caller can give focus to the first card. Padding comes last,
    // so background and border span the whole 250dp card while only the content is inset.
    Column(
        modifier = Modifier
            .width(250.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(
                when {
                    // Same focus-first tint order as EventCard, though the unfocused border here
                    // is 1dp rather than 0.5dp.
                    isDpadCenterPressed.value && live   -> Color(0xFFFF4B4B).copy(alpha = 0.20f)
                    isDpadCenterPressed.value           -> upcomingColor.copy(alpha = 0.16f)
                    live                        -> Color(0xFFFF4B4B).copy(alpha = 0.08f)
                    else                        -> Color.White.copy(alpha = 0.04f)
                }
            )
            .border(
                width = if (isDpadCenterPressed.value) 2.dp else 1.dp,
                color = when {
                    isDpadCenterPressed.value && live   -> Color(0xFFFF4B4B).copy(alpha = 0.85f)
                    isDpadCenterPressed.value           -> upcomingColor.copy(alpha = 0.75f)
                    live                        -> Color(0xFFFF4B4B).copy(alpha = 0.25f)
                    else                        -> Color.White.copy(alpha = 0.08f)
                },
                shape = RoundedCornerShape(14.dp)
            )
            .then(if (firstCardFocusRequester != null) Modifier.focusRequester(firstCardFocusRequester) else Modifier)
            .onFocusChanged { isDpadCenterPressed.value = it.isFocused }
            .onKeyEvent { keyEvent ->
                if (keyEvent.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Center and Enter are consumed even when canAccess is false. Up and down are
                // consumed only if moveFocus succeeds.
                when (keyEvent.key) {
                    Key.DirectionCenter, Key.Enter -> {
                        if (canAccess) onCardClick()
                        true
                    }
                    Key.DirectionDown -> focusManager.moveFocus(FocusDirection.Down)
                    Key.DirectionUp -> focusManager.moveFocus(FocusDirection.Up)
                    else -> false
                }
            }
            .focusable()
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Top row: league + live indicator
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The league logo is drawn only when its URL text is not blank; the league name is
                // always shown and ellipsized to one line.
                if (event.leagueLogo.isNotBlank()) {
                    coil.compose.AsyncImage(
                        model = event.leagueLogo,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp)
                    )
                }
                Text(
                    text = event.league,
                    color = Color.White.copy(alpha = 0.5f),
                    fontSize = 10.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // The dot and "LIVE" label appear for both live and halftime, because live includes
            // HALFTIME.
            if (live) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(6.dp)
                            .background(Color(0xFFFF4B4B), CircleShape)
                    )
                    Text(
                        text = "LIVE",
                        color = Color(0xFFFF4B4B),
                        fontSize = 9.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                }
            }
        }

        // Middle row: teams + score
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TeamBadge(
                name = event.homeTeam,
                logo = event.homeLogo,
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start,
                size = 32
            )

            // The narrower 70dp center column and 32dp logos fit the fixed 250dp card width.
            Column(
                modifier = Modifier.width(70.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                // No spaces around the dash here, so a score such as 10–12 fits in 70dp.
                if (event.showScore) {
                    Text(
                        text = "${event.scoreHome ?: 0}–${event.scoreAway ?: 0}",
                        color = AppColors.text,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Black,
                        textAlign = TextAlign.Center
                    )
                } else {
                    Text(
                        text = event.statusText,
                        color = AppColors.text,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                }

                StatusChip(event)
            }

            TeamBadge(
                name = event.awayTeam,
                logo = event.awayLogo,
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.End,
                size = 32
            )
        }

        // ── D-pad focus button ──
        if (isDpadCenterPressed.value && canAccess) {
            // Shown only while focused and openable. Live events read WATCH LIVE; finished events
            // and scheduled events for today or earlier all read VIEW.
            Box(
                modifier = Modifier
                    .background(
                        if (live) Color(0xFFFF4B4B) else upcomingColor,
                        RoundedCornerShape(8.dp)
                    )
                    .padding(horizontal = 12.dp, vertical = 4.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = if (live) "▶ WATCH LIVE" else "▶ VIEW",
                    color = Color.Black,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Black
                )
            }
        }

        // Bottom row: venue + round
        val venueLine = listOfNotNull(
            event.venue.takeIf { it.isNotBlank() },
            event.round.takeIf { it.isNotBlank() }
        ).joinToString(" · ")
        // Same join rule as in EventCard, centered and with no divider above it.
        if (venueLine.isNotBlank()) {
            Text(
                text = venueLine,
                modifier = Modifier.fillMaxWidth(),
                color = Color.White.copy(alpha = 0.3f),
                fontSize = 9.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

// ── Status chip ──

@Composable
fun StatusChip(event: SportEvent) {
    // Computed for every status but used only for LIVE. With no detail, elapsed 67 gives "67'",
    // and a null elapsed gives "LIVE".
    val timeLabel = when {
        event.detail.isNullOrBlank() -> event.elapsed?.let { "$it'" } ?: "LIVE"
        else -> {
            val detail = event.detail.toString()
            // \w* absorbs ordinal suffixes, so "5:32 - 3rd Quarter" gives "Q3 5:32": group 2 is
            // the quarter number and group 1 is the clock. Quarters are checked before halves.
            val qMatch = Regex("""(\d+:\d+)\s*-\s*(\d+)\w*\s*Quarter""").find(detail)
            when {
                qMatch != null -> "Q${qMatch.groupValues[2]} ${qMatch.groupValues[1]}"
                // Substring checks, so any detail that contains "1st Half" or "2nd Half" in any
                // case collapses to 1H or 2H.
                detail.contains("1st Half", ignoreCase = true) -> "1H"
                detail.contains("2nd Half", ignoreCase = true) -> "2H"
                else -> {
                    // Same pattern as the quarter check, for periods: "12:01 - 2nd Period" gives
                    // "P2 12:01".
                    val pmatch = Regex("""(\d+:\d+)\s*-\s*(\d+)\w*\s*Period""").find(detail)
                    when {
                        pmatch != null -> "P${pmatch.groupValues[2]} ${pmatch.groupValues[1]}"
                        // The leading space in " OT" matches OT only after a space, not inside a
                        // word. Overtime is tested before halftime, and halftime must match the
                        // whole detail exactly.
                        detail.contains("overtime", ignoreCase = true) || detail.contains(" OT", ignoreCase = true) -> "OT"
                        detail.equals("halftime", ignoreCase = true) -> "HT"
                        // Any other detail is cut to 10 characters to keep the chip small, so
                        // "Penalty Shootout" becomes "Penalty Sh".
                        detail.length > 10 -> detail.take(10)
                        else -> detail
                    }
                }
            }
        }
    }
    // Only LIVE uses the derived label. HALFTIME always shows "HT" whatever the detail says. The
    // background below is the same color at 0.14 alpha, so the text color and the chip tint always
    // match.
    val (chipColor, chipText) = when (event.status) {
        SportStatus.LIVE     -> Color(0xFFFF4B4B) to timeLabel
        SportStatus.HALFTIME -> Color(0xFFFF9800) to "HT"
        SportStatus.FINISHED -> Color(0xFF4CAF50) to "FT"
        SportStatus.POSTPONED -> Color(0xFFFF9800) to "PPD"
        SportStatus.SCHEDULED -> Color.White.copy(alpha = 0.32f) to "NS"
    }
    Box(
        modifier = Modifier
            .background(chipColor.copy(alpha = 0.14f), RoundedCornerShape(6.dp))
            .padding(horizontal = 6.dp, vertical = 2.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = chipText, color = chipColor, fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }
}

// ── Team badge ──

@Composable
fun TeamBadge(
    name: String,
    logo: String,
    modifier: Modifier,
    horizontalAlignment: Alignment.Horizontal,
    size: Int
) {
    // Calculate displayName once per team name change instead of on every recomposition
    val displayName = remember(name) {
        // Names of 14 characters or fewer are shown as they are. A longer name is reduced to its
        // first word that is not in the skip set, so "FC Bayern München" (17 characters) becomes
        // "Bayern".
        if (name.length > 14) {
            val words = name.split(" ").filter { it.isNotEmpty() }
            val skipWords = setOf("fc", "ac", "ss", "us", "sc", "afc", "real", "de", "cf", "the")
            val relevantWords = words.filterNot { it.lowercase() in skipWords }
            // If every word is in the skip set, the first word is used anyway, so "Real de The"
            // gives "Real".
            relevantWords.ifEmpty { words }.first()
        } else {
            name
        }
    }

    Column(
        modifier = modifier,
        horizontalAlignment = horizontalAlignment,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // A logo URL that is not blank is loaded by Coil at the badge size; a blank URL falls back
        // to a circle of initials.
        if (logo.isNotBlank()) {
            coil.compose.AsyncImage(
                model = logo,
                contentDescription = name,
                modifier = Modifier.size(size.dp)
            )
        } else {
            Box(
                modifier = Modifier
                    .size(size.dp)
                    .background(Color.White.copy(alpha = 0.1f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // Initials come from the first letters of up to two words, so "Manchester United"
                // gives "MU". The font size uses integer division, so size 36 gives 12sp and size
                // 32 gives 10sp.
                Text(
                    text = name.split(" ").filter { it.isNotEmpty() }.take(2).joinToString("") { it.take(1) },
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = (size / 3).sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // The shortened display name can still ellipsize at 12sp if its first kept word is long.
        Text(
            text = displayName,
            color = AppColors.text,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = when (horizontalAlignment) {
                // Text alignment follows the column alignment, so the home name hugs the left edge
                // and the away name the right. Any other alignment centers the text.
                Alignment.Start -> TextAlign.Start
                Alignment.End   -> TextAlign.End
                else            -> TextAlign.Center
            },
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
