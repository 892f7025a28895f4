/*
 * Builds the focus-driven pieces of a detail screen: an icon-and-label button, an episode row with
 * thumbnail, parsed episode number, title, runtime, resume badge and description, and a formatter
 * that turns milliseconds into short text. Both composables keep their own focus flag in
 * remembered state, set by onFocusChanged and read to choose colours, borders and overlays. Key
 * handling acts only on KeyDown, so one press fires once rather than again on key-up. A caller may
 * pass a FocusRequester, which is attached first in the modifier chain so the caller can move
 * focus onto the element.
 */
package ui.detail

import androidx.compose.material.icons.rounded.Replay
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.epg.CachedEpisode
import coil.compose.AsyncImage
import com.almenix.tv.data.models.Channel
import theme.AppColors
import util.TextNormalizer

/**
 * Renders a focusable icon and label whose background has four states: focused and highlighted
 * gives a solid primary fill, focused alone a 20% tint, highlighted alone an accent tint, and
 * otherwise a faint white. On focus the icon and label switch to the background colour so they
 * stay readable on the solid fill. The focus and key modifiers sit before focusable() so they see
 * that node's focus and key events. Enter or the D-pad centre calls onClick, and every other key
 * is passed on unhandled.
 */
@Composable
fun DetailIconButton(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconTint: Color = AppColors.TextSecondary,
    isHighlighted: Boolean = false,
    focusRequester: FocusRequester? = null
) {
    var isFocused by remember { mutableStateOf(false) }
    Column(
        modifier = modifier
            .let { mod -> if (focusRequester != null) mod.focusRequester(focusRequester) else mod }
            .background(
                if (isFocused && isHighlighted) AppColors.TextPrimary
                else if (isFocused) AppColors.TextPrimary.copy(alpha = 0.2f)
                else if (isHighlighted) AppColors.Accent.copy(alpha = 0.25f)
                else Color.White.copy(alpha = 0.07f),
                RoundedCornerShape(8.dp)
            )
            .border(
                width = if (isFocused) 2.dp else 1.dp,
                color = if (isFocused) AppColors.TextPrimary
                else if (isHighlighted) AppColors.Accent.copy(alpha = 0.5f)
                else Color.White.copy(alpha = 0.1f),
                shape = RoundedCornerShape(8.dp)
            )
            .onFocusChanged { isFocused = it.isFocused }
            .onKeyEvent { keyEvent ->
                if (keyEvent.type == KeyEventType.KeyDown &&
                    (keyEvent.key == Key.Enter || keyEvent.key == Key.DirectionCenter)
                ) {
                    // Returning true consumes the key, so parent handlers do not also react to the
                    // same press.
                    onClick()
                    true
                } else false
            }
            .focusable()
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(20.dp),
            tint = if (isFocused) AppColors.Background else iconTint
        )
        Text(
            label,
            color = if (isFocused) AppColors.Background else AppColors.TextSecondary,
            fontSize = 9.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

@Composable
fun EpisodeRow(
    episode: Channel,
    episodeProgress: Long,
    cachedEpisode: CachedEpisode?,
    focusRequester: FocusRequester?,
    onClick: () -> Unit,
    onLeftNav: () -> Unit
) {
    var isFocused by remember { mutableStateOf(false) }
    // Progress counts only above 30 seconds (30,000 ms). Anything shorter is treated as unwatched,
    // so there is no resume badge, no progress bar and no left-key action.
    val hasProgress = episodeProgress > 30_000L

    // imgUrl prefers the cached still URL whenever it is non-null and otherwise falls back to the
    // channel logo.
    val stillUrl = cachedEpisode?.stillUrl
    val hasImage = !stillUrl.isNullOrBlank() || !episode.logoUrl.isNullOrBlank()
    val imgUrl = stillUrl ?: episode.logoUrl

    // Derives the season/episode tag from epgId, or from the name when epgId is null. For example,
    // "Show s01e05 Pilot" gives "S01E05" and "Show 2x07" gives "2x07". With no match the value is
    // empty and the placeholder shows no tag. It is keyed on epgId and name, so the regexes rerun
    // only when those change.
    val seNentry = remember(episode.epgId, episode.name) {
        val episodeNumStr = episode.epgId ?: episode.name
        Regex("[sS](\\d{1,2})\\s*[eE](\\d{1,3})").find(episodeNumStr)?.value?.uppercase()
            ?: Regex("\\d{1,2}x\\d{1,3}").find(episodeNumStr)?.value ?: ""
    }

    // Tries the patterns in order: the digits after the first "e", so "S01E05" gives "05"; then
    // the digits after "x", so "2x07" gives "07"; then "ep 12" or "Episode 12", which gives "12".
    // With no match it yields an empty string, and the title is then shown without a number.
    val episodeNumber = remember(episode.epgId, episode.name) {
        val episodeNumStr = episode.epgId ?: episode.name
        Regex("[eE](\\d{1,3})").find(episodeNumStr)?.groupValues?.get(1)
            ?: Regex("\\d{1,2}x(\\d{1,3})").find(episodeNumStr)?.groupValues?.get(1)
            ?: Regex("\\b(?:ep|episode)\\s*(\\d+)\\b", RegexOption.IGNORE_CASE).find(episodeNumStr)
                ?.groupValues?.get(1)
            ?: ""
    }

    // A non-blank cached episode name wins. Otherwise the raw name is normalized and everything up
    // to the marker and its following separator is removed, so "Show S01E05 - Pilot" becomes
    // "Pilot".
    val displayTitle = cachedEpisode?.name?.ifBlank { null } ?: run {
        val rawName = episode.name
        // Strip everything up to the season/episode marker, preferring the form followed by a separator
        var title = TextNormalizer.normalize(rawName)
            .replace(Regex("""^.*?[sS]\d{1,2}\s*[eE]\d{1,3}\s*[-–—:.]\s*"""), "")
            .replace(Regex("""^.*?\d{1,2}x\d{1,3}\s*[-–—:.]\s*"""), "")
        // This runs only when the separator pass consumed the whole string, as with "Show S01E05
        // -". The marker is then stripped without requiring a separator, which leaves "-" for the
        // next step to remove.
        if (title.isBlank()) {
            title = TextNormalizer.normalize(rawName)
                .replace(Regex("""^.*?[sS]\d{1,2}\s*[eE]\d{1,3}\s*"""), "")
                .replace(Regex("""^.*?\d{1,2}x\d{1,3}\s*"""), "")
        }
        // Drops leading separator characters, collapses runs of whitespace and trims. If nothing
        // is left, it falls back to the normalized epgId when that is non-blank, and otherwise to
        // the raw name.
        title
            .replace(Regex("""^\s*[-–—:.]+\s*"""), "")
            .replace(Regex("\\s+"), " ")
            .trim()
            .ifBlank { TextNormalizer.normalize(episode.epgId?.ifBlank { null } ?: rawName) }
    }

    // A blank overview is treated as absent, so the description can fall back to the group name
    // further down.
    val overview: String? = cachedEpisode?.overview?.takeIf { it.isNotBlank() }
    val runtime: Int? = cachedEpisode?.runtime

    Row(
        modifier = Modifier
            .let { mod -> if (focusRequester != null) mod.focusRequester(focusRequester) else mod }
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(
                if (isFocused) Color.White.copy(alpha = 0.12f)
                else if (hasProgress) AppColors.Accent.copy(alpha = 0.04f)
                else Color.White.copy(alpha = 0.04f),
                RoundedCornerShape(12.dp)
            )
            .border(
                if (isFocused) 1.5.dp else 0.dp,
                if (isFocused) AppColors.TextPrimary.copy(alpha = 0.6f) else Color.Transparent,
                RoundedCornerShape(12.dp)
            )
            .onFocusChanged { isFocused = it.isFocused }
            .onKeyEvent { keyEvent ->
                if (keyEvent.type == KeyEventType.KeyDown) {
                    when (keyEvent.key) {
                        Key.Enter, Key.DirectionCenter -> { onClick(); true }
                        // Left calls onLeftNav only when there is progress, but it is consumed in
                        // both cases, so pressing Left never moves focus out of the row.
                        Key.DirectionLeft -> { if (hasProgress) { onLeftNav(); true } else true }
                        else -> false
                    }
                } else false
            }
            .focusable()
            .padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The thumbnail is 160×90 dp. When there is no image URL it gets a fixed dark fill and
        // shows a play icon with the season/episode tag instead.
        Box(
            modifier = Modifier
                .width(160.dp)
                .height(90.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(if (hasImage) AppColors.Background else Color(0xFF1A1A2E)),
            contentAlignment = Alignment.Center
        ) {
            if (hasImage && imgUrl != null) {
                AsyncImage(
                    model = imgUrl,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(Icons.Rounded.PlayArrow, null, modifier = Modifier.size(28.dp), tint = AppColors.TextSecondary.copy(alpha = 0.3f))
                    if (seNentry.isNotBlank()) {
                        Text(seNentry, color = AppColors.TextSecondary.copy(alpha = 0.3f), fontSize = 10.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            // While the row is focused, the thumbnail is dimmed by half and a round badge is
            // shown: a replay icon when progress exists, otherwise a play icon.
            if (isFocused) {
                Box(
                    modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f)),
                    contentAlignment = Alignment.Center
                ) {
                    Box(
                        modifier = Modifier.size(36.dp).background(AppColors.Accent.copy(alpha = 0.9f), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            if (hasProgress) Icons.Rounded.Replay else Icons.Rounded.PlayArrow,
                            null,
                            modifier = Modifier.size(20.dp),
                            tint = AppColors.TextPrimary
                        )
                    }
                }
            }

            if (hasProgress) {
                // The runtime in minutes is converted to milliseconds, and 45 minutes (2,700,000
                // ms) is assumed when the runtime is missing or zero. For example, 1,200,000 ms
                // watched of a 40-minute runtime gives 0.5, while with no runtime it gives about
                // 0.44. The clamp keeps the bar within the track when progress exceeds the
                // runtime.
                val duration = if (cachedEpisode != null && cachedEpisode.runtime != null && cachedEpisode.runtime > 0)
                    cachedEpisode.runtime * 60_000L else 45 * 60_000L
                val pct = (episodeProgress.toFloat() / duration).coerceIn(0f, 1f)
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(3.dp)
                        .background(Color.White.copy(alpha = 0.2f)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Fills the fraction pct of the 3 dp track's width, starting from the left
                    // edge.
                    Box(modifier = Modifier.fillMaxHeight().fillMaxWidth(pct).background(AppColors.Accent))
                }
            }
        }

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Prefixes the parsed number when one was found, for example "05. Pilot". The
                // weight lets the title shrink and ellipsize so the runtime label stays visible.
                Text(
                    text = if (episodeNumber.isNotBlank()) "$episodeNumber. $displayTitle" else displayTitle,
                    color = if (isFocused) AppColors.TextPrimary else AppColors.TextPrimary.copy(alpha = 0.9f),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )
                // Shows the runtime, for example "42m", only for a positive value from the cached
                // episode.
                if (runtime != null && runtime > 0) {
                    Spacer(modifier = Modifier.width(8.dp))
                    Text("${runtime}m", color = AppColors.TextSecondary.copy(alpha = 0.5f), fontSize = 11.sp)
                }
            }

            if (hasProgress) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Box(
                        modifier = Modifier
                            .background(AppColors.Accent.copy(alpha = 0.2f), RoundedCornerShape(3.dp))
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                    ) {
                        Text("RESUME", color = AppColors.Accent, fontSize = 9.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.4.sp)
                    }
                    // The hint appears only when the row is focused and describes the Enter and
                    // Left handling of the row's key handler.
                    if (isFocused) {
                        Text("ENTER=Continue · LEFT=Restart", color = AppColors.TextSecondary.copy(alpha = 0.5f), fontSize = 9.sp)
                    }
                }
            }

            // The description uses the non-blank overview first and then a non-blank group name.
            // When neither exists, the text is omitted.
            val desc = overview ?: episode.groupName?.takeIf { it.isNotBlank() }
            if (desc != null && !desc.isBlank()) {
                Text(
                    text = desc,
                    color = AppColors.TextSecondary.copy(alpha = if (isFocused) 0.8f else 0.55f),
                    fontSize = 12.sp,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                    lineHeight = 16.sp
                )
            }
        }
    }
}

/**
 * Integer division truncates each part. For example, 3,725,000 ms gives 3725 s and "1h 2m", with
 * the seconds dropped once an hour is reached, while 125,000 ms gives "2m 5s".
 */
fun formatDuration(ms: Long): String {
    val totalSeconds = (ms / 1000).toInt()
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60
    return if (hours > 0) "${hours}h ${minutes}m" else "${minutes}m ${seconds}s"
}
