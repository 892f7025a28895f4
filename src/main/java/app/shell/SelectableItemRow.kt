/*
 * Draws one row of a lazy list of strings with two separate markers. One marks the row whose index
 * equals selectedState's current value, and the other marks the row at the fixed selectedIndex,
 * which also shows a check mark. Both markers come only from index comparisons, so changing
 * selectedState recomposes rows with new styling.
 */
package app.shell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.login.screen.BorderModifiers
import theme.AppColors

/**
 * items must hold every index the lazy list passes in, because items[index] throws for any index
 * outside it.
 */
class SelectableItemRow(private val items: List<String>, private val selectedIndex: Int, private val selectedState: MutableIntState) {
    @Composable
    operator fun invoke(it: LazyItemScope, index: Int) {
        val entry = items[index]
        val isSelected = index == selectedState.intValue
        val isHighlighted = index == selectedIndex
        val paddedModifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .padding(horizontal = 8.dp, vertical = 2.dp)
        // Selection takes priority over highlight: a row that is both gets the 0.16 alpha fill
        // plus the 1.5 dp border, while a highlighted-only row gets a 0.10 fill and no border.
        val rowModifier = BorderModifiers.backgroundModifier(
            8.dp,
            paddedModifier,
            when {
                isSelected -> AppColors.accent.copy(alpha = 0.16f)
                isHighlighted -> AppColors.accent.copy(alpha = 0.10f)
                else -> Color.Transparent
            }
        )
            .then(
                if (isSelected) BorderModifiers.borderModifier(8.dp, Modifier, 1.5.dp, AppColors.accent.copy(alpha = 0.55f))
                else Modifier
            )
            .padding(horizontal = 12.dp)
        Row(
            modifier = rowModifier,
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = entry,
                color = when {
                    isSelected -> AppColors.onAccent
                    isHighlighted -> AppColors.accent
                    else -> AppColors.textMuted
                },
                fontSize = 14.sp,
                fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
            )
            // The check mark follows selectedIndex, not selectedState, and uses onAccent when the
            // row is also selected, which matches the label colour.
            if (isHighlighted) {
                Text(
                    text = "✓",
                    color = if (isSelected) AppColors.onAccent else AppColors.accent,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
