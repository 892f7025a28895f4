/*
 * Draws a section title with an optional count badge and asks for the section's data when the
 * header composes. The badge value is looked up in badgeCounts by title, and the top padding
 * depends on itemCount.
 */
package ui.movies

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.backtotop.SectionHeader
import theme.AppColors

class SectionHeaderItem(
    val title: String,
    val onLoad: (String) -> Unit,
    val badgeCounts: Map<String, Int>,
    val itemCount: Int,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Keyed on title, onLoad runs when the header enters composition and again only if the
        // title changes, not on every recomposition.
        LaunchedEffect(title) { onLoad(title) }
        // An absent title counts as 0, which hides the badge.
        val count = badgeCounts[title] ?: 0
        // Example: itemCount 0 gives no top gap, while itemCount 3 gives 20dp.
        val top = (if (itemCount > 0) 20.dp else 0.dp)
        Row(
            modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = top, bottom = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SectionHeader(title, Modifier.weight(1f))
            if (count > 0) {
                Text(
                    text = count.toString(),
                    color = AppColors.textSecondary.copy(alpha = 0.55f),
                    fontSize = 12.sp,
                )
            }
        }
    }
}
