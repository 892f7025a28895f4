/*
 * Draws the on-screen overlay for the player, which is a top bar, center transport buttons and a
 * bottom area of controls, over full-screen gradients. PlayerControls holds no playback state:
 * every value comes in as a parameter, and every action leaves through a callback. Its only local
 * state is per-button focus flags and an instant "marked good" flag. EpgInfoStrip shows the
 * current and next programme in the bottom area, SeekButtonIcon labels the VOD seek buttons with
 * the step size, and fmtTime turns epoch milliseconds into clock text for both. Focus flows
 * vertically: centerFR sits on play/pause, Down moves from the center buttons to the bottom rows,
 * and Up moves from those rows back toward the center.
 */
package app.player

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.AspectRatio
import androidx.compose.material.icons.rounded.Audiotrack
import androidx.compose.material.icons.rounded.Bedtime
import androidx.compose.material.icons.rounded.BookmarkAdd
import androidx.compose.material.icons.rounded.CalendarViewDay
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.FiberManualRecord
import androidx.compose.material.icons.rounded.Forward10
import androidx.compose.material.icons.rounded.GridView
import androidx.compose.material.icons.rounded.History
import androidx.compose.material.icons.rounded.List
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.Replay10
import androidx.compose.material.icons.rounded.Restore
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.Stop
import androidx.compose.material.icons.rounded.Subtitles
import androidx.compose.material.icons.rounded.ThumbUp
import app.player.PlayerControls.ControlIconButton
import app.player.PlayerControls.SeekBar
import theme.AppColors
import util.TextNormalizer
import java.util.Calendar

/**
 * Draws a rounded card with an optional progress row for the current entry and a NOW/NEXT row
 * beneath it. Each half appears only when its entry is non-null, and the divider appears only when
 * both are. The card itself still renders when both entries are null, but PlayerControls only
 * calls this when at least one entry exists.
 */
@Composable
fun EpgInfoStrip(
    currentEntry: EpgEntry?,
    nextEntry: EpgEntry?
) {
    // Wall-clock time is read once per composition, so the progress bar and the minutes-left text
    // only move when the caller recomposes. Both values below derive from this same instant, so
    // they stay consistent with each other.
    val nowMs = System.currentTimeMillis()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(8.dp))
            .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(8.dp))
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Current program progress
        if (currentEntry != null) {
            // This is the elapsed fraction of the entry, clamped to 0..1 so that a not-yet-started
            // or already-ended entry still yields a drawable width. Example: start 20:00, end
            // 21:00 and now 20:15 give 15/60 = 0.25.
            val progress = ((nowMs - currentEntry.start).toFloat() / (currentEntry.end - currentEntry.start).toFloat()).coerceIn(0f, 1f)
            // Integer division floors to whole minutes, and maxOf pins the value at 0 once the end
            // has passed. Example: 899000 ms remaining (14 min 59 s) shows as 14.
            val remainingMin = maxOf(0L, (currentEntry.end - nowMs) / 60000L)
            
            // The track takes weight 1f, so it absorbs all the width left after the remaining-time
            // label is measured.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Progress Bar
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(3.dp)
                        .background(Color.White.copy(alpha = 0.1f), RoundedCornerShape(2.dp))
                ) {
                    // The red fill takes the progress fraction of the track width, so at 0.25 it
                    // covers a quarter of the track and at 0 it has no width at all.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(progress)
                            .fillMaxHeight()
                            .background(Color(0xFFEF4444), RoundedCornerShape(2.dp))
                    )
                }
                // Shows the floored minute count from above, so the whole final minute of a
                // programme reads "0m left".
                Text(
                    "${remainingMin}m left",
                    color = AppColors.textMuted.copy(alpha = 0.6f),
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }

        // Row: NOW (left) | divider | NEXT (right)
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The NOW column has weight 1f. When there is no next entry it is the only weighted
            // child, so it takes the full row width.
            if (currentEntry != null) {
                // NOW — left
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top
                ) {
                    // The header line holds the red dot, the NOW label and the start–end range,
                    // spaced 6 dp apart and centred vertically so the small dot lines up with the
                    // text.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A 6 dp filled circle in the same red used for the progress fill and the
                        // NOW label.
                        Box(
                            modifier = Modifier
                                .size(6.dp)
                                .background(Color(0xFFEF4444), CircleShape)
                        )
                        // This uses the same red as the dot and bar, with extra-bold weight and
                        // letter spacing to set it apart from the time text beside it.
                        Text(
                            "NOW",
                            color = Color(0xFFEF4444),
                            fontSize = 9.sp,
                            fontWeight = FontWeight.ExtraBold,
                            letterSpacing = 1.sp
                        )
                        // Both ends go through fmtTime, so an entry running from 09:05 to 10:30
                        // local time reads "9:05 - 10:30".
                        Text(
                            "${fmtTime(currentEntry.start)} - ${fmtTime(currentEntry.end)}",
                            color = AppColors.textMuted.copy(alpha = 0.6f),
                            fontSize = 10.sp
                        )
                    }
                    // The title is capped at one line with an ellipsis, so a long title cannot
                    // make the card taller.
                    Text(
                        currentEntry.title,
                        color = AppColors.textBright,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }

            // The NEXT half shows only the start time and the title, never an end time.
            if (nextEntry != null) {
                // Vertical divider
                if (currentEntry != null) {
                    // The divider is drawn only when a NOW column sits to its left, so a lone NEXT
                    // column starts flush at the card's left padding.
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 12.dp)
                            .width(1.dp)
                            .height(28.dp)
                            .background(Color.White.copy(alpha = 0.12f))
                    )
                }

                // NEXT — right
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top
                ) {
                    // The NEXT header mirrors the NOW header but has no dot and uses muted
                    // colours, so the current programme stays the more prominent of the two.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The muted colour and bold (not extra-bold) weight keep this label
                        // quieter than NOW.
                        Text(
                            "NEXT",
                            color = AppColors.textMuted,
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 1.sp
                        )
                        // Only the start time is shown, formatted the same way as the NOW range,
                        // e.g. "21:00".
                        Text(
                            fmtTime(nextEntry.start),
                            color = AppColors.textMuted.copy(alpha = 0.5f),
                            fontSize = 10.sp
                        )
                    }
                    // The next title is one size smaller than the current title, muted, and also
                    // capped at one line with an ellipsis.
                    Text(
                        nextEntry.title,
                        color = AppColors.textMuted,
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }
}


