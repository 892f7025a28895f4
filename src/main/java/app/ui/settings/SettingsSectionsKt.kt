/*
 * Settings-screen Compose pieces for a D-pad driven TV interface, plus a relative-time formatter.
 * SlotTierSection works out how many extra slots are still free and keeps only the 1, 3 and 5
 * packs that fit. It passes those pack sizes to slotPillRow, which is a single focusable row that
 * tracks the highlighted pill itself through arrow keys. slotPillVisual draws each pill.
 * portalQrSection shows a QR image built from a subscription URL beside a Done button. timeAgo
 * turns an epoch-millisecond timestamp into a short label.
 */
package app.ui.settings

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import theme.AppColors
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Lays out a fixed-size QR image on the left and a weighted text column on the right, so the
 * description wraps instead of pushing the QR off the row; onDone is only invoked through the Done
 * button.
 */
@Composable
fun portalQrSection(subscriptionUrl: String, onDone: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(12.dp))
            .border(1.dp, AppColors.accent.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Left: QR code
        Column(
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Percent-encodes the URL so its own '?', '&' or '=' cannot split the data query
            // parameter that follows.
            val encoded = URLEncoder.encode(subscriptionUrl, "UTF-8")
            // The image address is the string resource followed by a 200x200 size request and the
            // encoded data; the image is drawn at 140dp with 6dp of white padding around it.
            AsyncImage(
                model = androidx.compose.ui.res.stringResource(com.almenix.tv.R.string.qr_base_url) + "?size=200x200&data=$encoded",
                contentDescription = "Manage Subscription QR Code",
                modifier = Modifier
                    .size(140.dp)
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .padding(6.dp)
            )
            Text("Scan with your phone", color = AppColors.secondary.copy(alpha = 0.7f), fontSize = 10.sp)
        }
        // Right: description + Done
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text("Manage Subscription", color = AppColors.accent, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(
                "Scan the QR code or open the link below to manage, update, or cancel your subscription.",
                color = AppColors.textPrimary.copy(alpha = 0.8f),
                fontSize = 12.sp,
                lineHeight = 16.sp
            )
            Spacer(Modifier.height(4.dp))
            TvDialogButton("Done", AppColors.secondary, onClick = onDone)
        }
    }
}

/**
 * The whole row is one focus target, and the pills themselves are not focusable, so the
 * highlighted pill exists only as selectedIdx.
 */
@Composable
fun slotPillRow(slots: ArrayList<Int>, isOverflow: Boolean, onKey: (Int) -> Unit) {
    // Keyed on slots.size, so the highlight returns to the first pill whenever the number of
    // offered packs changes; it is not reset if the contents change but the size stays the same.
    val selectedIdx = remember(slots.size) { mutableStateOf(0) }
    val isFocused = remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .onKeyEvent(
                remember(onKey, isOverflow, selectedIdx, slots) {
                    { event: KeyEvent ->
                        // Left/Right move between the pills; Enter picks one unless an update is running.
                        if (event.type != KeyEventType.KeyDown) false
                        else when (event.key) {
                            // Left stops at index 0 and returns false there, so the event is not
                            // consumed and focus can leave the row.
                            Key.DirectionLeft -> if (selectedIdx.value > 0) { selectedIdx.value--; true } else false
                            // Right stops at lastIndex in the same way; with a single pill, both
                            // directions fall through unconsumed.
                            Key.DirectionRight -> if (selectedIdx.value < slots.lastIndex) { selectedIdx.value++; true } else false
                            // Enter is consumed even when isOverflow is true, so it neither picks
                            // a pack nor reaches any outer handler during an update.
                            Key.DirectionCenter, Key.Enter -> { if (!isOverflow) onKey(slots[selectedIdx.value]); true }
                            else -> false
                        }
                    }
                }
            )
            .onFocusChanged { isFocused.value = it.isFocused }
            .focusable(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each pill is given equal weight, so two or three packs share the row width evenly.
        slots.forEachIndexed { i, slotCount ->
            val pricePence = slotCount * 499
            // Price is whole units, then the remainder padded to two digits: 3 slots give 1497,
            // which becomes "$14.97", and 5 slots give 2495, which becomes "$24.95".
            val priceLabel = "$${pricePence / 100}.${(pricePence % 100).toString().padStart(2, '0')}"
            // Highlighting requires the row itself to be focused, so no pill looks selected while
            // focus is elsewhere.
            val pillSelected = isFocused.value && i == selectedIdx.value
            slotPillVisual(slotCount, priceLabel, isOverflow, pillSelected, Modifier.weight(1f))
        }
    }
}

/**
 * In overflow mode the label is "..." and the price line is dropped entirely; otherwise the label
 * reads "+1 Slot" or "+N Slots".
 */
