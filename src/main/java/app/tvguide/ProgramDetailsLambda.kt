/*
 * Shows a bordered popup for one channel and its optional program. It draws a header, a status row
 * with the time range and duration, the title and description, a progress bar while the program
 * runs, a catch-up note once it has ended, a playing badge and a stack of action buttons. The
 * buttons come from one remembered list, and both the drawing loop and the key handler index into
 * it in the same order. A single selected index drives both the highlight and the callback that
 * Enter fires. Focus is requested once when the popup first composes, so D-pad keys reach the
 * panel's handler directly.
 */
package app.tvguide

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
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
import com.almenix.tv.data.models.EpgEntry

import androidx.compose.material.icons.rounded.FiberManualRecord
import androidx.compose.material.icons.rounded.History
import androidx.compose.material.icons.rounded.NotificationsActive
import androidx.compose.material.icons.rounded.NotificationsNone
import androidx.compose.material.icons.rounded.StopCircle
import theme.AppColors
import util.toDisplayName

import java.text.SimpleDateFormat
import java.util.Date

/** Program details popup with status, progress and D-pad navigable action buttons. */
@Composable
fun ProgramDetailsPopup(
    channel: Channel,
    program: EpgEntry?,
    isPlaying: Boolean,
    isFavorite: Boolean,
    hasCatchUp: Boolean,
    currentTimeMillis: Long,
    hasReminder: Boolean,
    isRecording: Boolean,
    isScheduled: Boolean,
    timeFormat: SimpleDateFormat,
    onPlayClick: () -> Unit,
    onRecordClick: () -> Unit,
    onReminderClick: () -> Unit,
    onScheduleClick: () -> Unit,
    onFavoriteClick: () -> Unit,
    onCloseClick: () -> Unit
) {
    // Focus management for D-pad navigation
    val focusRequester = remember { FocusRequester() }
    val focusedIndexState = remember { mutableStateOf(0) }
    // Tracks D-pad selection index
    val selectedIndexState = remember { mutableIntStateOf(0) }

    // Build actions list
    val actions = remember(channel, program, hasReminder, isRecording, isScheduled, isFavorite, currentTimeMillis) {
        // The list always ends with the favorite and close entries, so it holds at least two and
        // at most five. Watch, the record entry and reminder come first, and only while the
        // program counts as live. The list is rebuilt only when a remember key changes, so moving
        // the selection does not rebuild it or shift its indices.
        buildList {
            // A channel flagged live counts as live even when program is null or its range has
            // passed. Otherwise the program must span the current time, with both ends included:
            // for start 1000, end 5000 and current 5000 it still counts as live.
            val isLive = channel.isLive || (program != null && currentTimeMillis in program.start..program.end)
            if (isLive) {
                add(ProgramAction("watch", "Watch"))
            }
            if (isLive) {
                // Scheduled wins over recording, so with both flags true the entry reads Scheduled
                // and Enter routes to onScheduleClick. Only the middle branch uses the record id;
                // the Scheduled and Record labels share schedule_record.
                if (isScheduled) {
                    add(ProgramAction("schedule_record", "Scheduled"))
                } else if (isRecording) {
                    add(ProgramAction("record", "Recording"))
                } else {
                    add(ProgramAction("schedule_record", "Record"))
                }
            }
            if (isLive) {
                // The id stays reminder in both states, so Enter calls onReminderClick whether or
                // not a reminder exists; only the label changes.
                add(ProgramAction("reminder", if (hasReminder) "Reminder Set" else "Set Reminder"))
            }
            // These two entries are added unconditionally. A popup for an upcoming or ended
            // program on a channel not flagged live therefore offers only favorite at index 0 and
            // close at index 1.
            add(ProgramAction("fav", if (isFavorite) "Favorited" else "Add to Favorites"))
            add(ProgramAction("close", "Close"))
        }
    }

    // Unlike isLive above, these two flags ignore channel.isLive and look only at the program's
    // own range. At the exact end time both are true, and the status checks below test isLiveProg
    // first, so the badge reads NOW rather than ENDED.
    val isLiveProg = program != null && currentTimeMillis in program.start..program.end
    val isEndedProgs = program != null && program.end <= currentTimeMillis

    // Request focus on the panel when it first appears
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once when the popup enters composition and not on later
        // recompositions. Any exception from requestFocus is caught and dropped, which leaves the
        // popup shown but without key focus.
        try {
            focusRequester.requestFocus()
        } catch (_: Exception) {}
    }

    // focusRequester and onKeyEvent sit ahead of the focusable modifier added last, so the panel
    // itself takes focus and its key events pass through the handler. No child button is
    // focusable, so the selection is kept as an index into actions rather than as per-button
    // focus.
    Column(
        modifier = Modifier
            .widthIn(max = 340.dp)
            .background(Color(0xFF12122A), RoundedCornerShape(12.dp))
            .border(1.dp, AppColors.getPrimaryColor().copy(alpha = 0.3f), RoundedCornerShape(12.dp))
            .padding(14.dp)
            .focusRequester(focusRequester)
            .onKeyEvent { event: KeyEvent ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Only key-down events get this far, so the key-up half of each press is ignored
                // and one press moves the selection once.
                val code = event.key.keyCode

                // Returning true consumes the event; returning false lets it travel on to other
                // handlers.
                when (code) {
                    // D-pad Right / Down → cycle action buttons (0, 1, 2, 3, ...)
                    Key.DirectionRight.keyCode, Key.DirectionDown.keyCode -> {
                        // This wraps forward through the list. With 5 actions, index 4 moves to 0.
                        // Right and Down both step forward, so a vertical column of buttons moves
                        // down on Down.
                        selectedIndexState.intValue = (selectedIndexState.intValue + 1) % actions.size
                        // The modulo never divides by zero because actions always holds at least
                        // two entries. With the two-entry list, index 1 wraps to 0.
                        true
                    }
                    // D-pad Left / Up → cycle action buttons in reverse
                    Key.DirectionLeft.keyCode, Key.DirectionUp.keyCode -> {
                        // Stepping back from 0 jumps to the last entry, so with five actions index
                        // 0 becomes 4; otherwise the index drops by one.
                        selectedIndexState.intValue = if (selectedIndexState.intValue - 1 < 0) actions.size - 1 else selectedIndexState.intValue - 1
                        true
                    }
                    // Enter / D-pad Center → execute selected action
                    Key.Enter.keyCode, Key.DirectionCenter.keyCode -> {
                        // getOrNull returns null when the index lies outside the current list, for
                        // example after the list has shrunk. In that case no callback fires, but
                        // the key is still consumed.
                        val selectedButton = actions.getOrNull(selectedIndexState.intValue)
                        // Dispatch goes by id, not label: Record and Scheduled both reach
                        // onScheduleClick, while Recording reaches onRecordClick.
                        when (selectedButton?.id) {
                            "watch" -> onPlayClick()
                            "record" -> onRecordClick()
                            "schedule_record" -> onScheduleClick()
                            "reminder" -> onReminderClick()
                            "fav" -> onFavoriteClick()
                            "close" -> onCloseClick()
                        }
                        true
                    }
                    // Back / Escape → close panel
                    Key.Back.keyCode, Key.Escape.keyCode -> {
                        // Back and Escape close the popup whatever entry is selected, with the
                        // same effect as choosing the close action.
                        onCloseClick()
                        true
                    }
                    else -> {
                        // Other keys (volume, etc.) pass through
                        false
                    }
                }
            }
            .focusable(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Header: channel name + favorite icon
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With weight 1 the name takes whatever width the heart icon leaves. A long name is
            // therefore cut to one ellipsized line instead of pushing the icon out of the row.
            Text(
                text = channel.name.toDisplayName(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                color = AppColors.getTextPrimary(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f)
            )
            // The header heart follows isFavorite alone; the favorite button below shows the same
            // state through its own icon and label.
            if (isFavorite) {
                Icon(
                    Icons.Rounded.Favorite,
                    contentDescription = "Favorited",
                    modifier = Modifier.size(16.dp),
                    tint = Color(0xFFFF6B6B)
                )
            }
        }

        // Program info
        val prog = program
        // Without a program, only a placeholder line is drawn here. The buttons below still
        // render, and watch is then offered only when channel.isLive is set.
        if (prog != null) {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Status badge + time range + duration
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A program that is neither live nor ended, meaning one that starts after
                    // currentTimeMillis, is labelled UPCOMING.
                    val statusText = when {
                        isLiveProg -> "NOW"
                        isEndedProgs -> "ENDED"
                        else -> "UPCOMING"
                    }
                    // The checks run in the same order as the text above, so the badge color
                    // always matches its label.
                    val statusColor = when {
                        isLiveProg -> AppColors.getPrimaryColor()
                        isEndedProgs -> AppColors.getTextSecondary()
                        else -> Color(0xFF64B5F6)
                    }
                    // The badge fills with the status color at 20% alpha behind text drawn in the
                    // full color.
                    Box(
                        modifier = Modifier
                            .background(statusColor.copy(alpha = 0.2f), RoundedCornerShape(4.dp))
                            .padding(horizontal = 8.dp, vertical = 2.dp)
                    ) {
                        Text(statusText, fontSize = 9.sp, fontWeight = FontWeight.Bold, color = statusColor, letterSpacing = 0.5.sp)
                    }
                    // Start and end are wrapped as Date values from their millisecond counts and
                    // formatted with the caller's timeFormat, so that formatter's pattern and time
                    // zone decide what is shown.
                    Text(
                        "${timeFormat.format(Date(prog.start))} – ${timeFormat.format(Date(prog.end))}",
                        fontSize = 11.sp, color = AppColors.getTextSecondary().copy(alpha = 0.6f)
                    )
                    // durationMinutes is shown as the entry supplies it and is not recomputed from
                    // start and end here.
                    Text(
                        "${prog.durationMinutes}min",
                        fontSize = 11.sp, color = AppColors.getTextSecondary().copy(alpha = 0.4f)
                    )
                }
                // The title may wrap to two lines before it is ellipsized. The description below
                // is drawn only when it is non-null and not blank, and it is capped at three
                // lines.
                Text(
                    text = prog.title,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = AppColors.getTextPrimary(),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // Description
                prog.description?.takeIf { it.isNotBlank() }?.let { desc ->
                    Text(
                        text = desc,
                        fontSize = 12.sp,
                        color = AppColors.getTextSecondary().copy(alpha = 0.65f),
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis,
                        lineHeight = 17.sp
                    )
                }
                // Time remaining progress bar for live programs
                if (isLiveProg) {
                    // Worked example: start 0, end 3,600,000 and current 900,000 give a progress
                    // of 900,000 / 3,600,000 = 0.25. The remaining time is (3,600,000 - 900,000) /
                    // 60,000 = 45 minutes.
                    val totalDuration = (prog.end - prog.start).toFloat()
                    val timeElapsed = (currentTimeMillis - prog.start).toFloat()
                    val progressValue = (timeElapsed / totalDuration).coerceIn(0f, 1f)
                    // Integer division truncates, so with 59 seconds left the label reads 0min;
                    // coerceAtLeast keeps the count from going below zero.
                    val remainingMin = ((prog.end - currentTimeMillis) / 60000L).coerceAtLeast(0)

                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The faint track takes the row's remaining width. The inner box fills the
                        // fraction progressValue of it, so a value of 0.25 colors a quarter.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(4.dp)
                                .background(Color.White.copy(alpha = 0.1f), RoundedCornerShape(2.dp))
                        ) {
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .fillMaxWidth(progressValue)
                                    .background(AppColors.getPrimaryColor(), RoundedCornerShape(2.dp))
                            )
                        }
                        Text(
                            text = "${remainingMin}min left",
                            fontSize = 10.sp,
                            color = AppColors.getPrimaryColor(),
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
                // Catch-up indicator for ended programs
                if (isEndedProgs && hasCatchUp) {
                    // This row needs an end at or before now and hasCatchUp set. For a program
                    // ending exactly now it appears alongside the NOW badge and the progress bar,
                    // because both flags hold then.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(5.dp)
                    ) {
                        Icon(
                            Icons.Rounded.History,
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = Color(0xFF69F0AE)
                        )
                        Text(
                            "Catch-up available",
                            fontSize = 11.sp,
                            color = Color(0xFF69F0AE),
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
        } else {
            // This placeholder takes the place of the whole program block, so no badge, progress
            // bar or catch-up row is drawn without a program.
            Text(
                "No program information available",
                fontSize = 12.sp,
                color = AppColors.getTextSecondary().copy(alpha = 0.45f)
            )
        }

        // Playing indicator
        if (isPlaying) {
            // The playing badge depends only on isPlaying, not on program state or the selected
            // action, and sits above the divider and buttons.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White.copy(alpha = 0.1f), RoundedCornerShape(8.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
                    .padding(vertical = 11.dp),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .background(Color(0xFF00E676), CircleShape)
                    )
                    Text(
                        "Playing",
                        fontSize = 13.sp,
                        color = Color(0xFF00E676),
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        // Divider
        Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(alpha = 0.08f)))

        // ── Action buttons ──────────────────────────────────────────
        // The key handler moves the selection; Enter/OK triggers the selected action.
        // The selected item gets a brighter border/background to indicate focus.
        actions.forEachIndexed { index, action ->
            val isSelected = selectedIndexState.intValue == index

            // Each entry is drawn by its id in list order, so the stack on screen matches the
            // indices the key handler uses. isSelected reads the selection state, so each D-pad
            // step recomposes the buttons with the new highlight.
            when (action.id) {
                "watch" -> {
                    // Watch / Play button
                    val watchIcon = if (isEndedProgs && hasCatchUp)
                        // The catch-up icon replaces play when the program has ended and catch-up
                        // exists. Because watch exists only while live, this happens when
                        // channel.isLive keeps it in the list after the end, or at the exact end
                        // time.
                        Icons.Rounded.History
                    else Icons.Rounded.PlayArrow
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(
                                if (isSelected) {
                                    // When selected, the solid primary fill turns slightly
                                    // translucent and gains a border in the primary text color;
                                    // when not selected, it stays a plain solid fill.
                                    Modifier
                                        .background(AppColors.getPrimaryColor().copy(alpha = 0.85f), RoundedCornerShape(8.dp))
                                        .border(1.5.dp, AppColors.getTextPrimary(), RoundedCornerShape(8.dp))
                                } else {
                                    Modifier.background(AppColors.getPrimaryColor(), RoundedCornerShape(8.dp))
                                }
                            )
                            .padding(vertical = 11.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            Icon(watchIcon, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color.Black)
                            Text(action.label, fontWeight = FontWeight.Bold, fontSize = 13.sp, color = Color.Black)
                        }
                    }
                }
                "record" -> {
                    // Record button
                    Column {
                        // Red serves as the icon tint, the selected border and the unselected
                        // label color, so the button reads as a record action in both states.
                        val recColor = Color(0xFFFF1744)
                        val recBg = if (isSelected)
                            recColor.copy(alpha = 0.25f)
                        else
                            Color.White.copy(alpha = 0.06f)
                        val recBorder = Color.White.copy(alpha = 0.15f)
                        // Selection shows as a 2dp border in the record color over a tinted
                        // background; the unselected button has a 1dp faint white border on a
                        // near-transparent fill.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(recBg, RoundedCornerShape(8.dp))
                                .border(if (isSelected) 2.dp else 1.dp, if (isSelected) recColor else recBorder, RoundedCornerShape(8.dp))
                                .padding(vertical = 10.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                Icon(
                                    if (isRecording) Icons.Rounded.StopCircle else Icons.Rounded.FiberManualRecord,
                                    contentDescription = null, modifier = Modifier.size(16.dp),
                                    tint = recColor
                                )
                                // The label turns bold and switches to the primary text color when
                                // selected; otherwise it is medium weight in red.
                                Text(
                                    action.label,
                                    fontSize = 13.sp,
                                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                                    color = if (isSelected) AppColors.getTextPrimary() else recColor
                                )
                            }
                        }
                        if (isSelected && !isRecording) {
                            Text("Device must stay on for recording", fontSize = 9.sp, color = AppColors.getTextSecondary().copy(alpha = 0.5f),
                                modifier = Modifier.padding(start = 4.dp, top = 3.dp))
                        }
                    }
                }
                "fav" -> {
                    // Favorite button
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(
                                if (isSelected) {
                                    // A selected favorite button takes a red-tinted fill with a
                                    // red border, while the unselected one uses faint white for
                                    // both.
                                    Modifier
                                        .background(Color(0xFFFF6B6B).copy(alpha = 0.25f), RoundedCornerShape(8.dp))
                                        .border(1.5.dp, Color(0xFFFF6B6B), RoundedCornerShape(8.dp))
                                } else {
                                    Modifier
                                        .background(Color.White.copy(alpha = 0.1f), RoundedCornerShape(8.dp))
                                        .border(1.dp, Color.White.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
                                }
                            )
                            .padding(vertical = 11.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            // A favorited channel keeps its filled red heart whether or not the
                            // button is selected. Otherwise the outline heart brightens only when
                            // selected.
                            Icon(
                                if (isFavorite) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                                tint = if (isFavorite) Color(0xFFFF6B6B) else if (isSelected) AppColors.getTextPrimary() else AppColors.getTextSecondary()
                            )
                            // The label color follows selection only, not isFavorite; the label
                            // text itself comes from the list built above.
                            Text(action.label, fontSize = 13.sp,
                                color = if (isSelected) AppColors.getTextPrimary() else AppColors.getTextSecondary(),
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal)
                        }
                    }
                }
                "reminder" -> {
                    // Reminder button
                    val reminderIcon = if (hasReminder) {
                        Icons.Rounded.NotificationsActive
                    } else Icons.Rounded.NotificationsNone
                    // Amber marks a set reminder and blue an unset one. That color tints the icon,
                    // the selected border and background, and the unselected label.
                    val reminderColor = if (hasReminder) Color(0xFFFFA726) else Color(0xFF64B5F6)

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(
                                if (isSelected) {
                                    // The selected state uses the reminder color for a 2dp border
                                    // and a 25% fill, so a set and an unset reminder look
                                    // different even when highlighted.
                                    Modifier
                                        .background(reminderColor.copy(alpha = 0.25f), RoundedCornerShape(8.dp))
                                        .border(2.dp, reminderColor, RoundedCornerShape(8.dp))
                                } else {
                                    Modifier
                                        .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(8.dp))
                                        .border(1.dp, Color.White.copy(alpha = 0.15f), RoundedCornerShape(8.dp))
                                }
                            )
                            .padding(vertical = 10.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            Icon(
                                reminderIcon,
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                                tint = reminderColor
                            )
                            Text(
                                action.label,
                                fontSize = 13.sp,
                                color = if (isSelected) AppColors.getTextPrimary() else reminderColor,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                            )
                        }
                    }
                }
                "schedule_record" -> {
                    // Schedule / Record button
                    Column {
                        // Scheduled shows a stop icon in amber, while the Record label shows a red
                        // dot. Both take their color from schedColor below.
                        val schedIcon = if (isScheduled)
                            Icons.Rounded.StopCircle
                        else
                            Icons.Rounded.FiberManualRecord
                        val schedColor = if (isScheduled) Color(0xFFFFA726) else Color(0xFFFF1744)
                        // Only the selected button takes a tint, at 25% of schedColor; an
                        // unselected one keeps the same faint fill whichever label it shows.
                        val schedBg = if (isSelected) {
                            schedColor.copy(alpha = 0.25f)
                        } else {
                            Color.White.copy(alpha = 0.06f)
                        }
                        val schedBorder = Color.White.copy(alpha = 0.15f)

                        // The border grows from 1dp to 2dp and switches from faint white to
                        // schedColor when selected, matching the record button's styling.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(schedBg, RoundedCornerShape(8.dp))
                                .border(
                                    if (isSelected) 2.dp else 1.dp,
                                    if (isSelected) schedColor else schedBorder,
                                    RoundedCornerShape(8.dp)
                                )
                                .padding(vertical = 10.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(6.dp)
                            ) {
                                Icon(
                                    schedIcon,
                                    contentDescription = null,
                                    modifier = Modifier.size(16.dp),
                                    tint = schedColor
                                )
                                Text(
                                    action.label,
                                    fontSize = 13.sp,
                                    color = if (isSelected) AppColors.getTextPrimary() else schedColor,
                                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                                )
                            }
                        }
                        // Show warning below button when selected
                        if (isSelected && !isScheduled) {
                            // The warning appears only while this button is selected and not yet
                            // scheduled, which means only under the Record label.
                            Text(
                                "Device must stay on for recording",
                                fontSize = 9.sp,
                                color = AppColors.getTextSecondary().copy(alpha = 0.5f),
                                modifier = Modifier.padding(start = 4.dp, top = 3.dp)
                            )
                        }
                    }
                }
                "close" -> {
                    // Close button
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(
                                if (isSelected) {
                                    // A selected close button gets a light fill and a border in
                                    // the primary text color. An unselected one is transparent
                                    // with a faint outline and slightly less padding than the
                                    // other buttons.
                                    Modifier
                                        .background(Color.White.copy(alpha = 0.15f), RoundedCornerShape(8.dp))
                                        .border(1.5.dp, AppColors.getTextPrimary(), RoundedCornerShape(8.dp))
                                } else {
                                    Modifier
                                        .background(Color.Transparent, RoundedCornerShape(8.dp))
                                        .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(8.dp))
                                }
                            )
                            .padding(vertical = 9.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The text is the literal Close rather than action.label; both hold the
                        // same string in the list built above. It dims to 70% alpha when not
                        // selected.
                        Text(
                            "Close",
                            fontSize = 12.sp,
                            color = if (isSelected) AppColors.getTextPrimary() else AppColors.getTextPrimary().copy(alpha = 0.7f),
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                }
            }
        }
    }
}
