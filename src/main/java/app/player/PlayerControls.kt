/*
 * Provides player control widgets for a D-pad driven screen: a round focusable icon button with a
 * caption, a VOD progress row, and a millisecond-to-clock formatter. The progress row uses the
 * formatter for both of its time labels. The button keeps its own focus flag in remembered state
 * and restyles its background, border, icon tint and caption from that flag, so callers never pass
 * focus in. The progress row holds no state and redraws from whatever position and duration it is
 * given on each recomposition.
 */
package app.player

import theme.AppColors
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object PlayerControls {
    /**
     * Circular button that runs onClick on Enter, D-pad center or numpad Enter while it holds
     * focus, with its contentDescription repeated as a small caption underneath.
     */
    @Composable
    fun ControlIconButton(
        imageVector: ImageVector,
        contentDescription: String,
        size: Dp = 44.dp,
        tint: Color = AppColors.textPrimary,
        enabled: Boolean = true,
        onClick: () -> Unit,
    ) {
        // Remembered per call site, so each button tracks its own focus across recompositions; it
        // stays false until the focus system reports focus.
        val isFocused = remember { mutableStateOf(false) }

        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // onFocusChanged and onKeyEvent sit before focusable() in the chain, so they observe
            // and receive events for this Box's focus target. Background, border width and border
            // color are all chosen from the same focus flag, so the ring and fill change together.
            Box(
                modifier = Modifier
                    .size(size)
                    .background(
                        color = if (isFocused.value) AppColors.accent else Color.White.copy(alpha = 0.08f),
                        shape = CircleShape,
                    )
                    .border(
                        width = if (isFocused.value) 2.5.dp else 1.dp,
                        color = if (isFocused.value) AppColors.accent else Color.White.copy(alpha = 0.15f),
                        shape = CircleShape,
                    )
                    .onFocusChanged { isFocused.value = it.isFocused }
                    .onKeyEvent { event ->
                        if (event.type == KeyEventType.KeyDown &&
                            (event.key == Key.Enter || event.key == Key.DirectionCenter || event.key == Key.NumPadEnter)
                        ) {
                            // Only a KeyDown reaches here, so one press fires a single click
                            // rather than a second one on KeyUp; returning true consumes the
                            // event.
                            onClick()
                            true
                        } else {
                            // Every other key, including the KeyUp of the same press and the arrow
                            // keys, returns false so focus navigation still receives it.
                            false
                        }
                    }
                    .focusable(),
                contentAlignment = Alignment.Center,
            ) {
                // The icon is half the circle's size: 22dp in the default 44dp button. When
                // focused, its tint is replaced by AppColors.onAccent.
                Icon(
                    imageVector = imageVector,
                    contentDescription = contentDescription,
                    modifier = Modifier.size(size * 0.5f),
                    tint = if (isFocused.value) AppColors.onAccent else tint,
                )
            }
            // The caption is capped at 56dp and one line, so a long description is cut off rather
            // than widening the control.
            Text(
                text = contentDescription,
                color = if (isFocused.value) AppColors.accent else AppColors.textPrimary.copy(alpha = 0.7f),
                fontSize = 9.sp,
                fontWeight = if (isFocused.value) FontWeight.SemiBold else FontWeight.Normal,
                textAlign = TextAlign.Center,
                maxLines = 1,
                modifier = Modifier.widthIn(max = 56.dp),
            )
        }
    }

    /** VOD progress: elapsed time, a bar filled by the played fraction, and the total time. */
    @Composable
    fun SeekBar(currentPosition: Long, duration: Long) {
        // The played fraction is clamped to 0..1, so a position past the end still draws a full
        // bar. For example, 30000 of 120000 ms gives 0.25.
        val progress = (currentPosition.toFloat() / duration.toFloat()).coerceIn(0f, 1f)
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(formatDuration(currentPosition), color = AppColors.textPrimary, fontSize = 11.sp)
            // weight(1f) gives the track whatever width is left between the two time labels.
            Box(Modifier.weight(1f).height(4.dp).background(Color.White.copy(alpha = 0.15f), RoundedCornerShape(2.dp))) {
                // The fill takes the progress share of the track's width, so 0.25 covers a quarter
                // of it.
                Box(Modifier.fillMaxWidth(progress).fillMaxHeight().background(AppColors.accent, RoundedCornerShape(2.dp)))
            }
            Text(formatDuration(duration), color = AppColors.textPrimary.copy(alpha = 0.7f), fontSize = 11.sp)
        }
    }

    /**
     * Integer division drops any sub-second remainder, and the hours field appears only from one
     * full hour up. For example, 3725000 ms gives 1:02:05, 65000 ms gives 1:05, and 1999 ms gives
     * 0:01.
     */
    fun formatDuration(ms: Long): String {
        val totalSeconds = ms / 1000
        val hours = totalSeconds / 3600
        // Minutes come from what is left after whole hours, so they stay in 0..59 and print
        // zero-padded beside the hours.
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            "%d:%02d:%02d".format(hours, minutes, seconds)
        } else {
            "%d:%02d".format(minutes, seconds)
        }
    }

}