@Composable
fun slotPillVisual(
    count: Int,
    priceLabel: String,
    isOverflow: Boolean,
    selected: Boolean,
    modifier: Modifier
) {
    Box(
        modifier = modifier
            .background(
                if (selected) AppColors.accent else AppColors.accent.copy(alpha = 0.1f),
                RoundedCornerShape(8.dp)
            )
            .border(
                1.dp,
                if (selected) AppColors.accent else AppColors.accent.copy(alpha = 0.35f),
                RoundedCornerShape(8.dp)
            )
            .padding(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = if (isOverflow) "..." else "+$count ${if (count == 1) "Slot" else "Slots"}",
                color = if (selected) Color.Black else AppColors.accent,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
            if (!isOverflow) {
                Spacer(Modifier.height(2.dp))
                Text(
                    text = priceLabel,
                    color = if (selected) Color.Black.copy(alpha = 0.85f) else Color.White.copy(alpha = 0.85f),
                    fontSize = 12.sp
                )
            }
        }
    }
}

/**
 * updating is forwarded to the pill row as its isOverflow flag, so while it is true the pills show
 * "..." and ignore Enter.
 */
@Composable
internal fun SlotTierSection(slotsUsed: Int, slotsSelected: Int, activeDevices: Int, tier: Int, updating: Boolean, warning: String?, onSelectSlots: (Int) -> Unit) {
    // Negative values are clamped to 0. For example, 5 selected with 1 used gives 4 remaining, so
    // the offered packs are 1 and 3.
    var remaining = (slotsSelected - slotsUsed).coerceAtLeast(0)
    // Only offer slot packs that still fit into the remaining free slots
    var availableTiers = listOf(1, 3, 5).filterTo(ArrayList()) { remaining >= it }
    Spacer(modifier = Modifier.height(8.dp))
    val contentPadding = 14.dp
    Box(modifier = Modifier.fillMaxWidth().background(AppColors.accent.copy(alpha = 0.06f), RoundedCornerShape(10.dp)).border(1.dp, AppColors.accent.copy(alpha = 0.18f), RoundedCornerShape(10.dp)).padding(contentPadding), contentAlignment = Alignment.TopStart) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
    Text(text = "Device & Slot", color = AppColors.accent, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    Text(text = "Need extra device?", color = AppColors.accent.copy(alpha = 0.65f), fontSize = 12.sp) } // Row
    Text(text = "Each extra slot is \$4.99 (one-time). Slots stay with your\nsubscription or lifetime — keep them as long as you're premium.", color = AppColors.textSecondary, fontSize = 11.sp, lineHeight = 16.sp)
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
    Text(text = "You have:  $slotsUsed / $slotsSelected extra slots", color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp)
    Text(text = "Total Device: $activeDevices", color = AppColors.textSecondary, fontSize = 11.sp) } // Row
    // With nothing remaining, the pill row is not composed at all and a completion message shows
    // instead. Because remaining cannot be negative, this branch also covers a used count above
    // the selected count.
    if (remaining== 0) {
    Spacer(modifier = Modifier.height(2.dp))
    Text(text = "You have all $slotsSelected extra slots. Your account supports $activeDevices devices total — the maximum.", color = Color(0xFF4CAF50), fontSize = 11.sp, lineHeight = 15.sp)
    } else {
    // The warning is only visible while packs can still be picked.
    if (warning != null)
    Text(text = warning, color = Color(0xFFEF5350), fontSize = 11.sp)
    Spacer(modifier = Modifier.height(2.dp))
    // availableTiers is non-empty here because remaining is at least 1, so the pack of 1 always
    // fits.
    slotPillRow(availableTiers, updating, onSelectSlots) }
    } // Column
    } // Box
    Spacer(modifier = Modifier.height(4.dp))
}

/**
 * Each unit is derived from the one before it by truncating integer division. For example, 90
 * minutes gives diffHr 1, which returns "1h ago". A timestamp in the future gives a negative
 * difference, which falls into "Just now".
 */
internal fun timeAgo(timestamp: Long): String {
    val diffMs = System.currentTimeMillis() - timestamp
    val diffSec = diffMs / 1000
    val diffMin = diffSec / 60
    val diffHr = diffMin / 60
    val diffDay = diffHr / 24
    // Reads a shared flag on every call, so changing it affects only labels produced after the
    // change.
    val timePattern = if (!com.almenix.tv.data.models.TimeFormatHolder.is24h) "h:mm a" else "HH:mm"
    // Branches are checked from smallest to largest unit; at 7 days or more, an absolute
    // abbreviated month, day and time is printed with US month names, whatever the device locale.
    return when {
        diffSec < 60  -> "Just now"
        diffMin < 60  -> "${diffMin}m ago"
        diffHr  < 24  -> "${diffHr}h ago"
        diffDay < 7   -> "${diffDay}d ago"
        else          -> SimpleDateFormat("MMM d, $timePattern", Locale.US).format(Date(timestamp))
    }
}
