/*
 * Draws one row of a lazy channel list for a given index, choosing its look by comparing that
 * index with the playing and selected indices the instance holds. The caller builds an instance
 * from the full channel list and both indices, then calls it with the item scope and an index. The
 * row shows a logo box, the name with an optional group line, and then a playing badge or the
 * channel's 1-based position. When a row is both selected and playing, the selected look wins for
 * the background.
 */
package app.player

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
import theme.AppColors
import util.TextNormalizer
import coil.compose.AsyncImage
import com.almenix.tv.data.models.Channel
import java.text.SimpleDateFormat

// One channel row: logo, name and group, then a playing badge or the channel number.
class ChannelItemContent2(
    private val channels: List<Channel>,
    private val playingIndex: Int,
    private val selectedIndex: Int,
    epgFormat: SimpleDateFormat
) {
    /**
     * The index must lie in 0 until channels.size. The scope parameter is not read, so the row
     * depends only on the index and the values held by the instance.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside the list throws IndexOutOfBoundsException here, before anything is
        // drawn.
        val channel = channels[index]
        val isPlaying = index == playingIndex
        val isSelected = index == selectedIndex
        // The order of the branches matters. If selectedIndex and playingIndex are both 3, row 3
        // gets the accent at 15% alpha, not the highlight at 10%.
        val bg = when {
            isSelected -> AppColors.accent.copy(alpha = 0.15f)
            isPlaying -> AppColors.highlight().copy(alpha = 0.10f)
            else -> Color.Transparent
        }
        // The row has a fixed height of 56dp. When the row is not selected, the border has 0dp
        // width and a transparent color, so there is no visible outline.
        Row(
            modifier = Modifier.fillMaxWidth().height(56.dp)
                .background(bg)
                .border(
                    if (isSelected) 2.dp else 0.dp,
                    if (isSelected) AppColors.accent else Color.Transparent,
                    RoundedCornerShape(8.dp)
                )
                .padding(horizontal = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Logo
            Box(
                modifier = Modifier.size(52.dp, 34.dp)
                    .border(1.dp, AppColors.border, RoundedCornerShape(5.dp)),
                contentAlignment = Alignment.Center
            ) {
                // isNullOrBlank sends null, empty and whitespace-only URLs to the initials branch.
                if (!channel.logoUrl.isNullOrBlank()) {
                    AsyncImage(
                        model = channel.logoUrl, contentDescription = null,
                        modifier = Modifier.fillMaxSize().padding(3.dp),
                        contentScale = ContentScale.Fit
                    )
                } else {
                    // The initials are the first two characters of the normalized name,
                    // uppercased. A name normalized to "news 24" gives "NE", a one-character name
                    // gives one letter, and an empty name gives empty text.
                    Text(
                        TextNormalizer.normalize(channel.name).take(2).uppercase(), color = AppColors.secondaryText,
                        fontSize = 11.sp, fontWeight = FontWeight.Bold
                    )
                }
            }
            // Name + group
            Column(modifier = Modifier.weight(1f)) {
                // Rows that are not selected use the same accent color at 85% alpha, so only the
                // weight and alpha mark the selected row.
                Text(
                    TextNormalizer.normalize(channel.name),
                    color = if (isSelected) AppColors.accent else AppColors.accent.copy(alpha = 0.85f),
                    fontSize = 12.sp,
                    fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Medium,
                    maxLines = 1, overflow = TextOverflow.Ellipsis
                )
                // A null or blank groupName drops the second line, and the column then holds only
                // the name.
                channel.groupName?.takeIf { it.isNotBlank() }?.let { groupName ->
                    Text(
                        groupName, color = AppColors.secondaryText, fontSize = 11.sp,
                        maxLines = 1, overflow = TextOverflow.Ellipsis
                    )
                }
            }
            // Playing badge or channel number
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                channel.streamUrl
                if (isPlaying) {
                    Text(
                        "● PLAYING", color = AppColors.highlight(),
                        fontSize = 10.sp, fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                } else {
                    // The number is 1-based: index 0 shows "1". It appears only on rows that are
                    // not playing.
                    Text(
                        "${index + 1}", color = AppColors.secondaryText.copy(alpha = 0.5f),
                        fontSize = 11.sp
                    )
                }
            }
        }
    }
}
