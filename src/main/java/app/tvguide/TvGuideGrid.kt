/*
 * Draws a horizontally scrolling TV guide: a time ruler, one line per channel with program blocks
 * or placeholder half-hour cells, and a marker for the current time. Every horizontal position
 * uses one scale of 4 dp per minute, measured from startMs, so a 30-minute slot is 120 dp and 24
 * slots span 12 hours. The ruler and each row's program area scroll their content with a
 * ScrollState they are given, so passing the same state to all of them keeps the times lined up,
 * and NowLine reads that state's value and maxValue to place its marker. GuideChannelRow hands
 * each EpgEntry to ProgramBlock, which places itself with absoluteOffset and picks colors from the
 * selection, focus, playing and airing flags.
 */
package app.tvguide

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Equalizer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.layout.ContentScale
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.data.models.TimeFormatHolder
import coil.compose.AsyncImage
import util.TextNormalizer
import theme.AppColors
import androidx.compose.material.icons.rounded.FiberManualRecord
import androidx.compose.material.icons.rounded.Replay
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Draws the header: a fixed "CHANNEL" label cell, then 24 half-hour labels starting at startMs on
 * a strip that scrolls with hScroll. Times are formatted in the default locale and time zone.
 */
@Composable
fun TimeRulerRow(hScroll: ScrollState, startMs: Long, channelColW: Dp) {
    // The pattern is picked from TimeFormatHolder.is24h when the ruler is first composed, and
    // remember keeps this formatter across recompositions instead of building one per label.
    val fmt      = remember { SimpleDateFormat(if(!TimeFormatHolder.is24h) "h:mm a" else "HH:mm", Locale.getDefault()) }
    val dateFmt  = remember { SimpleDateFormat("EEE dd/MM",    Locale.getDefault()) }

    // Dimens.channelColumnWidth is the fixed label column, and the strip takes the rest of the
    // row's width.
    Row(Modifier.fillMaxWidth().height(Dimens.timeRulerHeight)
        .background(Color(0xFF0D0D18))) {
        // channel column label
        Box(Modifier.fillMaxHeight().width(Dimens.channelColumnWidth)
            .background(Color(0xFF0D0D18)), contentAlignment = Alignment.CenterStart) {
            Text("CHANNEL", Modifier.padding(start=14.dp),
                color = AppColors.textSecondary, fontSize=9.sp, fontWeight=FontWeight.Bold, letterSpacing=0.8.sp)
        }
        // time ruler
        Box(Modifier.weight(1f).fillMaxHeight().horizontalScroll(hScroll)
            .background(Color(0xFF0D0D18))) {
            // Slots are placed with absoluteOffset, which does not add to measured size, so this
            // box's width alone sets how far hScroll can move.
            Box(Modifier.fillMaxHeight().width(channelColW)) {
            for (slot in 0 until 24) {
                // Each slot is 30 minutes, so slot 3 starts at startMs plus 5,400,000 ms.
                val ms  = startMs + slot * 30L * 60 * 1000
                // 30 minutes at 4 dp per minute is 120 dp per slot, so slot 3 sits at 360 dp, on
                // the same scale ProgramBlock uses.
                val dp  = (slot * 30 * 4f).dp
                // Even slots get a taller, brighter tick and a bold label. They fall on whole
                // hours only when startMs does.
                val isHr= slot % 2 == 0

                // Each cell is 120 dp wide, the exact gap to the next slot, so neighbouring cells
                // do not overlap.
                Box(Modifier.absoluteOffset(x = dp).width(120.dp).fillMaxHeight()) {
                    // tick mark
                    Box(Modifier
                        .width(1.dp).height(if(isHr) 9.dp else 5.dp)
                        .background(Color.White.copy(alpha = if(isHr) 0.35f else 0.2f)))

                    Text(
                        fmt.format(Date(ms)),
                        Modifier.align(Alignment.CenterStart).padding(start = 4.dp),
                        color = if(isHr) AppColors.textPrimary.copy(alpha=0.85f) else AppColors.textSecondary.copy(alpha=0.55f),
                        fontSize = if(isHr) 10.sp else 9.sp,
                        fontWeight = if(isHr) FontWeight.Bold else FontWeight.Normal
                    )

                    // day boundary badge
                    if (slot > 0) {
                        // The previous slot's time is recomputed from startMs, so the check works
                        // for any slot above 0.
                        val prev = Calendar.getInstance().also { it.timeInMillis = startMs + (slot-1)*30L*60*1000 }
                        val curr = Calendar.getInstance().also { it.timeInMillis = ms }
                        // Only the day of month is compared. With startMs at 23:00, slot 2 (00:00)
                        // differs from slot 1 (23:30), so slot 2 gets the date badge.
                        if (curr.get(Calendar.DAY_OF_MONTH) != prev.get(Calendar.DAY_OF_MONTH)) {
                            Box(Modifier.align(Alignment.BottomStart)
                                .background(AppColors.primary.copy(alpha=0.25f), RoundedCornerShape(2.dp))
                                .padding(horizontal=4.dp, vertical=1.dp)) {
                                Text(dateFmt.format(Date(ms)), color=AppColors.primary,
                                    fontSize=8.sp, fontWeight=FontWeight.Bold)
                            }
                        }
                    }
                }
            }
            }
        }
    }
}

