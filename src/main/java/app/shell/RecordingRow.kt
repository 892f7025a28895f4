/*
 * Draws one row of the recordings list: an index number, the programme title above the channel and
 * a formatted time, and a status badge on the right. The two highlight flags only change the
 * background, border and badge text. Everything else comes from the Recording.
 */
package app.shell

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.almenix.tv.data.models.Recording
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import theme.AppColors

/**
 * One recording in the list. isHighlighted is the focused row; isFocused is the row armed for
 * deletion by RecordingItemKeyHandler (a second press deletes it).
 */
@Composable
fun RecordingRow(recording: Recording, number: Int, isHighlighted: Boolean, isFocused: Boolean, modifier: Modifier) {
    // Scheduled recordings show their planned start, and others show when recording began. Both
    // values are read as epoch milliseconds. The pattern gives day, short month name in the device
    // locale and 24-hour time, and the formatter is rebuilt on every recomposition.
    val date = SimpleDateFormat("dd MMM HH:mm", Locale.getDefault())
        .format(Date(if (recording.isScheduled) recording.scheduledStart else recording.startedAt))
    // Branches are tried in order. The delete prompt therefore overrides every status, and an
    // active recording shows REC even if it is also scheduled. Only the fallback shows duration
    // and size.
    val (badge, badgeColor) = when {
        isFocused -> "Press again to delete" to Color(0xFFFF5252)
        recording.isActive -> "● REC" to Color(0xFFFF5252)
        recording.isScheduled -> "Scheduled" to Color(0xFFFFB300)
        recording.status == "failed" -> "Failed" to AppColors.textMuted
        else -> "${recording.displayDuration} · ${recording.displaySize}" to AppColors.textMuted
    }
    // The first padding spaces rows apart outside the card. The background and optional border are
    // drawn next, and the second padding insets the content inside the rounded card.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 3.dp)
            .background(if (isHighlighted) AppColors.accent.copy(alpha = 0.16f) else Color.White.copy(alpha = 0.04f), RoundedCornerShape(8.dp))
            .then(if (isHighlighted) Modifier.border(1.5.dp, AppColors.accent.copy(alpha = 0.55f), RoundedCornerShape(8.dp)) else Modifier)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("$number", color = AppColors.textMuted, fontSize = 13.sp, modifier = Modifier.width(28.dp))
        Column(modifier = Modifier.weight(1f)) {
            // A missing programme title falls back to the channel name, and a long title is cut to
            // one line with an ellipsis.
            Text(
                recording.programTitle ?: recording.channelName,
                color = AppColors.text, fontSize = 15.sp, fontWeight = FontWeight.Medium,
                maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            Text("${recording.channelName} · $date", color = AppColors.textMuted, fontSize = 12.sp, maxLines = 1)
        }
        Text(badge, color = badgeColor, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}
