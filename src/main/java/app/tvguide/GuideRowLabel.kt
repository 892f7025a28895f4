/*
 * Draws a centered, full-width label for a lazy list row, with the text color, font weight,
 * background tint and a thin rounded border all switched on whether the row is selected. The text
 * and the selection state are fixed when the object is built, and invoking it emits the Row.
 */
package app.tvguide

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors

internal class GuideRowLabel(
    private val text: String,
    private val selected: Boolean,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val labelModifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 4.dp)
    // Unselected text keeps only 35% of the primary color's alpha, so the selected label is the
    // only one drawn at full strength.
    val textColor = if (selected) AppColors.selectedText else AppColors.primaryText.copy(alpha = 0.35f)
    val bgColor = if (selected) Color.White.copy(alpha = 0.1f) else Color.Transparent
    // In the unselected case this is an empty Modifier, so the later then() call adds nothing and
    // only selected labels get the 1dp outline.
    val borderMod = if (selected) Modifier.border(
        1.dp,
        Color.White.copy(alpha = 0.3f),
        RoundedCornerShape(4.dp)
    ) else Modifier
    Row(
        modifier = labelModifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // The background comes before the border and the padding comes last, so the tint and the
        // outline both wrap the 12dp by 4dp padding around the text.
        Text(
            text = text,
            color = textColor,
            fontSize = 11.sp,
            fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
            modifier = Modifier
                .background(bgColor, RoundedCornerShape(4.dp))
                .then(borderMod)
                .padding(horizontal = 12.dp, vertical = 4.dp)
        )
    }
    }
}
