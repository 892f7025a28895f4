/*
 * Draws the day heading shown above a group of catch-up entries in a lazy list.
 */
package app.player

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import androidx.compose.material3.Text

/**
 * A null dayHeader still produces a Text with empty content, so the label keeps its padded space
 * instead of disappearing.
 */
@Composable
fun LazyItemScope.CatchupGroupLabel(panel: ListItem) {
    Text(
        text = panel.dayHeader.orEmpty(),
        modifier = Modifier.padding(start = 12.dp, top = 10.dp, end = 0.dp, bottom = 4.dp),
        color = AppColors.accent().copy(alpha = 0.7F),
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.5.sp
    )
}
