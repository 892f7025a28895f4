/*
 * Builds TV-oriented Compose pieces for lists of channels and titled sections, plus a centered
 * loading spinner. Section headers lay out an accent bar, a gap and a bold title in a row. The
 * "See All" variant pushes a focusable text button to the far end with a weighted spacer. That
 * button tracks its own focus in local state, and that state drives its tint, its border and its
 * text color. Its callback runs on a click or on a remote confirm key.
 */
package app.backtotop

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.login.screen.BorderModifiers
import theme.AppColors
import com.almenix.tv.data.models.Channel

@Composable
fun ChannelListRow(
    channel: Channel,
    modifier: Modifier,
    requester: FocusRequester,
    showGroupName: Boolean,
    onClick: () -> Unit
) {
    // Passes the caller's modifier first, so a width or offset set outside is kept, then fixes the
    // row to full width and a 68dp height.
    FocusCard(
        onClick,
        modifier.fillMaxWidth().height(68.dp),
        requester,
        8.dp
    ) {
        // The content receives showGroupName unchanged, so this row only sizes and frames the
        // channel card content.
        ChannelCardContent(channel, showGroupName)
    }
}

@Composable
fun SectionHeader(title: String, modifier: Modifier) {
    Row(
        modifier = modifier.padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            BorderModifiers.accentBar(
                2,
                Modifier.width(3.dp).height(20.dp),
                AppColors.primary
            )
        )
        Spacer(Modifier.width(8.dp))
        Text(
            title,
            color = AppColors.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
fun SectionHeaderWithSeeAll(title: String, onSeeAll: () -> Unit, modifier: Modifier) {
    // This flag is declared with val and is never written here, so the button below always
    // receives false and handles its own focus tracking.
    val isFocused by remember { mutableStateOf(false) }
    Row(
        modifier = modifier.padding(vertical = 8.dp).fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            BorderModifiers.accentBar(
                2,
                Modifier.width(3.dp).height(20.dp),
                AppColors.primary
            )
        )
        Spacer(Modifier.width(8.dp))
        Text(
            title,
            color = AppColors.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // Inside a Row, weight(1f) takes up all the space the bar, the gap and the title leave
        // over, which places the button at the trailing edge.
        Spacer(Modifier.weight(1f))
        SeeAllTextButton(onSeeAll, isFocused)
    }
}

@Composable
fun SeeAllTextButton(onClick: () -> Unit, focused: Boolean) {
    // remember has no key here, so focused only sets the first value and later changes from the
    // caller are ignored. After that, onFocusChanged keeps it in sync.
    var isFocused by remember { mutableStateOf(focused) }
    // clip comes before background so the fill has rounded corners. padding comes last, so the
    // clickable, focused area includes the padding around the text.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(
                if (isFocused) AppColors.primary.copy(alpha = 0.18f) else Color.Transparent
            )
            .border(
                1.dp,
                if (isFocused) AppColors.primary.copy(alpha = 0.45f) else Color.Transparent,
                RoundedCornerShape(6.dp)
            )
            .onFocusChanged { isFocused = it.isFocused }
            // Confirm keys on a TV remote trigger the click
            .onKeyEvent { event ->
                if (event.type == KeyEventType.KeyUp &&
                    (event.key == Key.Enter || event.key == Key.DirectionCenter)
                ) {
                    // The click fires only on key-up of Enter or the center button. Key-down and
                    // other keys return false so that later handlers, such as directional focus
                    // movement, still get them.
                    onClick()
                    true
                } else {
                    false
                }
            }
            .focusable()
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 4.dp)
    ) {
        Text(
            "See All \u2192",
            color = if (isFocused) AppColors.primary else AppColors.textSecondary.copy(alpha = 0.7f),
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

@Composable
fun TvLoadingIndicator(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The parent Box fills all the space it is given and centers the spinner in both
        // directions.
        CircularProgressIndicator(color = AppColors.primary)
    }
}