// ─── CHANNEL ROW ─────────────────────────────────────────────────────────────
@Composable
fun GuideChannelRow(
    ch: Channel, chNo: Int, isFocused: Boolean, isPlaying: Boolean,
    hScroll: ScrollState, startMs: Long, channelColW: Dp,
    epgEntries: List<EpgEntry>, nowMs: Long, focusedProgIdx: Int, canReplay: Boolean,
    isRecording: Boolean
) {
 // Draws one channel line: a fixed logo column, a 1 dp divider, a scrolling program area and,
 // below them, a faint 1 dp rule. The program area draws each EpgEntry as a ProgramBlock, or 24
 // placeholder cells when the list is empty. focusedProgIdx is an index into epgEntries in the
 // first case and a slot number in the second.
 Column {
    // The logo column's background and border test focused-and-playing first, then focused, then
    // playing. A focused channel therefore gets the white border even while it is playing.
    Row(Modifier.fillMaxWidth().height(Dimens.channelRowHeight).background(AppColors.surface)) {
        // LEFT LOGO COL
        Row(
            Modifier.fillMaxHeight().width(Dimens.channelColumnWidth)
                .background(if(isFocused && isPlaying) AppColors.primary.copy(0.22f) else if(isFocused) AppColors.primary.copy(0.15f) else if(isPlaying) Color(0xFF00C853).copy(0.1f) else Color(0xFF0E0E18))
                .then(if(isFocused) Modifier.border(2.dp,Color.White) else if(isPlaying) Modifier.border(1.dp,Color(0xFF00C853).copy(0.3f)) else Modifier)
                .padding(horizontal=12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Channel number
            if(chNo>0) Text(chNo.toString(), Modifier.width(24.dp),
                color=if(isPlaying) Color(0xFF69F0AE).copy(0.7f) else if(isFocused) AppColors.textPrimary.copy(0.7f) else AppColors.textSecondary.copy(0.45f),
                fontSize=10.sp, fontWeight=FontWeight.Medium, maxLines=1)

            // Channel stripe (playing)
            if(isPlaying) Box(Modifier.width(3.dp).fillMaxHeight(0.7f).clip(RoundedCornerShape(2.dp))
                .background(Color(0xFF00C853)))

            // Logo box
            Box(Modifier.size(54.dp, 34.dp).clip(RoundedCornerShape(5.dp))
                .background(if(isPlaying) Color(0xFF00C853).copy(0.15f) else Color(0xFF1A1A28)),
                contentAlignment = Alignment.Center) {
                // A non-blank logoUrl is loaded with Coil and scaled to fit. Otherwise the first
                // two characters of the name, uppercased, are shown, so "news" shows "NE".
                if (!ch.logoUrl.isNullOrBlank())
                    AsyncImage(ch.logoUrl, null, Modifier.fillMaxSize().padding(3.dp), contentScale=ContentScale.Fit)
                else
                    Text(ch.name.take(2).uppercase(), color=if(isPlaying) Color(0xFF69F0AE) else AppColors.textSecondary,
                        fontSize=12.sp, fontWeight=FontWeight.Bold)
            }

            // Name + status
            Column(Modifier.weight(1f)) {
                // The name goes through TextNormalizer before display and is cut to one line with
                // an ellipsis.
                Text(TextNormalizer.normalize(ch.name),
                    color=if(isPlaying) Color(0xFF69F0AE) else if(isFocused) AppColors.textPrimary else AppColors.textPrimary.copy(0.85f),
                    fontSize=12.sp, fontWeight=if(isPlaying||isFocused) FontWeight.Bold else FontWeight.Normal,
                    maxLines=1, overflow=TextOverflow.Ellipsis)
                // The Playing and REC badges are checked separately, so a channel that is both
                // playing and recording shows both under its name.
                if(isPlaying) Row(horizontalArrangement=Arrangement.spacedBy(4.dp), verticalAlignment=Alignment.CenterVertically) {
                    Icon(Icons.Rounded.Equalizer, null, Modifier.size(11.dp), tint=Color(0xFF69F0AE).copy(0.85f))
                    Text("Playing", color=Color(0xFF69F0AE).copy(0.7f), fontSize=9.sp, fontWeight=FontWeight.Medium)
                }

                if(isRecording) Row(horizontalArrangement=Arrangement.spacedBy(3.dp), verticalAlignment=Alignment.CenterVertically) {
                    Icon(Icons.Rounded.FiberManualRecord, null, Modifier.size(8.dp), tint=Color(0xFFFF1744))
                    Text("REC", color=Color(0xFFFF1744).copy(0.85f), fontSize=8.sp, fontWeight=FontWeight.Bold)
                }
            }
        }

        // RIGHT PROG AREA
        Box(Modifier.fillMaxHeight().width(1.dp).background(Color.White.copy(0.07f)))
        // The inner box's channelColW width sets the scroll range here as well, because blocks and
        // cells are placed by offset and do not enlarge it.
        Box(Modifier.weight(1f).fillMaxHeight().horizontalScroll(hScroll)) {
            Box(
                Modifier
                    .fillMaxHeight()
                    .width(channelColW)
            ) {
                // Entries are not filtered to the visible window, so one that starts before
                // startMs gets a negative offset and is partly cut off at the left.
                if (epgEntries.isNotEmpty()) epgEntries.forEachIndexed { i, p ->
                    ProgramBlock(
                        prog = p, startMs = startMs, nowMs = nowMs,
                        isPlaying = isPlaying, isFocused = isFocused,
                        isSelected = focusedProgIdx == i, canReplay = canReplay
                    )
                } else {
                    // empty slots
                    for (slot in 0 until 24) {
                        // Example: with startMs at 20:00, slot 1 covers 20:30 to 21:00.
                        val sMs = startMs + slot * 30L * 60 * 1000
                        val eMs = sMs + 30L * 60 * 1000
                        // The start is inclusive and the end exclusive. At nowMs 20:45, slot 1 is
                        // active, and slot 0, which ends at 20:30, counts as past.
                        val active = sMs <= nowMs && nowMs < eMs
                        val past = eMs <= nowMs
                        // Here the focused index is compared with the slot number, 0 to 23.
                        val selected = focusedProgIdx == slot

                        // The first matching branch wins: selection, then focus on the current
                        // slot, then row focus, then current, then past.
                        val bg = when {
                            selected -> AppColors.primary.copy(alpha = 0.85f)
                            isFocused && active -> Color(0xFF64B5F6).copy(alpha = 0.18f)
                            isFocused -> Color.White.copy(alpha = 0.08f)
                            active -> Color(0xFF64B5F6).copy(alpha = 0.1f)
                            past -> Color.White.copy(alpha = 0.04f)
                            else -> Color(0xFF141424)
                        }
                        val borderC = when {
                            selected -> Color.White
                            isFocused && active -> Color(0xFF64B5F6).copy(alpha = 0.4f)
                            isFocused -> Color.White.copy(alpha = 0.15f)
                            active -> Color(0xFF64B5F6).copy(alpha = 0.25f)
                            past -> Color.White.copy(alpha = 0.05f)
                            else -> Color.White.copy(alpha = 0.07f)
                        }
                        // Text color has no focused-and-active case, so on a focused row the
                        // current cell's text matches the other cells.
                        val textC = when {
                            selected -> AppColors.textPrimary
                            isFocused -> Color.White.copy(alpha = 0.6f)
                            active -> Color.White.copy(alpha = 0.45f)
                            past -> Color.White.copy(alpha = 0.18f)
                            else -> Color.White.copy(alpha = 0.25f)
                        }

                        // Cells use the same 120 dp geometry as the ruler so they line up with its
                        // labels. The 1 dp padding on top, end and bottom leaves a gap between
                        // neighbours.
                        Box(
                            Modifier
                                .absoluteOffset(x = (slot * 30 * 4f).dp)
                                .width(120.dp)
                                .fillMaxHeight()
                                .padding(top = 1.dp, end = 1.dp, bottom = 1.dp)
                                .background(bg, RoundedCornerShape(4.dp))
                                .border(if (selected) 2.5.dp else 0.5.dp, borderC, RoundedCornerShape(4.dp))
                                .clip(RoundedCornerShape(4.dp))
                                .padding(start = 6.dp),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            Text(
                                "No schedule",
                                color = textC,
                                fontSize = 10.sp,
                                maxLines = 1
                            )
                        }
                    }
                }
            }
        }
    }
    // faint bottom rule of the row
    Spacer(Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(alpha=0.05f)))
}
}

