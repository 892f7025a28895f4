/*
 * Draws a small bold header for a group of channels in a lazy list, showing the group key with
 * every SettingsRegexes.uuidPrimary match removed, followed by the channel count.
 */
package app.ui.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import theme.AppColors

@Composable
fun LazyItemScope.HiddenChannelsHeader(displayKey: String, channels: List<*>) {
    // replace strips every match, not just the first; keys with no match are shown unchanged.
    val label = if (SettingsRegexes.uuidPrimary.containsMatchIn(displayKey)) {
        displayKey.replace(SettingsRegexes.uuidPrimary, "")
    } else {
        displayKey
    }
    // For example, label "Sports" with 12 channels shows "Sports  ·  12"; only the list's size is
    // read.
    Text(
        text = "$label  ·  ${channels.size}",
        modifier = Modifier.padding(start = 4.dp, end = 0.dp, top = 6.dp, bottom = 2.dp),
        color = AppColors.primary().copy(alpha = 0.85f),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.5.sp
    )
}
