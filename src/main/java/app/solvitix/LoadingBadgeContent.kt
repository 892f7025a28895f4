/*
 * Builds the content lambda for an animated-visibility badge that shows a small spinner next to a
 * loading label. The label is read from labelState inside the lambda, so a new label redraws the
 * text while the badge is shown.
 */
package app.solvitix

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import theme.AppColors

/**
 * Takes the State rather than a String, so the value is read during composition and not frozen
 * when the lambda is created.
 */
fun LoadingBadgeContent(
    labelState: State<String>
): @Composable AnimatedVisibilityScope.() -> Unit = {
    run {
        // Padding comes after background and border in the chain, so the fill and outline cover
        // the padded area and only the contents are inset.
        Row(
            // 6.dp-rounded fill, then a 1.dp accent outline
            modifier = Modifier.background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(6.dp))
                .border(1.dp, AppColors.accent.copy(alpha = 0.3f), RoundedCornerShape(6.dp))
                .padding(horizontal = 10.dp, vertical = 5.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 10.dp spinner, its 1.5.dp stroke and the 11.sp label keep the badge at about one
            // text line high; it spins without end.
            CircularProgressIndicator(
                modifier = Modifier.size(10.dp),
                color = AppColors.accent,
                strokeWidth = 1.5.dp
            )
            // The label shares the accent colour of the spinner and outline.
            Text(
                labelState.value,
                color = AppColors.accent, fontSize = 11.sp, fontWeight = FontWeight.Medium
            )
        }
    }
}
