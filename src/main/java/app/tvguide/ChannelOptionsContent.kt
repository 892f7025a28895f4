/*
 * Draws a channel options popup as a single focusable, scrollable card: a header with the channel
 * name, the current program and a playing badge, followed by one row per option. Key presses go to
 * a ChannelOptionsKeyHandler built from the action callbacks and the shared state holders
 * (showGroupPicker, confirmHide, selectedIndex). The component only reads selectedIndex to decide
 * which row is highlighted, so the key handler and this rendering meet through that shared value.
 * ChannelOptionItem picks a look from each option's key. Consecutive "catchup" options are grouped
 * under one section header with dividers between them.
 */
package app.tvguide

import icons.CatchUpEntry
import icons.CatchUpSection
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import icons.CatchUpEntry
import icons.CatchUpSection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import theme.AppColors
import util.TextNormalizer

/** Content of the channel options popup: channel header, current program and the option list */
@Composable
fun ChannelOptionsContent(
    focusRequester: FocusRequester,
    onWatch: () -> Unit,
    options: List<ChannelOption>,
    onToggleFavorite: () -> Unit,
    onTogglePin: () -> Unit,
    onHide: () -> Unit,
    onAddToGroup: () -> Unit,
    onDismiss: () -> Unit,
    onPlayCatchup: (EpgEntry) -> Unit,
    scrollState: ScrollState,
    showGroupPicker: MutableState<Boolean>,
    confirmHide: MutableState<Boolean>,
    selectedIndex: MutableIntState,
    channel: Channel,
    currentProgram: EpgEntry?,
    isPlaying: Boolean,
    isPinned: Boolean,
    isFavorite: Boolean
) {
    // The handler is rebuilt only when a callback or the options list changes. The state holders
    // are left out of the keys because they are stable MutableState objects, so the handler still
    // sees their current values whenever a key event arrives. Its result is passed to onKeyEvent,
    // which means it has to be usable as a (KeyEvent) -> Boolean.
    val keyHandler = remember(onWatch, options, onToggleFavorite, onTogglePin, onHide, onAddToGroup, onDismiss, onPlayCatchup) {
        ChannelOptionsKeyHandler(
            onWatch, options, onToggleFavorite, onTogglePin, onHide, onAddToGroup, onDismiss,
            showGroupPicker, confirmHide, selectedIndex, onPlayCatchup
        )
    }

    // The modifier order matters. focusRequester and onKeyEvent are placed before focusable, so
    // requesting focus through focusRequester lands on this node and key events reach the handler.
    // Keys are only delivered after the caller requests focus. heightIn caps the card at 420dp,
    // and verticalScroll lets longer option lists scroll within that cap using the caller's
    // scrollState.
    Column(
        modifier = Modifier
            .widthIn(max = 300.dp)
            .heightIn(max = 420.dp)
            .background(Color(0xFF12122A), RoundedCornerShape(12.dp))
            .border(1.dp, AppColors.accent().copy(alpha = 0.4f), RoundedCornerShape(12.dp))
            .padding(14.dp)
            .focusRequester(focusRequester)
            .onKeyEvent(keyHandler)
            .focusable()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // The header sits inside the scrolling Column, so it scrolls away together with the
        // options rather than staying pinned at the top.
        ChannelInfoHeader(channel, currentProgram, isPlaying)

        // "12h" selects the 12-hour clock, anything else the 24-hour one
        val timeFormat = remember {
            // remember has no keys here, so the format is chosen once and kept while this Column
            // stays in composition. A later change to kotlin.reflect.d0.g_3 is not picked up until
            // the popup is composed again. The single instance is shared by every catch-up row.
            SimpleDateFormat(if (kotlin.reflect.d0.g_3 == "12h") "h:mm a" else "HH:mm", Locale.getDefault())
        }

        // Each row gets its own index and the whole options list so that catch-up rows can work
        // out where their section starts. isSelected is derived from selectedIndex, so whenever
        // the handler changes that value, the highlight moves.
        options.forEachIndexed { index, option ->
            ChannelOptionItem(
                option = option,
                index = index,
                options = options,
                isSelected = selectedIndex.intValue == index,
                isFavorite = isFavorite,
                isPinned = isPinned,
                timeFormat = timeFormat
            )
        }
    }
}

