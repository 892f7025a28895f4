/*
 * Draws one catch-up programme row in a lazy list and highlights it when its index matches the
 * shared selected index. The caller owns both the MutableIntState and the SimpleDateFormat.
 * Changing the selection elsewhere therefore restyles every row that reads it, and all rows format
 * times the same way.
 */
package app.player

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.almenix.tv.data.models.EpgEntry
import icons.entryIcon
import theme.AppColors
import androidx.compose.material3.Text
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The row only reads selectedIndex and never writes it, so selection is driven entirely by the
 * caller.
 */
@Composable
fun LazyItemScope.CatchupEntryItem(
    index: Int,
    selectedIndex: MutableIntState,
    entry: EpgEntry,
    timeFormat: SimpleDateFormat
) {
    // For example, with selectedIndex at 3 only the row with index 3 gets the tinted background,
    // visible border, semi-bold highlighted title and fixed icon tint.
    val isSelected = index == selectedIndex.intValue
    // Unselected rows get a transparent background and border colour, and every row keeps the
    // fixed 56.dp height whether selected or not.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(if (isSelected) AppColors.accent().copy(alpha = 0.2F) else Color.Transparent)
            .border(
                if (isSelected) 1.dp else 0.dp,
                if (isSelected) AppColors.accent().copy(alpha = 0.4F) else Color.Transparent
            )
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Rounded.entryIcon,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = if (isSelected) Color(0xFF69F0AE) else AppColors.TextPrimary.copy(alpha = 0.4F)
        )
        // The weight(1.0F) gives the title column the space left after the icon and duration, so a
        // long title is cut with an ellipsis instead of pushing the duration off the row.
        Column(modifier = Modifier.weight(1.0F)) {
            Text(
                text = entry.title,
                color = if (isSelected) AppColors.TextHighlight else AppColors.TextPrimary,
                fontSize = 12.sp,
                fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Start and end are passed to Date as millisecond timestamps and joined with an en
            // dash; the shown text depends on timeFormat's pattern and time zone.
            Text(
                text = "${timeFormat.format(Date(entry.start))} \u2013 ${timeFormat.format(Date(entry.end))}",
                color = AppColors.TextPrimary.copy(alpha = 0.4F),
                fontSize = 10.sp
            )
        }
        // Shows durationMinutes as given with an m suffix, so 45 becomes 45m; it is not recomputed
        // from start and end.
        Text(
            text = "${entry.durationMinutes}m",
            color = AppColors.TextPrimary.copy(alpha = if (isSelected) 0.6F else 0.3F),
            fontSize = 10.sp
        )
    }
}