// ─── PROGRAM BLOCK ───────────────────────────────────────────────────────────
@Composable
fun ProgramBlock(
    prog: EpgEntry, startMs: Long, nowMs: Long,
    isPlaying: Boolean, isFocused: Boolean,
    isSelected: Boolean, canReplay: Boolean
) {
    // Minutes since startMs times 4 dp. A show starting 90 minutes after startMs sits at 360 dp.
    val x = ((prog.start - startMs) / 60000f * 4f).dp
    // Duration on the same scale, so 45 minutes is 180 dp. The 4 dp floor keeps zero-length or
    // very short entries visible.
    val w = ((prog.end - prog.start) / 60000f * 4f).dp.coerceAtLeast(4.dp)
    // now comes from the entry's own isNow, while past compares the end with the passed nowMs
    // strictly, so a show ending exactly at nowMs is not yet past.
    val now = prog.isNow(); val past = prog.end < nowMs

    // The first match wins: selection, then playing or focus combined with airing, then focus,
    // airing and past.
    val bg = when {
        isSelected && now -> AppColors.primary.copy(alpha=0.9f)
        isSelected -> AppColors.primary.copy(alpha=0.85f)
        isPlaying && now -> Color(0xFF00C853).copy(alpha=0.2f)
        isFocused && now -> Color(0xFF64B5F6).copy(alpha=0.18f)
        isFocused -> Color.White.copy(alpha=0.08f)
        now -> Color(0xFF64B5F6).copy(alpha=0.13f)
        past -> Color.White.copy(alpha=0.03f)
        else -> Color(0xFF18182A)
    }
    val borderC = when {
        isSelected -> Color.White
        isPlaying && now -> Color(0xFF00C853).copy(alpha=0.55f)
        isFocused && now -> Color(0xFF64B5F6).copy(alpha=0.4f)
        isFocused -> Color.White.copy(alpha=0.15f)
        now -> Color(0xFF64B5F6).copy(alpha=0.3f)
        past -> Color.White.copy(alpha=0.04f)
        else -> Color.White.copy(alpha=0.06f)
    }
    val textC = when {
        isSelected -> AppColors.textPrimary
        isPlaying && now -> Color(0xFF69F0AE)
        isFocused -> Color.White
        now -> Color.White
        past -> Color.White.copy(alpha=0.3f)
        else -> Color.White.copy(alpha=0.72f)
    }
    val subC = when {
        isSelected -> AppColors.textPrimary.copy(alpha=0.75f)
        isPlaying && now -> Color(0xFF69F0AE).copy(alpha=0.65f)
        isFocused -> Color.White.copy(alpha=0.6f)
        now -> Color(0xFF90CAF9)
        else -> Color.White.copy(alpha=0.35f)
    }

    // The bottom padding also applies to the progress bar, so while airing the bar sits 4 dp above
    // the rounded bottom edge and inside the side padding. The border is 2.5 dp for selection and
    // 1.5 dp for an airing show.
    Box(
        Modifier.absoluteOffset(x = x).width(w).fillMaxHeight()
            .padding(top=1.dp, end=1.dp, bottom=1.dp)
            .background(bg, RoundedCornerShape(4.dp))
            .border(if(isSelected) 2.5.dp else if(now) 1.5.dp else 0.5.dp, borderC, RoundedCornerShape(4.dp))
            .clip(RoundedCornerShape(4.dp))
            .padding(start=6.dp, end=4.dp, bottom=if(now) 4.dp else 0.dp))
    {
        Column(Modifier.fillMaxWidth().align(Alignment.CenterStart), verticalArrangement = Arrangement.Center) {
            Text(prog.title, color=textC,
                fontSize=11.sp, fontWeight=if(now) FontWeight.Bold else FontWeight.Normal,
                maxLines=1, overflow=TextOverflow.Ellipsis)
            // The remaining-time line needs a block wider than 64 dp, which means the show runs
            // more than 16 minutes.
            if(now&&w>64.dp) {
                // Integer division floors to whole minutes, clamped at zero, so 125,000 ms left
                // shows "2min left".
                val left = ((prog.end-nowMs)/60000).coerceAtLeast(0)
                Text("${left}min left", color=subC, fontSize=9.sp, maxLines=1, overflow=TextOverflow.Ellipsis)
            }
        }

        // replay icon
        if(past&&canReplay&&!isSelected&&w>28.dp)
            // Shown only for a finished show on a channel with canReplay, when the block is not
            // selected and is wider than 28 dp (over 7 minutes).
            Icon(Icons.Rounded.Replay,"Replay available",Modifier.align(Alignment.TopEnd).padding(top=3.dp,end=3.dp).size(10.dp),tint=Color(0xFF69F0AE).copy(0.75f))

        // progress bar bottom
        if(now) {
            // Elapsed fraction clamped to 0..1: 12 minutes into a 30-minute show gives 0.4, so the
            // fill covers 40% of the track.
            val p = ((nowMs-prog.start).toFloat()/(prog.end-prog.start)).coerceIn(0f,1f)
            Box(Modifier.align(Alignment.BottomStart).fillMaxWidth().height(2.5.dp).background(Color.White.copy(0.08f),RoundedCornerShape(bottomStart=4.dp,bottomEnd=4.dp))) {
                // The fill is green on the playing channel and blue elsewhere.
                Box(Modifier.fillMaxHeight().fillMaxWidth(p).background(if(isPlaying) Color(0xFF00C853) else Color(0xFF64B5F6),RoundedCornerShape(bottomStart=4.dp,bottomEnd=4.dp)))
            }
        }
    }
}

