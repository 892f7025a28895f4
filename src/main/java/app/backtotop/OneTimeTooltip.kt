/*
 * Draws a small bubble with an info icon and a line of text that fades in and out inside a
 * full-size box at the given alignment. Whether the bubble shows is held in a local boolean state
 * that this composable never sets itself. That state is passed, with isVisible, the context, id,
 * key and onDismiss, to ShellStateUpdater inside a LaunchedEffect, so the bubble changes only
 * through that call.
 */
package app.backtotop

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.solvitix.ShellStateUpdater
import theme.AppColors

@Composable
fun OneTimeTooltip(key: String, id: String, text: String, isVisible: Boolean, onDismiss: () -> Unit, alignment: Alignment) {
    val context         = LocalContext.current
    val AccentTeal      = AppColors.tooltipColor.current
    // The state is remembered per key, so a new key gives a fresh state that starts hidden, while
    // a change to id alone keeps the current value.
    val show = remember(key) { mutableStateOf(false) }
    // The effect is cancelled and relaunched whenever isVisible, key or id changes; a new
    // onDismiss or text alone does not restart it, so the running call keeps the lambda it started
    // with.
    LaunchedEffect(isVisible, key, id) { ShellStateUpdater(isVisible, context, id, key, onDismiss, show) }
    Box(Modifier.fillMaxSize(), contentAlignment = alignment) {
        // When show turns false, the bubble stays composed until the fade-out ends.
        AnimatedVisibility(visible = show.value, enter = fadeIn(), exit = fadeOut()) {
            // The outer padding keeps the bubble away from the box edges before the background and
            // border are drawn; the second padding then spaces the content inside the rounded
            // border.
            Row(
                Modifier
                    .padding(16.dp)
                    .background(Color(0xFF1A1A2E).copy(alpha = 0.96f), RoundedCornerShape(10.dp))
                    .border(1.5.dp, AccentTeal.copy(alpha = 0.55f), RoundedCornerShape(10.dp))
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The icon is decorative, so its null description leaves accessibility services
                // with only the text.
                Icon(Icons.Rounded.Info, contentDescription = null, tint = AccentTeal, modifier = Modifier.size(18.dp))
                Text(text, color = Color.White.copy(alpha = 0.95f), fontSize = 13.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}
