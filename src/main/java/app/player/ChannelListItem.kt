/*
 * Draws one row of a lazy list as a rounded, fixed-height strip. The strip shows a label taken
 * from items and, at its right edge, the count that dayCounts maps to that label. The class is
 * itself the item content function, so a lazy list can take an instance where it expects a
 * (LazyItemScope, Int) lambda, and each call renders the row at that index. The highlight comes
 * from two pieces of constructor state: the row whose index equals selectedIndex, and any row
 * whose label equals selectedId.
 */
package app.player

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import theme.AppColors

/**
 * Every input is a plain constructor value. Showing a new selection or new counts therefore needs
 * a new instance.
 */
class ChannelListItem(
    private val items: List<String>,
    private val selectedIndex: Int,
    private val selectedId: String,
    private val dayCounts: Map<String, Int>,
    private val kind: Int,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val composer = currentComposer
        when (kind) {
            0 -> {
                // index must lie inside items, or the lookup throws IndexOutOfBoundsException.
                val day = items[index]
                val isSel = index == selectedIndex
                val isDaySel = day == selectedId
                // A label missing from dayCounts shows 0 instead of failing.
                val count = dayCounts[day] ?: 0
                // The when checks isSel first, so a row that is both at selectedIndex and labelled
                // selectedId gets the stronger 0.15 tint. With selectedIndex 3 and selectedId
                // "Mon", row 3 gets 0.15 whatever its label, any other "Mon" row gets 0.06, and
                // the rest stay transparent.
                val bg = when { isSel -> AppColors.accent().copy(alpha = 0.15f); isDaySel -> AppColors.accent().copy(alpha = 0.06f); else -> Color.Transparent }
                val selBorderColor = if (isSel) AppColors.accent().copy(alpha = 0.5f) else Color.Transparent
                // Modifier order matters here. The outer padding comes before the background, so
                // in a 44dp row the tinted shape is 42dp tall and inset 6dp on each side, which
                // leaves a gap between neighbours. The border is added only when selected and
                // follows that same shape. The final 12dp padding keeps the text off the border.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp)
                        .padding(horizontal = 6.dp, vertical = 1.dp)
                        .background(bg, RoundedCornerShape(6.dp))
                        .then(if (isSel) Modifier.border(1.dp, selBorderColor, RoundedCornerShape(6.dp)) else Modifier)
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Weight 1f gives the label all the width the count does not need. Keeping it
                    // to one line with an ellipsis stops a long label from pushing the count off
                    // the row.
                    Text(
                        text = day,
                        fontSize = 12.sp,
                        color = if (isSel) AppColors.selectedText else if (isDaySel) AppColors.accent() else AppColors.text.copy(alpha = 0.8f),
                        fontWeight = if (isSel || isDaySel) FontWeight.SemiBold else FontWeight.Normal,
                        modifier = Modifier.weight(1f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        text = count.toString(),
                        fontSize = 10.sp,
                        color = AppColors.text.copy(alpha = 0.4f),
                    )
                }
            }
            else -> {
                // For any kind other than 0, the row is built from the same fields under the same
                // index and lookup rules as above.
                val day = items[index]
                val isSel = index == selectedIndex
                val isDaySel = day == selectedId
                val count = dayCounts[day] ?: 0
                val bg = when { isSel -> AppColors.accent().copy(alpha = 0.15f); isDaySel -> AppColors.accent().copy(alpha = 0.06f); else -> Color.Transparent }
                val selBorderColor = if (isSel) AppColors.accent().copy(alpha = 0.5f) else Color.Transparent
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp)
                        .padding(horizontal = 6.dp, vertical = 1.dp)
                        .background(bg, RoundedCornerShape(6.dp))
                        .then(if (isSel) Modifier.border(1.dp, selBorderColor, RoundedCornerShape(6.dp)) else Modifier)
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = day,
                        fontSize = 12.sp,
                        color = if (isSel) AppColors.selectedText else if (isDaySel) AppColors.accent() else AppColors.text.copy(alpha = 0.8f),
                        fontWeight = if (isSel || isDaySel) FontWeight.SemiBold else FontWeight.Normal,
                        modifier = Modifier.weight(1f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        text = count.toString(),
                        fontSize = 10.sp,
                        color = AppColors.text.copy(alpha = 0.4f),
                    )
                }
            }
        }
    }
}
