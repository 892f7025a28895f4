/*
 * Draws a compact channel banner: a rounded, near-opaque black card with a faint primary-colored
 * border. It holds a badge with the channel's one-based position and the channel's normalized name
 * beside it. The class implements a composable function type taking AnimatedVisibilityScope, so an
 * instance can be handed directly as animated visibility content; the scope itself is not used.
 */
package app.tvguide

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import util.TextNormalizer
import theme.AppColors
import com.almenix.tv.data.models.Channel

internal class ChannelInfoOverlay(
    private val channel: Channel?,
    private val index: Int,
    private val total: Int
) : @Composable (AnimatedVisibilityScope) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // The modifiers run as background, then border, then padding, so the padding is applied
        // inside the border and the 20 by 12 dp gap separates the content from the outline.
        Box(
            modifier = Modifier
                .background(
                    color = Color.Black.copy(alpha = 0.85f),
                    shape = RoundedCornerShape(12.dp)
                )
                .border(
                    width = 1.dp,
                    color = AppColors.primary().copy(alpha = 0.3f),
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(horizontal = 20.dp, vertical = 12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .background(
                            color = AppColors.primary().copy(alpha = 0.2f),
                            shape = RoundedCornerShape(6.dp)
                        )
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // index is zero-based, so index 0 with total 12 reads "1/12"; no bounds check
                    // is made against total.
                    Text(
                        text = "${index + 1}/$total",
                        color = AppColors.primary(),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                // A null channel yields an empty name, and long names are cut to one line with an
                // ellipsis so the badge stays in place.
                Text(
                    text = TextNormalizer.normalize(channel?.name ?: ""),
                    color = AppColors.onSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}
