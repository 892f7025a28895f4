/*
 * Draws one row of a lazy channel list from its index: a logo or initials, the channel name,
 * optional now and next programme lines, a favourite heart, and either a playing marker or the
 * row's position. The object holds a fixed snapshot of list state from its constructor and serves
 * as the item content, so the list calls invoke once for each index. Because every field is a
 * read-only value, a new instance is needed for changed state to reach the screen.
 */
package app.backtotop

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import theme.AppColors
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs

/**
 * Implements a composable function type taking LazyItemScope and Int, so an instance can be passed
 * wherever item content of that shape is expected; the scope argument goes unused.
 */
class ChannelRowItem(
    private val channels: List<Channel>,
    private val selectedIndex: Int,
    private val playing: Boolean,
    private val currentChannel: Channel?,
    private val epgLookup: ((Channel) -> Pair<EpgEntry?, EpgEntry?>?)?,
    private val timeFormat: SimpleDateFormat,
    private val favoriteUrls: Set<String>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within channels. With selectedIndex 20, only rows 12 through 28 call
        // epgLookup, so row 29 shows no programme lines.
        val ch = channels[index]
        // While playing is true, no row draws the selection highlight.
        val isSelected = index == selectedIndex && !playing
        // The playing row is matched by stream URL, and a null currentChannel means no row is
        // playing.
        val isPlaying = currentChannel?.streamUrl == ch.streamUrl
        // EPG is only looked up for rows close to the selected one
        val entry = if (epgLookup != null && abs(index - selectedIndex) <= 8) epgLookup(ch) else null
        // epgLookup may return null, or a pair with either half null; each missing half just drops
        // its line.
        val now = entry?.first
        val next = entry?.second
        val hasEpg = now != null || next != null
        // A row with at least one programme line grows from 48 dp to 68 dp.
        val rowHeight = if (hasEpg) 68.dp else 48.dp

        // The outer padding sits outside the background and border, leaving gaps between
        // neighbouring highlights. Selection is checked before playing, so a selected row that is
        // also playing gets the 0.15 tint.
        Row(
            Modifier
                .fillMaxWidth()
                .height(rowHeight)
                .padding(horizontal = 6.dp, vertical = 1.dp)
                .background(
                    when { isSelected -> AppColors.accent().copy(alpha = 0.15f)
                        isPlaying  -> AppColors.accent().copy(alpha = 0.08f)
                        else       -> Color.Transparent },
                    RoundedCornerShape(6.dp))
                .then(if (isSelected)
                    Modifier.border(1.dp, AppColors.accent().copy(alpha = 0.5f), RoundedCornerShape(6.dp))
                else Modifier)
                .padding(horizontal = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // logo
            Box(
                Modifier
                    .size(44.dp, 30.dp)
                    .background(AppColors.cardBackground, RoundedCornerShape(5.dp)),
                contentAlignment = Alignment.Center
            ) {
                // A null or blank logo URL falls back to the name's first two letters in upper
                // case, so "news" gives "NE".
                if (!ch.logoUrl.isNullOrBlank()) {
                    AsyncImage(
                        model = ch.logoUrl,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize().padding(3.dp),
                        contentScale = ContentScale.Fit
                    )
                } else {
                    Text(ch.name.take(2).uppercase(),
                        color = AppColors.textPrimary, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                }
            }

            // name + EPG
            Column(Modifier.weight(1f)) {
                Text(
                    ch.name,
                    color = when {
                        isSelected -> AppColors.highlightText
                        isPlaying  -> AppColors.accent()
                        else       -> AppColors.textPrimary.copy(alpha = 0.8f)
                    },
                    fontSize = 13.sp,
                    fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis, maxLines = 1
                )
                if (now != null) {
                    // Titles are cut to 22 characters before ellipsis applies; start and end are
                    // read as epoch milliseconds through Date.
                    Text("Now: ${now.title.take(22)}  ${timeFormat.format(Date(now.start))}-${timeFormat.format(Date(now.end))}",
                        color = if (isSelected) Color(0xFF90CAF9) else Color(0xFF81C784),
                        fontSize = 10.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                }
                if (next != null) {
                    Text("Next: ${next.title.take(22)}  ${timeFormat.format(Date(next.start))}",
                        color = if (isSelected) Color(0xFFB0BEC5) else AppColors.textPrimary.copy(alpha = 0.6f),
                        fontSize = 10.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                }
            }

            // right
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Favourites are keyed by stream URL, like the playing check.
                if (ch.streamUrl in favoriteUrls)
                    Icon(Icons.Rounded.Favorite, null, Modifier.size(12.dp), tint = Color(0xFFFF5252))
                // The playing marker replaces the position, which is index + 1, so the first row
                // reads 1.
                if (isPlaying)
                    Text("● PLAYING", color = AppColors.accent(), fontSize = 10.sp,
                        fontWeight = FontWeight.Bold, maxLines = 1)
                else
                    Text("${index + 1}", color = AppColors.textPrimary.copy(alpha = 0.5f), fontSize = 11.sp)
            }
        }
    }
}
