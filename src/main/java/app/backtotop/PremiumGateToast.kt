/*
 * Shows an upgrade prompt over the whole screen while a message is set: a dimmed backdrop with a
 * centred card holding a fixed title, the given message and a fixed hint for where to upgrade. A
 * timer keyed on the message calls onDismiss after three seconds, and the caller hides the prompt
 * by clearing the message.
 */
package app.backtotop

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

// ── Premium Gate Toast ────────────────────────────────────────────────────────

/**
 * Upgrade prompt showing the given message; nothing is shown while the message is null.
 */
@Composable
fun PremiumGateToast(
    message: String?,
    onDismiss: () -> Unit,
) {
    // A null message shows nothing and starts no timer; leaving composition also cancels any
    // pending dismissal.
    if (message == null) return

    // Auto-dismiss after a delay
    LaunchedEffect(message) {
        // Keyed on the message text, so a different message restarts the three-second wait, while
        // recomposing with the same text does not.
        delay(3_000)
        // onDismiss is expected to clear the message; while it stays non-null the overlay remains
        // on screen after the timer ends.
        onDismiss()
    }

    // The full-screen translucent backdrop dims whatever is drawn beneath the prompt.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.6f)),
        contentAlignment = Alignment.Center,
    ) {
        // The fill and the border use the same 16 dp corner radius, so the border follows the
        // fill's outline.
        Column(
            modifier = Modifier
                .background(
                    Color(0xFF1A1A2E),
                    RoundedCornerShape(16.dp)
                )
                .border(1.dp, Color(0xFFE50914).copy(alpha = 0.6f), RoundedCornerShape(16.dp))
                .padding(horizontal = 32.dp, vertical = 24.dp),
            horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally,
        ) {
            Text(
                "Premium Feature",
                color = Color(0xFFE50914),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            // Spacers of 8 dp and 12 dp separate the title, the message and the hint.
            Spacer(Modifier.height(8.dp))
            // The message has no line limit, so a long one wraps and makes the card taller.
            Text(
                message,
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 14.sp,
            )
            Spacer(Modifier.height(12.dp))
            Text(
                "Go to Settings → Account to upgrade",
                color = Color.White.copy(alpha = 0.5f),
                fontSize = 12.sp,
            )
        }
    }
}
