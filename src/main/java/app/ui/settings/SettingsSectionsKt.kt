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
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import theme.AppColors
import java.net.URLEncoder

/**
 * Shows a QR code for the subscription URL beside a description and a Done button that calls
 * onDone.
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
            // The URL is percent-encoded so its own '?', '&' and '=' stay inside the data
            // parameter instead of splitting the QR service query string.
            val encoded = URLEncoder.encode(subscriptionUrl, "UTF-8")
            AsyncImage(
                model = "https://api.qrserver.com/v1/create-qr-code/?size=200x200&data=$encoded",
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

@Composable
fun slotPillRow(slots: ArrayList<Int>, isOverflow: Boolean, onKey: (KeyEvent) -> Boolean) {
    // The selected index resets to 0 whenever the slot count changes, so it never points past the
    // end of a shorter list.
    val selectedIdx = remember(slots.size) { mutableStateOf(0) }
    val isFocused = remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .onKeyEvent(
                remember(onKey, isOverflow, selectedIdx, slots) {
                    TvNavPanelKeyHandler(slots, isOverflow, onKey, selectedIdx)
                }
            )
            .onFocusChanged(remember { FlagToggleHandler(isFocused, 6) })
            .focusable(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each slot's price is a flat 499 pence per slot, so the label grows linearly with
        // slotCount.
        slots.forEachIndexed { i, slotCount ->
            val pricePence = slotCount * 499
            // Formats whole pence as dollars with two decimals, e.g. 3 slots gives 1497 pence,
            // shown as "$14.97"; the padStart keeps 5 pence as ".05", not ".5".
            val priceLabel = "$${pricePence / 100}.${(pricePence % 100).toString().padStart(2, '0')}"
            // A pill is highlighted only while the row itself holds focus, so a remembered index
            // shows no highlight after focus leaves.
            val pillSelected = isFocused.value && i == selectedIdx.value
            slotPillVisual(slotCount, priceLabel, isOverflow, pillSelected, Modifier.weight(1f))
        }
    }
}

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
            // In overflow mode the pill shows only "..." and the price label is dropped below, so
            // priceLabel is computed but unused there.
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