/**
 * A seek button icon that shows the skip duration as overlay text.
 * When the duration is under one second, shows a plain icon. Otherwise shows
 * "+2m" or "-10s" above the arrow.
 */
@Composable
fun SeekButtonIcon(
    forward: Boolean,
    durationMs: Long,
    size: Dp
) {
    // The same two icons are used whatever the step is; the step size is conveyed only by the
    // overlay text.
    val icon = if (forward) Icons.Rounded.Forward10 else Icons.Rounded.Replay10
    // Milliseconds are truncated to whole seconds, so any value under 1000 ms (including the 0
    // passed for the inactive direction) becomes 0 and gets no label.
    val skipSec = (durationMs / 1000).toInt()
    // Zero or negative seconds give no label, 1–59 seconds show seconds, and 60 or more show whole
    // minutes truncated. Example: 90000 ms backward gives 90 s, which becomes "-1m", and 30000 ms
    // forward gives "+30s".
    val label = when {
        // A null label skips the Text below entirely, leaving only the arrow icon.
        skipSec <= 0 -> null // plain icon
        // The sign comes from the direction alone, since durationMs is expected to be a positive
        // magnitude.
        skipSec < 60 -> "${if (forward) "+" else "-"}${skipSec}s"
        else -> "${if (forward) "+" else "-"}${skipSec / 60}m"
    }
    
    // The icon and its label share one tint, so they read as a single glyph.
    val iconColor = AppColors.textBright
    
    // The Box is the same size as the icon, so the label overlays the icon instead of adding to
    // the button's height.
    Box(
        modifier = Modifier.size(size),
        contentAlignment = Alignment.Center
    ) {
        // The icon carries no content description, and the Box around it adds none either.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(size),
            tint = iconColor
        )
        // The label composes only for the active seek direction, because the inactive button
        // receives 0 ms.
        if (label != null) {
            // The label is pinned to the top center and shifted up 3 dp. An offset moves the
            // drawing without changing the measured size, so the text can sit partly above the
            // icon without growing the Box.
            Text(
                label,
                color = iconColor,
                fontSize = 7.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset(y = (-3).dp)
            )
        }
    }
}

/**
 * Formats epoch milliseconds as 24-hour clock text in the device's default time zone. The hour has
 * no padding and the minutes always have two digits, so 13:05 gives "13:05", 09:05 gives "9:05"
 * and midnight gives "0:00".
 */
fun fmtTime(millis: Long): String {
    // A fresh Calendar is made on each call, in the default time zone and locale, so nothing is
    // shared between calls.
    val cal = Calendar.getInstance()
    cal.timeInMillis = millis
    // HOUR_OF_DAY is 0–23, which is why no AM/PM marker is needed.
    val hour = cal.get(Calendar.HOUR_OF_DAY)
    val min = cal.get(Calendar.MINUTE)
    // "%02d" zero-pads the minute, so 7 becomes "07". The hour uses plain "%d".
    return "%d:%02d".format(hour, min)
}

