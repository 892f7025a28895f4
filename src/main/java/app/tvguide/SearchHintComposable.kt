/*
 * Draws the channel search prompt text in the hint color at half opacity and 13sp.
 */
package app.tvguide

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import theme.AppColors

object SearchHintComposable {
    @Composable
    fun Content() {
        Text(
            text = "Search all channels…",
            color = AppColors.hint.copy(alpha = 0.5f),
            fontSize = 13.sp
        )
    }
}
