/*
 * Draws a poster card as layers stacked in one full-size Box, from back to front: artwork or a
 * letter placeholder, a bottom name strip, a top-left rating/subtitle chip, a top-right type badge
 * and a bottom progress strip. The constructor fixes every input, and invoke reads those
 * properties each time it runs. Children declared later paint over earlier ones, so the chip,
 * badge and strip always sit on top of the artwork. invoke must be called from a composable
 * context.
 */
package app.backtotop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.material3.Text
import coil.compose.AsyncImage
import app.login.screen.BorderModifiers
import util.TextNormalizer
import theme.AppColors
import com.almenix.tv.data.models.Channel

// Card body: artwork (or an initial-letter placeholder), rating/subtitle chip, type badge and progress bar.
internal class PosterCardContent(
    val imageUrl: String?,
    val channel: Channel,
    val showTitle: Boolean,
    val rating: String?,
    val subtitle: String?,
    val showTypeBadge: Boolean,
    val showProgressBar: Boolean
) {
    /**
     * The operator form lets a caller invoke an instance like a composable function. Each flag or
     * nullable property switches one overlay layer on or off.
     */
    @Composable
    operator fun invoke(scope: BoxScope) {
        // TopStart is only the default placement. Children that call align override it.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Only a null URL selects the placeholder branch. Any non-null value is handed to
            // AsyncImage, which crops it to fill the card.
            if (imageUrl != null) {
                AsyncImage(
                    model = imageUrl,
                    contentDescription = channel.name,
                    modifier = Modifier.fillMaxSize().background(AppColors.CardBackground),
                    contentScale = ContentScale.Crop
                )
                // With showTitle true, no name is drawn over loaded artwork. In the placeholder
                // branch the name strip is drawn whatever showTitle is.
                if (!showTitle) {
                    // The gradient starts at startY = 40f, in pixels from the strip's top, and
                    // fades from transparent to nearly opaque black. This keeps the white text
                    // readable over bright artwork.
                    Box(
                        Modifier.align(Alignment.BottomStart).fillMaxWidth()
                            .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xF0000000)), startY = 40f))
                            .padding(horizontal = 10.dp, vertical = 8.dp)
                    ) {
                        // Long names wrap to at most two lines and then end in an ellipsis.
                        Text(
                            text = TextNormalizer.normalize(channel.name),
                            color = AppColors.TextPrimary,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                    }
                }
            } else {
                // The placeholder is a top-to-bottom gradient between two theme colours, with a
                // large letter centred on it.
                Box(
                    Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(AppColors.CardGradientTop, AppColors.CardBackground))),
                    contentAlignment = Alignment.Center
                ) {
                    // This takes the first character of the normalized name and uppercases it, so
                    // "news" shows "N".
                    Text(
                        text = TextNormalizer.normalize(channel.name).take(1).uppercase(),
                        color = AppColors.TextPrimary,
                        fontSize = 44.sp,
                        fontWeight = FontWeight.Black
                    )
                }
                // This is the same name strip as the artwork branch. Here it is unconditional, so
                // a card without an image always shows its name.
                Box(
                    Modifier.align(Alignment.BottomStart).fillMaxWidth()
                        .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xF0000000)), startY = 40f))
                        .padding(horizontal = 10.dp, vertical = 8.dp)
                ) {
                    Text(
                        text = TextNormalizer.normalize(channel.name),
                        color = AppColors.TextPrimary,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
            }
            // The chip appears when at least one of rating or subtitle is non-null.
            if (rating != null || subtitle != null) {
                Row(
                    BorderModifiers.roundedBackground(4f, Modifier.align(Alignment.TopStart).padding(6.dp), Color(0xCC000000))
                        .padding(horizontal = 5.dp, vertical = 3.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    if (rating != null) {
                        Text("★ $rating", color = Color(0xFFFFD700), fontSize = 9.sp, fontWeight = FontWeight.Bold)
                    }
                    // The dot separator appears only when both values are present. A rating "8.1"
                    // with subtitle "2019" reads "★ 8.1 · 2019".
                    if (rating != null && subtitle != null) {
                        Text("·", color = Color(0xFF999999), fontSize = 9.sp)
                    }
                    if (subtitle != null) {
                        Text(subtitle, color = Color(0xFFCCCCCC), fontSize = 9.sp, fontWeight = FontWeight.Medium)
                    }
                }
            }
            if (showTypeBadge) {
                // Any type other than "series", "series_shell" or "vod" is labelled LIVE,
                // including unknown values. The LIVE colour comes from AppColors.accent().
                val (badgeColor, badgeText) = when (channel.type) {
                    "series", "series_shell" -> Color(0xFFCE93D8) to "SERIES"
                    "vod" -> AppColors.MovieBadge to "MOVIE"
                    else -> AppColors.accent() to "LIVE"
                }
                Box(
                    BorderModifiers.roundedBackground(3f, Modifier.align(Alignment.TopEnd).padding(6.dp), badgeColor)
                        .padding(horizontal = 5.dp, vertical = 2.dp)
                ) {
                    Text(badgeText, color = AppColors.BadgeText, fontSize = 8.sp, fontWeight = FontWeight.Black)
                }
            }
            // The strip is a fixed 3dp full-width bar, not a fraction of progress. It is drawn
            // last, so it covers the bottom edge of the name strip.
            if (showProgressBar) {
                Box(Modifier.align(Alignment.BottomStart).fillMaxWidth().height(3.dp).background(Color(0xFFE53935)))
            }
        }
    }
}
