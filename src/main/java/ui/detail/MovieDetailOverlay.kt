/*
 * Renders a full-screen detail overlay for a movie channel: a dimmed backdrop behind a centred
 * card, with a poster column on the left and a metadata-and-actions column on the right. Data
 * comes in two tiers. The optional tmdb record in detailState supplies the artwork and metadata,
 * and when it is null the channel's own logo and group name stand in. Every action goes through a
 * caller callback, and the overlay itself only chooses which buttons appear and how they are
 * labelled. On entry it asks for details through onLoadDetail and moves focus to the play button;
 * Back or D-pad Up dismisses it.
 */
package ui.detail

import coil.compose.AsyncImage
import util.TextNormalizer

import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Replay
import androidx.compose.material.icons.rounded.WatchLater
import theme.AppColors
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.almenix.tv.data.models.Channel

/**
 * Nothing here changes detailState, isFavorite or isSaved, so labels and metadata only update when
 * the caller recomposes with new values after onLoadDetail, onFavorite or onWatchLater run.
 */
@Composable
fun MovieDetailOverlay(
    channel: Channel,
    detailState: DetailState,
    onPlay: () -> Unit,
    onRestart: () -> Unit,
    onDismiss: () -> Unit,
    onLoadDetail: (Channel) -> Unit,
    isFavorite: Boolean,
    isSaved: Boolean,
    onFavorite: () -> Unit,
    onWatchLater: () -> Unit
) {
    // The overlay requester targets the outer Box so its key handlers can see D-pad input; the CTA
    // requester is handed to the Play/Continue button below.
    val overlayFocusRequester = remember { FocusRequester() }
    val ctaFocusRequester = remember { FocusRequester() }
    // tmdb may be null; the metadata branch further down checks it once and falls back to channel
    // fields otherwise.
    val tmdb = detailState.tmdb
    // The position is keyed by stream URL and defaults to 0 when absent, which makes hasResume
    // false. For example, a stored 95_000 gives Continue plus Restart, while 20_000 gives plain
    // Play.
    val resumeMs = detailState.resumePositions[channel.streamUrl] ?: 0L
    // Resume is only offered after more than 30 seconds of progress
    val hasResume = resumeMs > 30_000L
    // Keyed on Unit, so it runs once when the overlay enters composition. It gives the container
    // focus before the effect below requests focus for the CTA button.
    LaunchedEffect(Unit) { overlayFocusRequester.requestFocus() }
    // Keyed on streamUrl, so showing a different channel in the same overlay reloads details and
    // returns focus to the play button. Recompositions for the same URL don't repeat the load.
    LaunchedEffect(channel.streamUrl) {
        onLoadDetail(channel)
        ctaFocusRequester.requestFocus()
    }
    // System back uses the same onDismiss path as the Back button and the Up key.
    BackHandler { onDismiss() }

    // The container is focusable so key events reach it. onPreviewKeyEvent sees keys before
    // focused children do, which lets Up be intercepted even while a button holds focus.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(overlayFocusRequester)
            .focusProperties { canFocus = true }
            .onPreviewKeyEvent { event ->
                if (event.key == Key.DirectionUp && event.type == KeyEventType.KeyDown) {
                    // Returning true consumes the Up key-down, so it closes the overlay instead of
                    // moving focus. Key-up events and every other key return false and continue to
                    // normal focus handling.
                    onDismiss(); true
                } else false
            }
            .onKeyEvent { _ -> false }
            .focusable()
    ) {
        // The TMDB backdrop is preferred, with the channel logo as fallback. ?: only tests for
        // null, so a blank TMDB URL does not fall back; the blank check below then skips the image
        // entirely.
        val backdropUrl = tmdb?.backdropUrl ?: channel.logoUrl
        if (!backdropUrl.isNullOrBlank()) {
            // Drawn at 20% opacity so it reads as texture behind the scrim and card.
            AsyncImage(
                model = backdropUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize().alpha(0.20f)
            )
        }
        // Declared after the image, so it draws on top. It darkens from 70% to 95% black, keeping
        // the card readable over any backdrop.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0f to Color.Black.copy(alpha = 0.70f),
                        1f to Color.Black.copy(alpha = 0.95f)
                    )
                )
        )
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // The card covers 94% of the width and 96% of the height. clip comes after background
            // and border in the chain, so it trims the children, such as the poster, to the
            // rounded corners.
            Row(
                modifier = Modifier
                    .fillMaxWidth(0.94f)
                    .fillMaxHeight(0.96f)
                    .background(Color(0xFF0F0F18).copy(alpha = 0.96f), RoundedCornerShape(20.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.06f), RoundedCornerShape(20.dp))
                    .clip(RoundedCornerShape(20.dp)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // A fixed 300dp poster column; the info column takes whatever width remains via
                // weight(1f).
                Box(
                    modifier = Modifier
                        .width(300.dp)
                        .fillMaxHeight()
                        .background(Color(0xFF1A1A2E)),
                    contentAlignment = Alignment.Center
                ) {
                    // Same fallback as the backdrop: the TMDB poster if non-null, otherwise the
                    // logo. When neither is usable, the initials text is shown.
                    val posterUrl = tmdb?.posterUrl ?: channel.logoUrl
                    if (!posterUrl.isNullOrBlank()) {
                        AsyncImage(
                            model = posterUrl,
                            contentDescription = channel.name,
                            contentScale = ContentScale.Fit,
                            modifier = Modifier.fillMaxSize()
                        )
                    } else {
                        // Uses the first two characters of the normalized name, uppercased. A
                        // one-character name yields one letter and an empty name yields nothing.
                        Text(
                            text = TextNormalizer.normalize(channel.name).take(2).uppercase(),
                            fontSize = 48.sp,
                            fontWeight = FontWeight.Black,
                            color = AppColors.title()
                        )
                    }

                    // Aligned to the bottom of the poster box and drawn after the image, this
                    // fades the poster's lower 80dp into the card colour.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(80.dp)
                            .align(Alignment.BottomCenter)
                            .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xFF0F0F18).copy(alpha = 0.96f))))
                    )
                }

                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .padding(horizontal = 28.dp, vertical = 24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The MOVIE badge is fixed text and appears whether or not TMDB data exists.
                    Box(
                        modifier = Modifier
                            .background(AppColors.accent(), RoundedCornerShape(4.dp))
                            .padding(horizontal = 9.dp, vertical = 3.dp)
                    ) {
                        Text(
                            "MOVIE",
                            fontSize = 10.sp,
                            color = AppColors.label(),
                            fontWeight = FontWeight.Black,
                            letterSpacing = 0.8.sp
                        )
                    }

                    Spacer(Modifier.height(10.dp))

                    Text(
                        TextNormalizer.normalize(channel.name),
                        fontSize = 28.sp,
                        color = AppColors.title(),
                        fontWeight = FontWeight.Bold,
                        letterSpacing = (-0.3).sp,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis
                    )

                    Spacer(Modifier.height(8.dp))

                    // tmdb is a local val, so it smart-casts to non-null inside this branch.
                    if (tmdb != null) {
                        // Added to the 8dp spacer above, this gives 14dp between the title and the
                        // metadata row.
                        Spacer(Modifier.height(6.dp))
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The year and its separator dot appear together, so a blank year
                            // makes the row start directly with the rating badge.
                            if (tmdb.year.isNotBlank()) {
                                Text(tmdb.year, fontSize = 12.sp, color = AppColors.subtitle())
                                Text("·", fontSize = 12.sp, color = AppColors.subtitle())
                            }
                            if (tmdb.rating > 0) {
                                Box(
                                    modifier = Modifier
                                        .background(AppColors.accent().copy(alpha = 0.18f), RoundedCornerShape(4.dp))
                                        .padding(horizontal = 6.dp, vertical = 2.dp)
                                ) {
                                    // Formatted to one decimal, for example 7.46 becomes "★ 7.5".
                                    // String.format uses the default locale, so the decimal
                                    // separator follows device settings. A rating of zero or less
                                    // hides the badge.
                                    Text("★ %.1f".format(tmdb.rating), fontSize = 11.sp, color = AppColors.accent(), fontWeight = FontWeight.Bold)
                                }
                            }
                            // Runtime is nullable. Null and non-positive values both hide it, and
                            // 118 renders as "118m".
                            tmdb.runtime?.let {
                                if (it > 0) {
                                    Text("·", fontSize = 12.sp, color = AppColors.subtitle())
                                    Text("${it}m", fontSize = 12.sp, color = AppColors.subtitle())
                                }
                            }
                        }
                        if (tmdb.genres.isNotEmpty()) {
                            Spacer(Modifier.height(6.dp))
                            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                // At most three genre chips are shown, in list order; any extra
                                // genres are dropped.
                                tmdb.genres.take(3).forEach { genre ->
                                    Box(
                                        modifier = Modifier
                                            .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(4.dp))
                                            .padding(horizontal = 7.dp, vertical = 3.dp)
                                    ) {
                                        Text(genre, fontSize = 11.sp, color = AppColors.subtitle())
                                    }
                                }
                            }
                        }
                        if (tmdb.overview.isNotBlank()) {
                            Spacer(Modifier.height(10.dp))
                            // The synopsis is capped at six lines and ellipsized past that.
                            Text(
                                tmdb.overview,
                                fontSize = 12.sp,
                                color = AppColors.subtitle().copy(alpha = 0.85f),
                                lineHeight = 17.sp,
                                maxLines = 6,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                        if (tmdb.cast.isNotEmpty()) {
                            Spacer(Modifier.height(8.dp))
                            // The first five cast names are joined by commas and forced onto one
                            // line, so long lists end in an ellipsis.
                            Text(
                                "Cast: ${tmdb.cast.take(5).joinToString(", ")}",
                                fontSize = 11.sp,
                                color = AppColors.subtitle().copy(alpha = 0.6f),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                        // Only null hides this line; a blank director still prints the "Director:"
                        // label.
                        if (tmdb.director != null) {
                            Spacer(Modifier.height(3.dp))
                            Text(
                                "Director: ${tmdb.director}",
                                fontSize = 11.sp,
                                color = AppColors.subtitle().copy(alpha = 0.6f),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    } else {
                        // Fallback when there is no TMDB data: a group-name chip when one is
                        // present, then a fixed notice.
                        val groupName = channel.groupName
                        if (!groupName.isNullOrBlank()) {
                            Box(
                                modifier = Modifier
                                    .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(4.dp))
                                    .padding(horizontal = 8.dp, vertical = 3.dp)
                            ) {
                                Text(groupName, fontSize = 12.sp, color = AppColors.subtitle())
                            }
                        }
                        Spacer(Modifier.height(8.dp))
                        Text(
                            "No additional information available.",
                            fontSize = 11.sp,
                            color = AppColors.subtitle().copy(alpha = 0.5f),
                            fontStyle = FontStyle.Italic
                        )
                    }

                    // The weighted spacer absorbs the leftover height, pinning the resume text and
                    // buttons to the bottom of the column however much metadata sits above.
                    Spacer(modifier = Modifier.weight(1f))

                    // Shown only when hasResume is true, with the position passed in milliseconds
                    // to formatDuration.
                    if (hasResume) {
                        Text(
                            "Continue from ${formatDuration(resumeMs)}",
                            fontSize = 12.sp,
                            color = AppColors.highlight(),
                            fontWeight = FontWeight.Medium
                        )
                        Spacer(Modifier.height(6.dp))
                    }

                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The label switches to Continue when a resume position exists, but both
                        // cases call onPlay, which receives no position. The button carries
                        // ctaFocusRequester so the effect above can focus it.
                        DetailIconButton(Icons.Rounded.PlayArrow, if (hasResume) "Continue" else "Play", onPlay, isHighlighted = true, focusRequester = ctaFocusRequester)
                        // Restart appears only with a resume position, so the row holds four or
                        // five buttons.
                        if (hasResume) DetailIconButton(Icons.Rounded.Replay, "Restart", onRestart)
                        // The icon, label and tint all follow isFavorite; a favorited item shows a
                        // filled red heart.
                        DetailIconButton(
                            if (isFavorite) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
                            if (isFavorite) "Favorited" else "Favorite", onFavorite,
                            iconTint = if (isFavorite) Color(0xFFEF5350) else AppColors.subtitle()
                        )
                        // Mirrors the favorite button: isSaved swaps the clock icon for a check in
                        // the highlight colour.
                        DetailIconButton(
                            if (isSaved) Icons.Rounded.CheckCircle else Icons.Rounded.WatchLater,
                            if (isSaved) "Saved" else "Watch Later", onWatchLater,
                            iconTint = if (isSaved) AppColors.highlight() else AppColors.subtitle()
                        )
                        // The Back button calls the same onDismiss as the system back and the Up
                        // key.
                        DetailIconButton(Icons.Rounded.ArrowBack, "Back", onDismiss)
                    }
                }
            }
        }
    }
}
