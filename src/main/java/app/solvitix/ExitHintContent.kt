/*
 * Animated-visibility content that shows a centered rounded toast with a near-opaque dark fill, a
 * faint white outline sharing the fill's 12.dp corner radius, and a single line of text.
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

/** Overlay slot: exit hint toast. */
val ExitHintContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    Box(
        modifier = Modifier
            .background(Color(0xE6121212), RoundedCornerShape(12.dp))
            .border(
                1.dp,
                Color.White.copy(0.15f),
                RoundedCornerShape(12.dp)
            )
            .padding(horizontal = 28.dp, vertical = 14.dp),
        contentAlignment = Alignment.Center
    ) {
        // The fixed text is the toast's only child, so the Box sizes to it plus 28.dp horizontal
        // and 14.dp vertical padding.
        Text(
            "Press BACK again to exit the app",
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.3.sp
        )
    }
}
