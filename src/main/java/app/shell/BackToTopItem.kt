/*
 * Draws a centered, focusable "Back to Top" label for a lazy list and sends its key presses to
 * RecordingsKeyHandler in its scope-based mode. A local focused flag, set by onFocusChanged,
 * drives the text colour, weight, background and border together. On center or Enter the handler
 * sets selectedIndex to 0, scrolls listState to item 0 and then requests focus on focusRequester.
 * Down, left and right are consumed, while up is left for normal focus movement.
 */
package app.shell

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import androidx.compose.material3.Text

@Composable
fun LazyItemScope.BackToTopItem(
    listState: LazyListState,
    selectedIndex: MutableIntState,
    focusRequester: FocusRequester,
) {
    // Key handling runs outside composition, so the suspending scroll needs this composition-bound
    // scope to launch in.
    val scope = rememberCoroutineScope()
    // Starts unfocused; only onFocusChanged below writes it, and every focus-dependent style reads
    // it.
    var focused by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.Center,
    ) {
        Text(
            text = "↑  Back to Top",
            color = if (focused) AppColors.highlight else AppColors.text.copy(alpha = 0.35f),
            fontSize = 11.sp,
            fontWeight = if (focused) FontWeight.Medium else FontWeight.Normal,
            modifier = Modifier
                .background(
                    if (focused) Color.White.copy(alpha = 0.1f) else Color.Transparent,
                    RoundedCornerShape(4.dp),
                )
                .then(
                    if (focused) Modifier.border(1.dp, Color.White.copy(alpha = 0.3f), RoundedCornerShape(4.dp))
                    else Modifier
                )
                .padding(horizontal = 12.dp, vertical = 4.dp)
                .onFocusChanged { focused = it.isFocused }
                .onKeyEvent(remember(scope, listState) {
                    // Remembered with scope and listState as keys, so the handler is rebuilt only
                    // when one of those two changes.
                    RecordingsKeyHandler(scope, selectedIndex, listState, focusRequester)
                })
                .focusable(),
        )
    }
}
