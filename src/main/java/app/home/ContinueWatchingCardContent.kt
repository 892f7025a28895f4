/*
 * Draws the contents of a continue-watching card as layers that fill the caller's Box. The layers
 * are the channel logo or a plain card-colored fill, a darkening bottom gradient, a title badge
 * and an optional code badge, then the name, subtitle and progress bar along the bottom. Box
 * children are drawn in declaration order, so each layer paints over the ones before it. Moving
 * the gradient after the text would dim the text. All content comes from the parameters. Of the
 * channel, only logoUrl, epgId and name are read.
 */
package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import androidx.compose.foundation.shape.RoundedCornerShape
import theme.AppColors
import com.almenix.tv.data.models.Channel

@Composable
fun BoxScope.ContinueWatchingCardContent(
    channel: Channel,
    borderColor: Color,
    showEpg: Boolean,
    title: String,
    name: String,
    subtitle: String,
    progress: Float,
) {
    Box(Modifier.fillMaxSize()) {
        // Thumbnail or dark fallback
        if (!channel.logoUrl.isNullOrBlank()) {
            // Crop scales the logo to cover the whole card and cuts off whatever overflows; the
            // card background shows wherever the image draws nothing.
            AsyncImage(
                model = channel.logoUrl, contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppColors.cardBackground),
                contentScale = ContentScale.Crop,
            )
        } else {
            // A null, empty or blank logoUrl gets the same background color with no image, so the
            // layer still fills the card.
            Box(Modifier
                .fillMaxSize()
                .background(AppColors.cardBackground))
        }

        // Bottom gradient
        Box(
            Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.55f)
                .align(Alignment.BottomCenter)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            Color.Black.copy(alpha = 0.95f)
                        )
                    )
                )
        )

        // Top-right badge
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(6.dp)
                .boxBackground(bg = borderColor, shape = 3.dp)
                .padding(horizontal = 5.dp, vertical = 2.dp),
        ) {
            // The badge is filled with borderColor. Padding before the background is the 6 dp
            // margin from the corner, and padding after it is the inner space around the 8 sp
            // title.
            Text(
                title, color = AppColors.badgeText,
                fontSize = 8.sp, fontWeight = FontWeight.Black,
            )
        }

        // EPG code badge — top-left
        if (showEpg) {
            // When epgId is null, the channel name is used instead.
            val code = formatSeriesCode(channel.epgId ?: channel.name)
            // The code badge is drawn only when showEpg is true and formatSeriesCode returns
            // non-null; otherwise the top-left corner stays empty.
            if (code != null) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(6.dp)
                        .boxBackground(bg = AppColors.accent().copy(alpha = 0.85f), shape = 5.dp)
                        .padding(horizontal = 6.dp, vertical = 3.dp),
                ) {
                    Text(
                        code, color = AppColors.textPrimary,
                        fontSize = 9.sp, fontWeight = FontWeight.Bold,
                        letterSpacing = 0.5.sp,
                    )
                }
            }
        }

        // Bottom info
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(start = 8.dp, end = 8.dp, bottom = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The name wraps to at most two lines and the subtitle to one, both ending in an
            // ellipsis. Zero bottom padding puts the progress track on the card's bottom edge.
            Text(
                name, color = AppColors.textPrimary, fontSize = 11.sp, fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis, maxLines = 2,
            )
            // A blank subtitle is left out rather than kept as an empty line, so the name sits
            // directly above the spacer.
            if (subtitle.isNotBlank()) {
                Text(
                    subtitle, color = AppColors.textSecondary, fontSize = 9.sp,
                    overflow = TextOverflow.Ellipsis, maxLines = 1,
                )
            }
            Spacer(Modifier.height(6.dp))
            // Progress track with the watched part filled
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(3.dp)
                    .background(Color.White.copy(alpha = 0.25f))
            ) {
                // The fill is progress times the track width: for example, 0.4 on a 200 dp track
                // draws 80 dp of accent color over the 25% white track.
                Box(
                    Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(progress)
                        .background(AppColors.accent())
                )
            }
        }
    }
}

/**
 * Rounded background used by both badges; shape is the corner radius in dp, not a Shape.
 */
private fun Modifier.boxBackground(bg: Color, shape: androidx.compose.ui.unit.Dp) = background(bg, RoundedCornerShape(shape))
