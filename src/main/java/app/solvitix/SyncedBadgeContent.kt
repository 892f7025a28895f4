/*
 * Animated-visibility content for a small "Synced" badge: green text on a translucent green pill
 * with a stronger green outline, both drawn with the same 6.dp corner radius.
 */
package app.solvitix

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val SyncedBadgeContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    Box(
        modifier = Modifier
            .background(Color(0xFF4CAF50).copy(alpha = 0.15f), RoundedCornerShape(6.dp))
            .border(
                1.dp,
                Color(0xFF4CAF50).copy(alpha = 0.3f),
                RoundedCornerShape(6.dp)
            )
            .padding(horizontal = 10.dp, vertical = 5.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The text uses the opaque green, while the fill and border use 15% and 30% alpha of it,
        // so one hue shows at three strengths.
        Text("Synced", color = Color(0xFF4CAF50), fontSize = 11.sp, fontWeight = FontWeight.Medium)
    }
}