/** Channel name, current program and playing status */
@Composable
fun ChannelInfoHeader(
    channel: Channel,
    currentProgram: EpgEntry?,
    isPlaying: Boolean
) {
    // Channel name
    Text(
        text = TextNormalizer.normalize(channel.name),
        color = AppColors.text(),
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2
    )

    // EPG program title
    currentProgram?.let { program ->
        Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
            // The row shows a small accent dot next to the "Now Playing" label. This whole block
            // is skipped when currentProgram is null.
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier.size(6.dp).background(AppColors.accent(), CircleShape)
                )
                Text("Now Playing", color = AppColors.accent(), fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
            }
            Text(
                text = program.title,
                color = AppColors.textSecondary(),
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The description appears only when it is non-null and contains non-whitespace
            // characters. An empty or blank description adds no line and leaves no gap.
            program.description?.takeIf { it.isNotBlank() }?.let { desc ->
                Text(
                    text = desc,
                    color = AppColors.textSecondary().copy(alpha = 0.55f),
                    fontSize = 11.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
    }

    // Playing status indicator
    if (isPlaying) {
        // The playing badge is independent of currentProgram, so it can appear even when no EPG
        // entry is known.
        PlayingIndicator()
    }
}

/** Option item (e.g. Watch, Favorites, Hide, Add to Group, catch-up entries) */
@Composable
fun ChannelOptionItem(
    option: ChannelOption,
    index: Int,
    options: List<ChannelOption>,
    isSelected: Boolean,
    isFavorite: Boolean,
    isPinned: Boolean,
    timeFormat: SimpleDateFormat
) {
    // There is no else branch, so an option whose key matches none of these strings takes up no
    // space and draws nothing, though it still counts toward indices. The fav and pin rows show
    // option.label, while the hide, close, watch and add-to-group rows use fixed text.
    when (option.key) {
        "fav" -> {
            // Selection tints the background and border red and thickens the border from 1dp to
            // 1.5dp.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (isSelected) Color(0xFFFF6B6B).copy(alpha = 0.2f) else Color.White.copy(alpha = 0.06f),
                        RoundedCornerShape(8.dp)
                    )
                    .border(
                        if (isSelected) 1.5.dp else 1.dp,
                        if (isSelected) Color(0xFFFF6B6B).copy(alpha = 0.6f) else Color.White.copy(alpha = 0.15f),
                        RoundedCornerShape(8.dp)
                    )
                    .padding(vertical = 9.dp),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Favorite state wins over selection: a favorited channel always shows the
                    // filled red heart. Otherwise the outline heart follows the selection colors.
                    Icon(
                        imageVector = if (isFavorite) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = if (isFavorite) Color(0xFFFF6B6B) else if (isSelected) AppColors.text() else AppColors.textSecondary()
                    )
                    Text(
                        option.label,
                        color = if (isSelected) AppColors.text() else AppColors.textSecondary(),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
        "pin" -> {
            // The pinned state only colors the label, and only while the row is not selected,
            // because selection switches the text to the primary text color.
            val pinColor = if (isPinned) AppColors.accent() else AppColors.textSecondary()
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (isSelected) AppColors.accent().copy(alpha = 0.2f) else Color.White.copy(alpha = 0.06f),
                        RoundedCornerShape(8.dp)
                    )
                    .border(
                        if (isSelected) 1.5.dp else 1.dp,
                        if (isSelected) AppColors.accent().copy(alpha = 0.6f) else Color.White.copy(alpha = 0.15f),
                        RoundedCornerShape(8.dp)
                    )
                    .padding(vertical = 9.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    option.label,
                    color = if (isSelected) AppColors.text() else pinColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
        "hide" -> Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFD32F2F).copy(alpha = if (isSelected) 0.22f else 0.06f), RoundedCornerShape(8.dp))
                .border(
                    if (isSelected) 1.5.dp else 1.dp,
                    Color(0xFFD32F2F).copy(alpha = if (isSelected) 0.7f else 0.3f),
                    RoundedCornerShape(8.dp)
                )
                .padding(vertical = 9.dp),
            contentAlignment = Alignment.Center
        ) {
            // The hide row always keeps its red tones. Selection raises the background alpha from
            // 0.06 to 0.22 and turns the text white.
            Text(
                "Hide Channel",
                color = if (isSelected) Color.White else Color(0xFFEF9A9A),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        "close" -> Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    if (isSelected) AppColors.accent().copy(alpha = 0.85f) else Color.White.copy(alpha = 0.1f),
                    RoundedCornerShape(8.dp)
                )
                .border(
                    if (isSelected) 2.dp else 1.dp,
                    if (isSelected) AppColors.text() else Color.White.copy(alpha = 0.2f),
                    RoundedCornerShape(8.dp)
                )
                .padding(vertical = 9.dp),
            contentAlignment = Alignment.Center
        ) {
            // Selection makes the close label bold and fills the background with accent at 0.85
            // alpha, with a 2dp border in the text color.
            Text(
                "Close",
                color = AppColors.text(),
                fontSize = 12.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
            )
        }
        "watch" -> {
            // The watch row is accent-filled whether or not it is selected. Selection lowers the
            // alpha to 0.85 and adds a 1.5dp border, so the change shows as an outline rather than
            // a new fill.
            val background = if (isSelected) AppColors.accent().copy(alpha = 0.85f) else AppColors.accent()
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(background, RoundedCornerShape(8.dp))
                    .then(
                        if (isSelected) Modifier.border(1.5.dp, AppColors.text(), RoundedCornerShape(8.dp))
                        else Modifier
                    )
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon and text are black so that they contrast with the accent fill.
                    Icon(Icons.Rounded.PlayArrow, null, modifier = Modifier.size(16.dp), tint = Color.Black)
                    Text("Watch", color = Color.Black, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
        "catchup" -> {
            // Both values are recomputed by scanning the whole list for every catch-up row. For
            // example, with [watch, fav, catchup, catchup, catchup, close], firstCatchupIndex is 2
            // and catchupCount is 3. Row 2 draws the header "Last 3 events", and rows 3 and 4 each
            // draw an inset divider. The count covers every catch-up option, even ones that are
            // not adjacent.
            val catchupCount = options.count { it.key == "catchup" }
            val firstCatchupIndex = options.indexOfFirst { it.key == "catchup" }

            // Section header above the first catch-up entry, thin divider between the others
            if (index == firstCatchupIndex) {
                // This full-width line separates the catch-up section from the options above it.
                // Only the first catch-up row draws it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color.White.copy(alpha = 0.1f))
                )
                Row(
                    modifier = Modifier.padding(top = 4.dp, bottom = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The section icon and title share the same green tint, so the section stands
                    // apart from the accent-colored rows.
                    Icon(Icons.Rounded.CatchUpSection, null, modifier = Modifier.size(14.dp), tint = Color(0xFF69F0AE))
                    Text(
                        "Catch-Up",
                        color = Color(0xFF69F0AE),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.5.sp
                    )
                    Text("·", color = AppColors.textSecondary().copy(alpha = 0.4f), fontSize = 11.sp)
                    Text(
                        "Last $catchupCount events",
                        color = AppColors.textSecondary().copy(alpha = 0.4f),
                        fontSize = 10.sp
                    )
                }
            } else {
                // Padding is applied before height and background, so this divider is inset 8dp on
                // each side and is visibly lighter than the section's full-width top line.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp)
                        .height(1.dp)
                        .background(Color.White.copy(alpha = 0.06f))
                )
            }

            // Every "catchup" option must carry a non-null program. A null program throws here
            // while the row is being composed.
            val entry = option.program!!
            // When the row is not selected, its background and border are transparent and the
            // border is 0dp wide, so only the highlighted catch-up entry gets a visible box.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (isSelected) AppColors.accent().copy(alpha = 0.2f) else Color.Transparent,
                        RoundedCornerShape(8.dp)
                    )
                    .border(
                        if (isSelected) 2.dp else 0.dp,
                        if (isSelected) AppColors.accent() else Color.Transparent,
                        RoundedCornerShape(8.dp)
                    )
                    .padding(horizontal = 10.dp, vertical = 7.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    Icons.Rounded.CatchUpEntry,
                    null,
                    modifier = Modifier.size(14.dp),
                    tint = if (isSelected) AppColors.accent() else AppColors.textSecondary().copy(alpha = 0.5f)
                )
                // weight(1f) gives the text column whatever width the icon leaves, so a long title
                // is cut off with an ellipsis on a single line instead of pushing the row wider.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        entry.title,
                        color = if (isSelected) AppColors.text() else AppColors.textSecondary(),
                        fontSize = 12.sp,
                        fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // start and end are passed to Date(Long), which treats them as epoch
                    // milliseconds, and are formatted in the format's default time zone. For
                    // example, with "HH:mm", a 20:00 to 21:30 entry whose durationMinutes is 90
                    // reads "20:00 – 21:30  ·  90min". The minutes value comes straight from the
                    // entry and is not computed here.
                    Text(
                        "${timeFormat.format(Date(entry.start))} – ${timeFormat.format(Date(entry.end))}  ·  ${entry.durationMinutes}min",
                        color = AppColors.textSecondary().copy(alpha = 0.4f),
                        fontSize = 10.sp
                    )
                }
            }
        }
        "addToGroup" -> Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    if (isSelected) AppColors.accent().copy(alpha = 0.2f) else Color.White.copy(alpha = 0.06f),
                    RoundedCornerShape(8.dp)
                )
                .border(
                    if (isSelected) 1.5.dp else 1.dp,
                    if (isSelected) AppColors.accent().copy(alpha = 0.6f) else Color.White.copy(alpha = 0.15f),
                    RoundedCornerShape(8.dp)
                )
                .padding(horizontal = 14.dp, vertical = 9.dp)
        ) {
            // The label takes the remaining width through weight(1f), which pushes the arrow to
            // the right edge and signals that this option opens another picker.
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "Add to Group",
                    modifier = Modifier.weight(1f),
                    color = if (isSelected) AppColors.text() else AppColors.textSecondary(),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // The arrow dims to 0.6 alpha when the row is not selected, matching the softer
                // label color.
                Text(
                    "→",
                    color = if (isSelected) AppColors.text() else AppColors.textSecondary().copy(alpha = 0.6f),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/** Playing indicator */
@Composable
fun PlayingIndicator(modifier: Modifier = Modifier) {
    // The caller's modifier comes first in the chain, so anything it adds, such as padding, is
    // applied outside this badge's own width, background and border.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White.copy(alpha = 0.1f), RoundedCornerShape(8.dp))
            .border(1.dp, Color.White.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
            .padding(vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The green dot and the "Playing" text share one color, so the badge reads as a single
            // status mark.
            Box(
                modifier = Modifier.size(8.dp).background(Color(0xFF00E676), CircleShape)
            )
            Text("Playing", color = Color(0xFF00E676), fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
    }
}