/**
 * Stateless overlay for both live and VOD playback. Branches read isLive and isVod separately: the
 * top bar uses the VOD layout only when isVod is true, and the bottom area uses the live rows only
 * when isLive is true. With both flags false, the top bar takes the live-style title and the
 * bottom shows the VOD subset. Every click and key action goes out through the callbacks. The
 * caller must attach centerFR to nothing else, because it is bound to the play/pause button here.
 */
@Composable
fun PlayerControls(
    channel: Channel,
    isPlaying: Boolean,
    isLive: Boolean,
    isVod: Boolean,
    isBehindLive: Boolean,
    timeshiftMs: Long,
    positionMs: Long,
    durationMs: Long,
    playbackSpeed: Float,
    sleepLabel: String,
    sleepTimerActive: Boolean,
    audioTrackCount: Int,
    selectedAudioIndex: Int,
    subtitleTrackCount: Int,
    selectedSubtitleIndex: Int,
    centerFR: FocusRequester,
    reviewStreamId: String?,
    channels: List<Channel>,
    currentIndex: Int,
    currentEntry: EpgEntry?,
    nextEntry: EpgEntry?,
    onSkip: (() -> Unit)?,
    onMarkGood: (() -> Unit)?,
    isMarkedGood: Boolean,
    isFavorite: Boolean,
    onToggleFavorite: () -> Unit,
    onPlayPause: () -> Unit,
    onSeekBack: () -> Unit,
    onSeekForward: () -> Unit,
    onGoToLive: () -> Unit,
    onPrevChannel: () -> Unit,
    onNextChannel: () -> Unit,
    onToggleChannelPanel: () -> Unit,
    onToggleChannelHistory: () -> Unit,
    onToggleCc: () -> Unit,
    onToggleAudioPanel: () -> Unit,
    onToggleSettings: () -> Unit,
    onCycleAspect: () -> Unit,
    aspectLabel: String,
    onToggleVolume: () -> Unit,
    onToggleBookmark: () -> Unit,
    onOpenTvGuide: () -> Unit,
    hasTvGuide: Boolean,
    onOpenCatchUp: () -> Unit,
    hasCatchUp: Boolean,
    isRecording: Boolean,
    onToggleRecording: () -> Unit,
    onDelete: (() -> Unit)?,
    onOpenMultiView: (() -> Unit)?,
    hideActions: Boolean,
    onBack: () -> Unit,
    seekStepMs: Long,
    lastSeekForward: Boolean
) {
    // The focus manager is captured once so that every key handler below can move focus up or down
    // between the center buttons and the bottom rows.
    val focusManager = LocalFocusManager.current
    // Children of this Box are drawn in declaration order, so the two gradients come first and lie
    // beneath the bars, buttons and hints declared after them.
    Box(modifier = Modifier.fillMaxSize()) {
        // Top gradient
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .height(160.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Black.copy(alpha = 0.88f),
                            Color.Black.copy(alpha = 0.50f),
                            Color.Transparent
                        )
                    )
                )
        )
        // Bottom gradient
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(220.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            Color.Black.copy(alpha = 0.70f),
                            Color.Black.copy(alpha = 0.95f)
                        )
                    )
                )
        )

        // Top bar
        Row(
            modifier = Modifier
                .align(Alignment.TopStart)
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 18.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back button
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .background(Color.White.copy(alpha = 0.12f), CircleShape)
                    .border(1.dp, Color.White.copy(alpha = 0.18f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Rounded.ArrowBack,
                    contentDescription = "Back",
                    modifier = Modifier.size(18.dp),
                    tint = AppColors.onOverlay()
                )
            }
            // Channel logo (live only)
            if (isLive) {
                // The logo is drawn only when the URL is non-null and not blank. It is boxed at
                // 60×36 dp with ContentScale.Fit, so wide or tall logos keep their proportions
                // inside that box.
                channel.logoUrl?.takeIf { !it.isBlank() }?.let {
                    // The model reads channel.logoUrl again; here it equals the non-blank value
                    // that passed the takeIf check.
                    AsyncImage(
                        model = channel.logoUrl,
                        contentDescription = null,
                        modifier = Modifier.size(width = 60.dp, height = 36.dp),
                        contentScale = ContentScale.Fit
                    )
                }
            }
            // The VOD title block puts the badge and group above a larger, two-line title. Every
            // non-VOD case falls to the else branch, which uses the live layout.
            if (isVod) {
                // Weight 1f lets the title column take the width left after the back button and
                // any trailing chips, so those chips stay at the right edge.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // VOD: type badge + group aligned above title
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        val isSeries = channel.type == "series"
                        // This local value depends only on the stream URL prefix. It is separate
                        // from the isRecording parameter, which drives the record button in the
                        // live row.
                        val isRecording = channel.streamUrl.startsWith("file://")
                        val badgeColor = if (isRecording) Color(0xFFFF1744).copy(alpha = 0.85f)
                            else if (isSeries) Color(0xFF7C4DFF).copy(alpha = 0.85f)
                            else AppColors.accent().copy(alpha = 0.85f)
                        // The text follows the same priority order as the colour above, so the
                        // badge's label and colour always match.
                        val badgeText = if (isRecording) "RECORDING" else if (isSeries) "SERIES" else "MOVIE"
                        // A small rounded chip; its padding sets its size, so longer badge text
                        // simply widens it.
                        Box(
                            modifier = Modifier
                                .background(badgeColor, RoundedCornerShape(4.dp))
                                .padding(horizontal = 8.dp, vertical = 2.dp)
                        ) {
                            // The badge text is 9 sp, black weight, with slight letter spacing,
                            // tinted with the overlay foreground colour.
                            Text(
                                badgeText,
                                color = AppColors.onOverlay(),
                                fontSize = 9.sp,
                                fontWeight = FontWeight.Black,
                                letterSpacing = 0.5.sp
                            )
                        }
                        // Group name — compact, secondary
                        channel.groupName?.takeIf { !it.isBlank() }?.let {
                            // The group name shows only when it is non-null and non-blank, so an
                            // empty group leaves only the badge in the row.
                            Text(
                                it,
                                color = AppColors.textSecondary(),
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                    // VOD title
                    Text(
                        TextNormalizer.normalize(channel.name),
                        color = AppColors.onOverlay(),
                        fontSize = 22.sp,
                        fontWeight = FontWeight.ExtraBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
            } else {
                // The live title column puts the name first, on one line, with the group and
                // position on a smaller line beneath it.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    // Live TV: Name prominent, group secondary, position
                    Text(
                        TextNormalizer.normalize(channel.name),
                        color = AppColors.onOverlay(),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // The secondary line holds the group name and position badge, either of which
                    // may be absent.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The same non-blank rule as in the VOD branch applies, at 12 sp instead
                        // of 11 sp.
                        channel.groupName?.takeIf { !it.isBlank() }?.let {
                            Text(
                                it,
                                color = AppColors.textSecondary(),
                                fontSize = 12.sp
                            )
                        }
                        // The position badge appears only when there is more than one channel.
                        // currentIndex is zero-based, so it is shown plus one: index 0 of 12 reads
                        // "1 / 12".
                        if (channels.size > 1) {
                            // This chip uses the same translucent white background as other
                            // secondary indicators, and its padding hugs the text.
                            Box(
                                modifier = Modifier
                                    .background(Color.White.copy(alpha = 0.1f), RoundedCornerShape(4.dp))
                                    .padding(horizontal = 6.dp, vertical = 1.dp)
                            ) {
                                // The badge shows the one-based position over the list size.
                                Text(
                                    "${currentIndex + 1} / ${channels.size}",
                                    color = AppColors.textSecondary(),
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }
                    }
                }
            }
            // Sleep timer indicator
            if (sleepTimerActive) {
                // The sleep chip shows only while sleepTimerActive is true. Its text is whatever
                // sleepLabel the caller passes; nothing here formats it.
                Row(
                    modifier = Modifier
                        .background(AppColors.highlight().copy(alpha = 0.18f), RoundedCornerShape(6.dp))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The moon icon and the label share the highlight colour, over a background of
                    // that colour at 18% alpha.
                    Icon(
                        imageVector = Icons.Rounded.Bedtime,
                        contentDescription = null,
                        modifier = Modifier.size(13.dp),
                        tint = AppColors.highlight()
                    )
                    // The caller's label is shown as-is, at the same 11 sp size as the VOD group
                    // name.
                    Text(
                        sleepLabel,
                        color = AppColors.highlight(),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
            // Live content always ends the top bar with a status badge. Which badge appears
            // depends only on isBehindLive, not on timeshiftMs.
            if (isLive) {
                // Go Live button when behind live
                if (isBehindLive) {
                    // The behind-live badge uses the accent colour at 85% alpha, with the "Go
                    // Live" wording.
                    Box(
                        modifier = Modifier
                            .background(AppColors.accent().copy(alpha = 0.85f), RoundedCornerShape(4.dp))
                            .padding(horizontal = 10.dp, vertical = 5.dp)
                    ) {
                        // The prefix escape is a filled circle glyph drawn before the text.
                        Text(
                            "\u25CF Go Live",
                            color = AppColors.onOverlay(),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                } else {
                    // At the live edge the badge uses the solid accent colour and the LIVE text.
                    Box(
                        modifier = Modifier
                            .background(AppColors.accent(), RoundedCornerShape(4.dp))
                            .padding(horizontal = 10.dp, vertical = 5.dp)
                    ) {
                        // The same circle glyph and sizing as the Go Live badge, so switching
                        // states does not change the bar's height.
                        Text("\u25CF LIVE", color = AppColors.onOverlay(), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        // Center controls — play/pause with seek buttons (VOD only), focus ring on all buttons
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(32.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Rewind button with duration overlay
            if (isVod) {
                // The focus flag is remembered per button and drives both its fill and its border
                // width. It is not shared with the other center buttons.
                var rewindFocused by remember { mutableStateOf(false) }
                // onFocusChanged and onPreviewKeyEvent come before focusable in the chain, so they
                // observe and intercept the focus target this Box declares.
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .background(if (rewindFocused) AppColors.accent().copy(alpha = 0.85f) else Color.Black.copy(alpha = 0.45f), CircleShape)
                        .border(
                            if (rewindFocused) 2.5.dp else 1.dp,
                            if (rewindFocused) Color.White else Color.White.copy(alpha = 0.2f),
                            CircleShape
                        )
                        .onFocusChanged { rewindFocused = it.isFocused }
                        .onPreviewKeyEvent { event ->
                            if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                            // Only KeyDown reaches this point. Center or Enter triggers the
                            // action, and Down hands focus to the bottom rows. Both are consumed.
                            // Every other key returns false, so Left and Right still move between
                            // the center buttons by normal traversal.
                            when (event.key) {
                                // Enter is accepted alongside the D-pad center key, so both remote
                                // and keyboard input can activate the button.
                                Key.DirectionCenter, Key.Enter -> {
                                    // Each press fires onSeekBack once; the step size is decided
                                    // by the caller, not here.
                                    onSeekBack()
                                    true
                                }
                                // Down is moved explicitly and consumed, so focus leaves the
                                // center row in one step toward the bottom controls.
                                Key.DirectionDown -> {
                                    // Moving focus down from here lands on whatever focusable lies
                                    // below, usually the bottom action row.
                                    focusManager.moveFocus(FocusDirection.Down)
                                    true
                                }
                                else -> false
                            }
                        }
                        .focusable(),
                    contentAlignment = Alignment.Center
                ) {
                    // Only the button matching the last seek direction shows the step; the other
                    // gets 0 and draws a plain icon. Example: lastSeekForward true with seekStepMs
                    // 30000 gives "+30s" on forward and a plain icon here.
                    SeekButtonIcon(
                        forward = false,
                        durationMs = if (!lastSeekForward) seekStepMs else 0L,
                        size = 28.dp
                    )
                }
            }

            // Play/Pause — dominant action button
            var playFocused by remember { mutableStateOf(false) }
            // Play/pause is present for both live and VOD and is larger than the seek buttons. It
            // is the only button bound to centerFR, so the caller can request focus on it
            // directly.
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .background(if (playFocused) AppColors.accent().copy(alpha = 0.9f) else Color.Black.copy(alpha = 0.55f), CircleShape)
                    .border(
                        if (playFocused) 3.dp else 1.5.dp,
                        if (playFocused) Color.White else Color.White.copy(alpha = 0.25f),
                        CircleShape
                    )
                    .focusRequester(centerFR)
                    .onFocusChanged { playFocused = it.isFocused }
                    .onPreviewKeyEvent { event ->
                        if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                        // The same key contract as the seek buttons applies: Center or Enter acts,
                        // Down moves focus, and everything else passes through.
                        when (event.key) {
                            // Center or Enter toggles playback through the caller; the icon below
                            // only reflects isPlaying and does not change on its own.
                            Key.DirectionCenter, Key.Enter -> {
                                onPlayPause()
                                true
                            }
                            // Down is consumed here as well, so play/pause behaves like the seek
                            // buttons when focus leaves the center row.
                            Key.DirectionDown -> {
                                focusManager.moveFocus(FocusDirection.Down)
                                true
                            }
                            else -> false
                        }
                    }
                    .focusable(),
                contentAlignment = Alignment.Center
            ) {
                // Both the icon and its description switch on isPlaying, showing the action a
                // press would perform: Pause while playing, Play while paused.
                Icon(
                    if (isPlaying) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                    if (isPlaying) "Pause" else "Play",
                    Modifier.size(38.dp),
                    tint = AppColors.onOverlay()
                )
            }

            // Forward button with duration overlay
            if (isVod) {
                // The forward button has its own focus flag, independent of the rewind and play
                // flags.
                var fwdFocused by remember { mutableStateOf(false) }
                // Its size, colours and border widths match the rewind button so the two sit
                // symmetrically around play/pause.
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .background(if (fwdFocused) AppColors.accent().copy(alpha = 0.85f) else Color.Black.copy(alpha = 0.45f), CircleShape)
                        .border(
                            if (fwdFocused) 2.5.dp else 1.dp,
                            if (fwdFocused) Color.White else Color.White.copy(alpha = 0.2f),
                            CircleShape
                        )
                        .onFocusChanged { fwdFocused = it.isFocused }
                        .onPreviewKeyEvent { event ->
                            if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                            // The key handling is identical to rewind except that it calls
                            // onSeekForward.
                            when (event.key) {
                                Key.DirectionCenter, Key.Enter -> {
                                    onSeekForward()
                                    true
                                }
                                Key.DirectionDown -> {
                                    focusManager.moveFocus(FocusDirection.Down)
                                    true
                                }
                                else -> false
                            }
                        }
                        .focusable(),
                    contentAlignment = Alignment.Center
                ) {
                    // This mirrors the rewind button: the label shows only when lastSeekForward is
                    // true.
                    SeekButtonIcon(
                        forward = true,
                        durationMs = if (lastSeekForward) seekStepMs else 0L,
                        size = 28.dp
                    )
                }
            }
        }

        // Bottom controls
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(horizontal = 28.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // EPG info strip — NOW/NEXT (Live TV only)
            if (isLive && (currentEntry != null || nextEntry != null)) {
                // The strip is shown only for live content that has at least one programme entry.
                EpgInfoStrip(currentEntry = currentEntry, nextEntry = nextEntry)
            }

            // Timeshift indicator (Live TV only)
            if (isLive && isBehindLive && timeshiftMs > 0) {
                // The offset is truncated to whole seconds and then split into minutes and
                // remainder. Example: 95500 ms gives 95 s, shown as "-1m 35s"; 42000 ms gives
                // "-42s".
                val tsSecs = (timeshiftMs / 1000).toInt()
                val tsMin = tsSecs / 60
                val tsSec = tsSecs % 60
                // The minutes part is dropped when it is zero, so short offsets show seconds only.
                val timeshiftLabel = if (tsMin > 0) "-${tsMin}m ${tsSec}s" else "-${tsSec}s"
                // Bar shrinks as the offset approaches 5 minutes
                val progressPct = (timeshiftMs / 300_000f).coerceIn(0f, 1f)
                // The row holds the shrinking bar on the left, then the offset text and a faint
                // LIVE marker on the right.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The track has weight 1f, so it fills all width not used by the two labels.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(3.dp)
                            .background(Color.White.copy(alpha = 0.1f), RoundedCornerShape(2.dp))
                    ) {
                        // The fill width is 1 minus the clamped fraction of 300000 ms. Example:
                        // 90000 ms gives 0.3 and a 70% bar, and any offset of 300000 ms or more
                        // gives an empty bar.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(1f - progressPct)
                                .fillMaxHeight()
                                .background(Color(0xFFFFA726), RoundedCornerShape(2.dp))
                        )
                    }
                    // The offset text uses the same orange as the bar so the two read as one
                    // indicator.
                    Text(
                        timeshiftLabel,
                        color = Color(0xFFFFA726),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Medium
                    )
                    // This LIVE marker is a faint label, not a button. It shows where the bar
                    // leads.
                    Text(
                        "LIVE",
                        color = AppColors.textSecondary().copy(alpha = 0.4f),
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // Seek bar — VOD only
            if (isVod && durationMs > 0) {
                // The seek bar is drawn only for VOD with a positive duration, so an unknown or
                // zero duration never reaches it.
                SeekBar(
                    currentPosition = positionMs,
                    duration = durationMs
                )
            }

            // The live bottom area is an optional stream-review row followed by the main action
            // row. The else branch is the smaller VOD set.
            if (isLive) {
                // Stream review: Good / Skip
                if (reviewStreamId != null && !hideActions) {
                    // The local flag is seeded from isMarkedGood and is recreated whenever that
                    // parameter changes. A click sets it to true at once, so the icon flips to
                    // "Saved!" before the caller updates. Nothing here sets it back to false.
                    val markedGood = remember(isMarkedGood) { mutableStateOf(isMarkedGood) }
                    // This outer row only centres the inner focus group horizontally.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // focusGroup keeps the Good and Skip buttons together for traversal. An Up
                        // press anywhere in the row moves focus upward and is consumed.
                        Row(
                            modifier = Modifier
                                .focusGroup()
                                .onPreviewKeyEvent { event ->
                                    if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionUp) {
                                        // Moving up from the review row reaches the center
                                        // buttons, the nearest focusables above.
                                        focusManager.moveFocus(FocusDirection.Up)
                                        true
                                    } else false
                                },
                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The Good button changes icon, label and tint from the local flag.
                            // onMarkGood is optional, so the click still marks the flag locally
                            // when no callback is given.
                            ControlIconButton(
                                imageVector = if (markedGood.value) Icons.Rounded.CheckCircle else Icons.Rounded.ThumbUp,
                                contentDescription = if (markedGood.value) "Saved!" else "Good",
                                tint = if (markedGood.value) Color(0xFF69F0AE) else AppColors.textSecondary(),
                                onClick = {
                                    markedGood.value = true
                                    onMarkGood?.invoke()
                                }
                            )
                            // Skip calls onSkip only when it is non-null; with a null callback the
                            // button stays visible but does nothing.
                            ControlIconButton(
                                imageVector = Icons.Rounded.SkipNext,
                                contentDescription = "Skip",
                                tint = Color(0xFFEF5350),
                                onClick = { onSkip?.invoke() }
                            )
                        }
                    }
                    // The hint is centred by filling the width and then wrapping the text back to
                    // its own width in the middle.
                    Text(
                        "\u25B2\u25BC Switch streams",
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentWidth(Alignment.CenterHorizontally),
                        color = AppColors.textSecondary().copy(alpha = 0.4f),
                        fontSize = 9.sp
                    )
                    // A small gap separates the review block from the action row below.
                    Spacer(Modifier.height(2.dp))
                }

                // Action controls row
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // The action row has the same focus-group and Up-key handling as the review
                    // row.
                    Row(
                        modifier = Modifier
                            .focusGroup()
                            .onPreviewKeyEvent { event ->
                                if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionUp) {
                                    // Up is consumed, so pressing Up from any action button leaves
                                    // the row instead of moving within it.
                                    focusManager.moveFocus(FocusDirection.Up)
                                    true
                                } else false
                            },
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // --- Channels panel toggle ---
                        ControlIconButton(
                            imageVector = Icons.Rounded.List,
                            contentDescription = "Channels",
                            onClick = onToggleChannelPanel
                        )

                        // --- Favorite ---
                        ControlIconButton(
                            imageVector = if (isFavorite) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
                            contentDescription = if (isFavorite) "Favorited" else "Favorite",
                            tint = if (isFavorite) Color(0xFFEF5350) else AppColors.textSecondary(),
                            onClick = onToggleFavorite
                        )

                        // With hideActions set, only Channels and Favorite remain in the live row.
                        if (!hideActions) {
                            // The record button shows Stop and a red tint while isRecording is
                            // true. The same callback is used to start and to stop.
                            ControlIconButton(
                                imageVector = if (isRecording) Icons.Rounded.Stop else Icons.Rounded.FiberManualRecord,
                                contentDescription = if (isRecording) "Stop Rec" else "Record",
                                tint = if (isRecording) Color(0xFFFF1744) else AppColors.textSecondary(),
                                onClick = onToggleRecording
                            )

                            // TV Guide / Catch-Up (hidden while reviewing a stream)
                            if (reviewStreamId == null) {
                                // The guide and catch-up buttons also need their availability
                                // flags, and both are suppressed while a review stream is active.
                                if (hasTvGuide) {
                                    // Opens the TV guide through the caller; present only when
                                    // hasTvGuide is true.
                                    ControlIconButton(
                                        imageVector = Icons.Rounded.CalendarViewDay,
                                        contentDescription = "TV Guide",
                                        onClick = onOpenTvGuide
                                    )
                                }
                                // Catch-up follows the same rule as the guide, keyed on
                                // hasCatchUp.
                                if (hasCatchUp) {
                                    // Opens catch-up through the caller.
                                    ControlIconButton(
                                        imageVector = Icons.Rounded.History,
                                        contentDescription = "Catch-Up",
                                        onClick = onOpenCatchUp
                                    )
                                }
                            }

                            // In the live row the audio button is always present. With one track
                            // or none it is dimmed to 40% alpha but still clickable.
                            ControlIconButton(
                                imageVector = Icons.Rounded.Audiotrack,
                                contentDescription = "Audio",
                                tint = if (audioTrackCount > 1) AppColors.textSecondary() else AppColors.textSecondary().copy(alpha = 0.4f),
                                onClick = onToggleAudioPanel
                            )

                            // The subtitles button appears only when tracks exist. The accent tint
                            // marks a selected track, so any negative selectedSubtitleIndex reads
                            // as none selected.
                            if (subtitleTrackCount > 0) {
                                // Pressing it hands off to onToggleCc; the selection state shows
                                // only through the tint.
                                ControlIconButton(
                                    imageVector = Icons.Rounded.Subtitles,
                                    contentDescription = "Subtitles",
                                    tint = if (selectedSubtitleIndex >= 0) AppColors.accent() else AppColors.textSecondary(),
                                    onClick = onToggleCc
                                )
                            }

                            // Aspect ratio (label reflects current mode)
                            ControlIconButton(
                                imageVector = Icons.Rounded.AspectRatio,
                                contentDescription = aspectLabel,
                                onClick = onCycleAspect
                            )

                            // Multi-View
                            if (onOpenMultiView != null) {
                                // Multi-View exists only when the caller passes a callback, and
                                // that same non-null callback becomes the click handler.
                                ControlIconButton(
                                    imageVector = Icons.Rounded.GridView,
                                    contentDescription = "Multi-View",
                                    onClick = onOpenMultiView
                                )
                            }

                            // Settings (unified panel)
                            ControlIconButton(
                                imageVector = Icons.Rounded.Settings,
                                contentDescription = "Settings",
                                onClick = onToggleSettings
                            )

                            // Recent (hidden while reviewing a stream)
                            if (reviewStreamId == null) {
                                // The recent-channels button is also hidden while reviewing a
                                // stream.
                                ControlIconButton(
                                    imageVector = Icons.Rounded.Restore,
                                    contentDescription = "Recent",
                                    onClick = onToggleChannelHistory
                                )
                            }
                        }
                    }
                }
            } else {
                // --- VOD: subset of controls ---
                val isRecordingFile = channel.streamUrl.startsWith("file://")
                // The VOD row is centred the same way as the live row, with slightly wider
                // spacing.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // The focus group and Up handling match the live rows, so Up from any VOD
                    // button returns focus toward the center controls.
                    Row(
                        modifier = Modifier
                            .focusGroup()
                            .onPreviewKeyEvent { event ->
                                if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionUp) {
                                    // Up is consumed here too, so focus leaves the row in one
                                    // press.
                                    focusManager.moveFocus(FocusDirection.Up)
                                    true
                                } else false
                            },
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // With hideActions set, the VOD row is empty and leaves nothing focusable
                        // at the bottom.
                        if (!hideActions) {
                            // Unlike the live row, VOD shows audio only when there is more than
                            // one track, rather than dimming it.
                            if (audioTrackCount > 1) {
                                // The button opens the caller's audio panel; it is never dimmed
                                // here because it only appears with multiple tracks.
                                ControlIconButton(
                                    imageVector = Icons.Rounded.Audiotrack,
                                    contentDescription = "Audio",
                                    onClick = onToggleAudioPanel
                                )
                            }

                            if (!isRecordingFile && subtitleTrackCount > 0) {
                                // The tint uses the same selected-index rule as the live subtitles
                                // button.
                                ControlIconButton(
                                    imageVector = Icons.Rounded.Subtitles,
                                    contentDescription = "Subtitles",
                                    tint = if (selectedSubtitleIndex >= 0) AppColors.accent() else AppColors.textSecondary(),
                                    onClick = onToggleCc
                                )
                            }

                            if (!isRecordingFile) {
                                // Toggling goes through onToggleBookmark; no bookmarked state is
                                // shown on the icon.
                                ControlIconButton(
                                    imageVector = Icons.Rounded.BookmarkAdd,
                                    contentDescription = "Watchlist",
                                    onClick = onToggleBookmark
                                )
                            }

                            // The aspect button is always present. Its description is the caller's
                            // current mode label, so it changes as the mode cycles.
                            ControlIconButton(
                                imageVector = Icons.Rounded.AspectRatio,
                                contentDescription = aspectLabel,
                                onClick = onCycleAspect
                            )

                            // Delete (local recordings only)
                            if (isRecordingFile && onDelete != null) {
                                ControlIconButton(
                                    imageVector = Icons.Rounded.Delete,
                                    contentDescription = "Delete",
                                    tint = Color(0xFFFF6B6B),
                                    onClick = onDelete
                                )
                            }

                            // Settings
                            ControlIconButton(
                                imageVector = Icons.Rounded.Settings,
                                contentDescription = "Settings",
                                onClick = onToggleSettings
                            )
                        }
                    }
                }
            }
        }

        // Previous / next stream hints (live only)
        if (isLive && channels.size > 1) {
            // The up hint shows when there is a previous channel. The bottom padding on an
            // end-aligned 32 dp box lifts it above the vertical center.
            if (currentIndex > 0) {
                // The padding is applied before the size, so it shifts the circle rather than
                // shrinking it.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 16.dp, bottom = 48.dp)
                        .size(32.dp)
                        .background(Color.Black.copy(alpha = 0.45f), CircleShape)
                        .border(1.dp, Color.White.copy(alpha = 0.15f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // An up-pointing triangle glyph. The hint has no focus or click handling of
                    // its own.
                    Text("\u25B2", color = AppColors.textSecondary(), fontSize = 12.sp)
                }
            }
            // The down hint shows when there is a later channel. Top padding pushes it below
            // center, mirroring the up hint.
            if (currentIndex < channels.size - 1) {
                // Its size, colours and end padding match the up hint, so the two stack
                // symmetrically around the center line.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(top = 48.dp, end = 16.dp)
                        .size(32.dp)
                        .background(Color.Black.copy(alpha = 0.45f), CircleShape)
                        .border(1.dp, Color.White.copy(alpha = 0.15f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // A down-pointing triangle glyph, with the same size and colour as the up
                    // hint.
                    Text("\u25BC", color = AppColors.textSecondary(), fontSize = 12.sp)
                }
            }
        }
    }
}