// ─── NOW LINE ─────────────────────────────────────────────────────────────────
@Composable
fun NowLine(hScroll: ScrollState, startMs: Long, channelColW: Dp) {
    // Density turns the scroll state's pixel values into dp so they can be added to the dp time
    // offset.
    val d = LocalDensity.current
    // Read once on first composition and kept by remember, so after that the marker moves only
    // when the grid scrolls.
    val nowMs = remember { System.currentTimeMillis() }

    val offP = ((nowMs - startMs) / 60000f * 4f).dp
    val scrP = d.run { hScroll.value.toDp() }
    val maxP = d.run { hScroll.maxValue.toDp() }
    val totalP = channelColW
    // channelColW serves as the left edge here, and the scrolled distance is subtracted. With
    // channelColW at 300 dp and now 45 minutes after startMs (180 dp), x is 480 dp at scroll 0 and
    // 280 dp after scrolling 200 dp.
    val x = totalP+offP-scrP
    // Nothing is drawn left of channelColW or beyond channelColW plus maxValue, so the 280 dp case
    // above is hidden.
    if(x<totalP||x>maxP+totalP) return
    // Shifting 4 dp left centres the 8 dp dot and the 2 dp line on x, since both are centred in a
    // box as wide as the dot.
    Box(Modifier.absoluteOffset(x = x-4.dp, y = 0.dp).fillMaxHeight()) {
        Box(Modifier.size(8.dp).background(AppColors.primary, CircleShape).align(Alignment.TopCenter))
        // The line fades from the primary color at the top to 25% alpha at the bottom.
        Box(Modifier.fillMaxHeight().width(2.dp).background(Brush.verticalGradient(listOf(AppColors.primary,AppColors.primary.copy(0.25f)))).align(Alignment.TopCenter))
    }
}
