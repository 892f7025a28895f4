/*
 * Renders one entry of a lazy channel list as a row, with its look driven by two flags: selected
 * (the row's index equals selectedIndex while hasFocus is false) and playing (its stream URL
 * equals the current channel's). Programme text comes from nextInfoProvider as a now/next pair,
 * and the row grows from 48 to 68 dp when either half is present. The instance holds the list and
 * selection state, and the list calls invoke per index, which must be within the bounds of
 * channels. The background, border and name colour all give selected priority over playing.
 */
package app.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.almenix.tv.data.models.Channel
import app.login.screen.BorderModifiers
import theme.AppColors
import kotlin.math.abs

/** One row of the channel list: number, logo, name, now/next programme and a playing marker. */
class ChannelRowItem(
    private val channels: List<Channel>,
    private val selectedIndex: Int,
    private val hasFocus: Boolean,
    private val currentChannel: Channel?,
    private val nextInfoProvider: ((Channel) -> Pair<String?, String?>?)?,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val channel = channels[index]
        // While hasFocus is true, no row counts as selected, so the highlight only shows when
        // focus is elsewhere.
        val isSelected = index == selectedIndex && !hasFocus
        // Matching is by streamUrl rather than by object, so every entry sharing the current URL
        // shows as playing.
        val isPlaying = currentChannel?.streamUrl == channel.streamUrl
        // Programme info is only looked up for rows near the selection.
        val nextInfo = if (nextInfoProvider != null && abs(index - selectedIndex) <= 8) {
            // With selectedIndex 20, rows 12 through 28 (17 rows) query the provider; farther rows
            // get null and the 48 dp height.
            nextInfoProvider.invoke(channel)
        } else {
            null
        }
        // A null pair and a pair of two nulls both leave hasInfo false.
        val hasInfo = nextInfo?.first != null || nextInfo?.second != null
        val baseModifier = Modifier
            .fillMaxWidth()
            .height(if (hasInfo) 68.dp else 48.dp)
            .padding(horizontal = 6.dp, vertical = 1.dp)
        // When a row is both selected and playing, the selected tint at 0.15 alpha wins over the
        // playing tint at 0.08.
        val panelModifier = BorderModifiers.roundedBackground(
            cornerRadius = 6f,
            baseModifier = baseModifier,
            containerColor = when {
                isSelected -> AppColors.accentColor().copy(alpha = 0.15f)
                isPlaying -> AppColors.accentColor().copy(alpha = 0.08f)
                else -> Color.Transparent
            },
        )
        // The border is chained after the background and only added for the selected row; other
        // rows append an empty Modifier.
        val finalModifier = panelModifier.then(
            if (isSelected) {
                BorderModifiers.roundedBorder(
                    cornerRadius = 6f,
                    baseModifier = Modifier,
                    strokeWidth = 1.dp,
                    color = AppColors.accentColor().copy(alpha = 0.5f),
                )
            } else {
                Modifier
            }
        )
        // This 10 dp inner padding comes on top of the 6 dp outer padding in baseModifier.
        Row(
            modifier = finalModifier.padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The label is the one-based list position, not a channel attribute, so index 0 shows
            // "1".
            val number = (index + 1).toString()
            val numberColor = AppColors.textColor
            Text(
                text = number,
                color = numberColor.copy(alpha = 0.4f),
                fontSize = 10.sp,
                modifier = Modifier.width(28.dp),
            )
            val logoUrl = channel.logoUrl
            // A null or blank logo leaves no placeholder, so the name column starts 28 dp plus
            // spacing further left.
            if (!logoUrl.isNullOrBlank()) {
                AsyncImage(
                    model = channel.logoUrl,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                )
            }
            // Weight 1 gives the text column all remaining width, keeping the playing marker at
            // the row's end while long texts ellipsize.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = channel.name,
                    color = when {
                        isSelected -> AppColors.selectedTextColor
                        isPlaying -> AppColors.accentColor()
                        else -> numberColor.copy(alpha = 0.8f)
                    },
                    fontSize = 13.sp,
                    fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The first half of the pair is labelled as the current programme and the second
                // as the next one.
                if (nextInfo?.first != null) {
                    Text(
                        text = "▶ ${nextInfo.first}",
                        color = numberColor.copy(alpha = if (isSelected) 0.7f else 0.4f),
                        fontSize = 10.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                if (nextInfo?.second != null) {
                    Text(
                        text = "Next: ${nextInfo.second}",
                        color = numberColor.copy(alpha = if (isSelected) 0.55f else 0.3f),
                        fontSize = 10.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // The marker also shows on a selected row, alongside the selected styling.
            if (isPlaying) {
                Text(
                    text = "● PLAYING",
                    color = AppColors.accentColor(),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
            }
        }
    }
}
