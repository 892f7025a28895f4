/*
 * Shows one message in the secondary text colour at 16 sp, centred in the full area the caller's
 * modifier allows.
 */
package app.backtotop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import theme.AppColors

@Composable
fun TvEmptyState(message: String, modifier: Modifier = Modifier) {
    // Fills the available space so the message is centred within the whole area given to it.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // There is no line limit, so long text wraps inside the centred box.
        Text(
            message,
            color = AppColors.textSecondary,
            fontSize = 16.sp
        )
    }
}
