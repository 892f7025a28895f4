/*
 * Draws one row of a lazy track list and styles it from two indices: the track marked as default,
 * and the one held in the shared selectedIndex state. The selection is read from a MutableIntState
 * during composition, so changing its value elsewhere recomposes the rows and the highlight
 * follows it.
 */
package app.player

import theme.AppColors
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class AudioTrackItemContent(
    private val defaultIndex: Int,
    private val selectedIndex: MutableIntState,
    private val labels: List<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val isDefault = index == defaultIndex
        val isSelected = index == selectedIndex.value
        // Selection wins over default: a row that is both, such as index 2 with defaultIndex 2 and
        // selectedIndex 2, gets the 15% highlight tint instead of the 10% primary tint.
        val rowBg = when {
            isSelected -> AppColors.highlight.copy(alpha = 0.15f)
            isDefault -> AppColors.primary().copy(alpha = 0.1f)
            else -> Color.Transparent
        }
        // Only rows that are neither default nor selected fall back to the muted text color.
        val textColor = if (isDefault || isSelected) {
            AppColors.highlight
        } else {
            AppColors.muted
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(46.dp)
                .background(rowBg)
                .padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The dot is in the primary color for the default track, and every other row gets a
            // faint white dot.
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .background(
                        if (isDefault) AppColors.primary() else Color.White.copy(alpha = 0.22f),
                        CircleShape,
                    ),
            )
            // Weight 1 gives the label all leftover width, which pushes the check icon to the end
            // and cuts long names to one line with an ellipsis.
            Text(
                text = labels[index],
                color = textColor,
                fontSize = 13.sp,
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            if (isDefault) {
                Icon(
                    imageVector = Icons.Rounded.Check,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = AppColors.primary(),
                )
            }
        }
    }
}
