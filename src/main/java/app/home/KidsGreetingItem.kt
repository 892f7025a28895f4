/*
 * Greets the named user with a large bold headline above a dimmer prompt line, both centred in a
 * column. The bottom padding of the column shrinks in compact layouts.
 */
package app.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import theme.AppColors

@Composable
fun LazyItemScope.KidsGreetingItem(isCompact: Boolean, userName: String) {
    // isCompact changes only the gap below the greeting, 16.dp instead of 28.dp; the text sizes
    // stay the same.
    Column(
        modifier = Modifier.padding(bottom = if (isCompact) 16.dp else 28.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A negative letter spacing of half an sp tightens the 28.sp headline.
        Text(
            text = "Hey $userName!",
            color = AppColors.textPrimary,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = (-0.5).sp
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The secondary text colour at 70% alpha makes this line read as quieter than the
        // headline.
        Text(
            text = "What do you want to watch?",
            color = AppColors.textSecondary.copy(alpha = 0.7f),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal
        )
    }
}
