/*
 * Builds focusable cards for a remote-driven TV interface. FocusCard is the shared wrapper: it
 * tracks its own focus in local state, animates a scale-up and a border fade from that state, and
 * turns D-pad key-down events into clicks or focus moves. ChannelCard and PosterCard only fix a
 * size, pass an optional FocusRequester through, and fill the card's box. PosterCard first works
 * out its poster URL, rating and year text from the optional view state.
 */
package app.backtotop

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.epg.ChannelViewState
import theme.AppColors

import com.almenix.tv.data.models.Channel

import kotlinx.coroutines.delay

// ── Focus Card ────────────────────────────────────────────────────────────────

/**
 * Focusable card container — scales up and shows a border while focused.
 */
@Composable
fun FocusCard(
    onClick: () -> Unit,
    modifier: Modifier,
    focusRequester: FocusRequester?,
    cornerRadius: Dp = 10.dp,
    content: @Composable BoxScope.() -> Unit,
) {
    // Set only by onFocusChanged below, and drives both animations.
    var isFocused by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    // Focused cards grow to 108% over 150 ms; unfocused cards return to 100%.
    val scale by animateFloatAsState(
        targetValue = if (isFocused) 1.08f else 1.0f,
        animationSpec = tween(150, easing = FastOutSlowInEasing),
        label = "cardScale",
    )
    // Fades the border in and out over the same 150 ms, so an unfocused card keeps its layout with
    // an invisible border.
    val borderAlpha by animateFloatAsState(
        targetValue = if (isFocused) 1f else 0f,
        animationSpec = tween(150),
        label = "borderAlpha",
    )

    // The requester is attached before the clickable, which supplies the focus target, so
    // requestFocus reaches this card. Scale comes before clip and border, so the rounded outline
    // grows with the card.
    Box(
        modifier = (if (focusRequester != null) modifier.focusRequester(focusRequester) else modifier)
            .scale(scale)
            .clip(RoundedCornerShape(cornerRadius))
            .border(2.dp, AppColors.FocusBorder.copy(alpha = borderAlpha), RoundedCornerShape(cornerRadius))
            .onFocusChanged { isFocused = it.isFocused }
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Only key-down events reach here; key-up returns false and passes on.
                when (event.key) {
                    // Center and Enter are consumed after onClick so they are not handled twice.
                    Key.DirectionCenter, Key.Enter -> {
                        onClick()
                        true
                    }
                    // moveFocus returns false when nothing is focusable in that direction, which
                    // leaves the arrow event unconsumed for parents.
                    Key.DirectionUp -> focusManager.moveFocus(FocusDirection.Up)
                    Key.DirectionDown -> focusManager.moveFocus(FocusDirection.Down)
                    Key.DirectionLeft -> focusManager.moveFocus(FocusDirection.Left)
                    Key.DirectionRight -> focusManager.moveFocus(FocusDirection.Right)
                    else -> false
                }
            }
            .clickable(onClick = onClick),
    ) {
        content()
    }
}

// ── Channel Card ──────────────────────────────────────────────────────────────

/**
 * Channel grid card — scales up on focus.
 */
@Composable
fun ChannelCard(
    channel: Channel,
    modifier: Modifier = Modifier,
    width: Dp = 180.dp,
    height: Dp = 102.dp,
    focusRequester: FocusRequester? = null,
    onClick: () -> Unit,
) {
    // The caller's modifier comes first, so the default 180 by 102 dp size is applied after
    // anything the caller set.
    FocusCard(
        onClick = onClick,
        modifier = modifier.width(width).height(height),
        focusRequester = focusRequester,
    ) {
        ChannelCardContent(
            channel = channel,
        )
    }
}

// ── Poster Card ───────────────────────────────────────────────────────────────

/**
 * Poster card — scales up on focus, shows metadata.
 */
@Composable
fun PosterCard(
    channel: Channel,
    modifier: Modifier = Modifier,
    viewState: ChannelViewState? = null,
    isFavourite: Boolean = false,
    focusRequester: FocusRequester? = null,
    isLocked: Boolean = false,
    onClick: () -> Unit,
) {
    // A blank or missing poster falls back to the channel logo; if both are blank the URL is null.
    val posterUrl = viewState?.posterUrl?.takeIf { it.isNotBlank() } ?: channel.logoUrl?.takeIf { it.isNotBlank() }
    // Counts only a real poster, so a logo fallback still yields false here.
    val hasPoster = !viewState?.posterUrl.isNullOrBlank()
    // Ratings below 0.1, such as 0.0, give no text; 8.46 becomes "8.5", with the default locale's
    // decimal separator.
    val ratingText = viewState?.rating?.takeIf { it >= 0.1 }?.let { "%.1f".format(it) }
    val yearText = viewState?.year?.takeIf { it.isNotBlank() }

    FocusCard(
        onClick = onClick,
        modifier = modifier.width(155.dp).height(230.dp),
        focusRequester = focusRequester,
    ) {
        // The call's result is invoked with this BoxScope, and the negated flag marks a missing
        // poster.
        PosterCardContent(posterUrl, channel, !hasPoster, ratingText, yearText, true, false)(this)
    }
}
