/*
 * Builds three player overlays: a day-grouped catch-up programme list, a horizontal strip of
 * recently watched channels, and a vertical channel list. Each panel requests focus when it first
 * appears and sends key events to a handler object that is remembered against its inputs. Each
 * panel builds its lazy list content inside remember, so the content lambda is rebuilt only when
 * the listed keys change. In the catch-up panel and in zap mode of the channel panel, the
 * selection is an int state shared by the key handler and the row composables. A LaunchedEffect
 * scrolls the list whenever that selection changes.
 */
package app.player

import androidx.compose.material.icons.rounded.History
import androidx.compose.material.icons.rounded.LiveTv
import androidx.compose.material.icons.rounded.Replay
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.data.models.TimeFormatHolder
import util.TextNormalizer
import theme.AppColors
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun CatchupPanel(channelName: String, entries: List<EpgEntry>, onSelect: (EpgEntry) -> Unit, onDismiss: () -> Unit) {
    val focusRequester = remember { FocusRequester() }
    // Holds an index into items (headers included), not into entries, so it can be passed straight
    // to animateScrollToItem and compared with the row index.
    val hour = remember { mutableIntStateOf(0) }
    val listState = rememberLazyListState()
    // The preference is turned into a label and then into a pattern: is24h true gives "HH:mm",
    // false gives "h:mm a". The value is remembered without a key, so it is fixed for the lifetime
    // of this composable.
    val timeF = remember {
        // 12h/24h format preference
        val timeFormatPref = if (TimeFormatHolder.is24h) "24h" else "12h"
        val timeFmt = if (timeFormatPref == "12h") "h:mm a" else "HH:mm"
        SimpleDateFormat(timeFmt, Locale.getDefault())
    }
    // Full weekday plus month and day, so entries on the same calendar date produce equal strings
    // and fall under one header.
    val dayF = remember { SimpleDateFormat("EEEE, MMM d", Locale.getDefault()) }
    // Runs once on first composition so the focusable Box receives D-pad keys without a click.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    // Keep the selected row in view
    LaunchedEffect(hour.intValue) { listState.animateScrollToItem(hour.intValue) }

    // Group entries by day for headers
    val items = remember(entries) {
        // Entries are assumed to be in time order. A header is inserted only when the day string
        // differs from the previous entry's day. For example, Mon 09:00, Mon 11:00, Tue 08:00
        // gives [Mon header, e1, e2, Tue header, e3].
        val out = mutableListOf<ListItem>()
        var lastDay = ""
        for (entry in entries) {
            val day = dayF.format(Date(entry.start))
            if (day != lastDay) {
                out.add(ListItem(dayHeader = day))
                lastDay = day
            }
            out.add(ListItem(entry = entry))
        }
        out
    }

    // Indices of non-header items only
    val entryIndices = remember(items) { items.indices.filter { items[it].entry != null }.toList() }
    // Reset the selection when the entry rows change
    LaunchedEffect(entryIndices) { hour.intValue = entryIndices.firstOrNull() ?: 0 }

    // focusRequester is placed before focusable in the chain, so the request made at first
    // composition reaches this Box's focus target.
    val mod = Modifier.fillMaxHeight().width(320.dp).focusRequester(focusRequester)
    // hour is left out of the keys because the same MutableIntState object is passed in, so the
    // handler always reads and writes the live selection.
    val onKeyFn = remember(onDismiss, entryIndices, items, onSelect) {
        CatchupKeyHandler(onDismiss, entryIndices, items, hour, onSelect)
    }

    // The handler's result is returned to onKeyEvent, where true marks the key as consumed and
    // stops it from propagating further.
    Box(
        mod
            .onKeyEvent { onKeyFn(it) as Boolean }
            .focusable()
            .background(Color(0xFF0D1117).copy(alpha = 0.97f)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Compact header
            Row(
                Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Icon(Icons.Rounded.Replay, null, Modifier.size(16.dp), tint = Color(0xFF69F0AE))
                Text("Catch-Up", color = AppColors.TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                // The weighted spacer pushes the channel name to the right edge of the header.
                Spacer(Modifier.weight(1f))
                // Capped at 140dp and one line, so a long channel name ends in an ellipsis instead
                // of squeezing the title.
                Text(
                    modifier = Modifier.widthIn(max = 140.dp),
                    text = TextNormalizer.normalize(channelName), color = AppColors.TextSecondary, fontSize = 10.sp,
                    overflow = TextOverflow.Ellipsis, maxLines = 1
                )
            }
            Box(Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(0.08f)))

            // Entry list
            if (entries.isEmpty()) {
                // With no entries, items and entryIndices are empty too, and the selection resets
                // to 0.
                Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                    Text("No catch-up available", color = AppColors.TextSecondary.copy(0.5f), fontSize = 13.sp)
                }
            } else {
                // row is the position in items, so each entry row can compare it with hour. Start
                // times must be unique within the list, because LazyColumn rejects duplicate keys.
                val listContent: LazyListScope.() -> Unit = remember(items, timeF) { {
                    items.forEachIndexed { row, item ->
                        // Entries are keyed by their start; day headers get no key.
                        if (item.dayHeader != null) item { CatchupGroupLabel(item) }
                        else if (item.entry != null) item(key = item.entry.start) { CatchupEntryItem(row, hour, item.entry, timeF) }
                    }
                } }
                LazyColumn(
                    state = listState,
                    contentPadding = PaddingValues(vertical = 6.dp),
                    content = listContent
                )
            }
        }
    }
}

// ── Channel History — top horizontal recents strip (BACK = close) ──
@Composable
fun ChannelHistoryPanel(
    channels: List<Any>,
    onSelect: (Any) -> Unit,
    onDismiss: () -> Unit,
    onClearAll: (() -> Unit)? = null
) {
    // Attached only to the first channel item, so focus opens on the most recent channel.
    val focusRequester = remember { FocusRequester() }
    val manager = LocalFocusManager.current

    // Auto-focus the strip when it opens
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    val onKeyFn = remember(onDismiss) { BackKeyHandler2(onDismiss) }
    // The key handler sits on the Column, so key events from a focused child item bubble up to it.
    val mod = Modifier
        .fillMaxWidth()
        .onKeyEvent(onKeyFn)
        .background(Color(0xFF0D1117).copy(alpha = 0.95f))
        .padding(horizontal = 24.dp, vertical = 16.dp)

    Column(modifier = mod, verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Icon(Icons.Rounded.History, null, Modifier.size(16.dp), tint = AppColors.accent())
            Text("Recently Watched", color = AppColors.TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.weight(1f))
            Text("BACK to close", color = AppColors.TextSecondary, fontSize = 10.sp)
        }

        // Each channel is cast to Channel to read its name, but onSelect receives the original
        // list element. Every click both selects and closes the strip.
        val rowContent: LazyListScope.() -> Unit = remember(channels, onSelect, onDismiss, manager, onClearAll) { {
            items(channels.size) { i ->
                Text((channels[i] as Channel).name, color = AppColors.TextPrimary, fontSize = 13.sp,
                    modifier = Modifier.then(if (i == 0) Modifier.focusRequester(focusRequester) else Modifier)
                        .clickable { onSelect(channels[i]); onDismiss() }.padding(8.dp))
            }
            // The Clear item appears only when a clear callback is provided, and it also closes
            // the strip after clearing.
            if (onClearAll != null) item { Text("Clear", color = AppColors.TextSecondary, fontSize = 13.sp,
                modifier = Modifier.clickable { onClearAll(); onDismiss() }.padding(8.dp)) }
        } }
        LazyRow(
            contentPadding = PaddingValues(vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            content = rowContent
        )
    }
}

// ── TV-style in-player channel panel ──────
@Composable
fun InPlayerChannelPanel(
    channels: List<Channel>,
    index: Int,
    onSelect: (Channel, Int) -> Unit,
    onDismiss: () -> Unit,
    fixedIndex: Int,
    onChannelSelected: ((Int) -> Unit)?,
    extras: Set<Any>?
) {
    // Keeps the starting index inside the list. For example, index 50 with 10 channels gives 9,
    // and an empty list gives coerceIn(0, 0) = 0.
    val startIndex = index.coerceIn(0, maxOf(channels.size - 1, 0))
    // Fixed-anchor mode: selection is locked to fixedIndex. Zap mode: selection is kept locally, starting at index.
    val channelInPanel = onChannelSelected != null
    // Remembered without a key, so a later change to index does not reset the zap selection once
    // the panel is open.
    val lastZapIdx = remember { mutableIntStateOf(startIndex) }
    // In fixed-anchor mode the highlight follows the caller's fixedIndex, and local key presses do
    // not move it here.
    val highlighted = if (channelInPanel) fixedIndex else lastZapIdx.intValue
    // Starts already scrolled to startIndex, so the first frame does not show the top of the list.
    val listState = rememberLazyListState(startIndex)
    // Animates the scroll on every change to highlighted, whether the change comes from the key
    // handler or from fixedIndex.
    LaunchedEffect(highlighted) { listState.animateScrollToItem(highlighted) }

    // In fixed-anchor mode this requester is never attached to the panel modifier.
    val focusRequester = remember { FocusRequester() }
    // Auto-focus when panel opens (no cursor shown — just establish key focus)
    if (!channelInPanel) LaunchedEffect(Unit) { focusRequester.requestFocus() }

    // The panel is made focusable only in zap mode. In fixed-anchor mode, its key handler receives
    // events only when focus sits in a descendant.
    val panelMod = Modifier.fillMaxHeight().width(300.dp)
        .then(if (!channelInPanel) Modifier.focusRequester(focusRequester).focusable() else Modifier)

    // lastZapIdx is passed as the state object, so the handler can move the zap selection that
    // drives highlighted.
    val onKeyFn = remember(onDismiss, channelInPanel, channels, fixedIndex, onSelect) {
        DpadChannelKeyHandler(onDismiss, channelInPanel, channels, fixedIndex, lastZapIdx, onSelect)
    }

    Box(
        modifier = panelMod
            .onKeyEvent { onKeyFn(it) as Boolean }
            .background(Color(0xFF0D1117).copy(alpha = 0.97f)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

            // Header
            Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Icon(Icons.Rounded.LiveTv, null, Modifier.size(16.dp), tint = AppColors.accent())
                Text("Channels", color = AppColors.TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.weight(1f))
                // Shows the total channel count next to the title.
                Text(channels.size.toString(), color = AppColors.TextSecondary, fontSize = 10.sp)
            }

            Box(Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(0.08f)))

            // Time formatter (hoisted out of items{})
            val timeF = remember {
                val timeFormatPref = if (TimeFormatHolder.is24h) "24h" else "12h"
                val timeFmt = if (timeFormatPref == "12h") "h:mm a" else "HH:mm"
                SimpleDateFormat(timeFmt, Locale.getDefault())
            }

            // Channel list
            val listContent = remember(channels, startIndex, highlighted, extras, timeF, listState, channelInPanel) {
                ChannelListContent(channels, listState, startIndex, highlighted, timeF, channelInPanel, lastZapIdx, focusRequester)
            }
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(vertical = 6.dp),
                content = listContent
            )
        }
    }
}
