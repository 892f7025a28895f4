/*
 * Builds a focusable text button for returning to the top, plus list and grid extensions that
 * append one back-to-top item once there are more than 20 entries. The button tracks its own focus
 * to pick its colour, weight and outline. It passes key presses to EnterKeyHandler, which on Enter
 * or centre runs onEnter, then onBackToTop, then requests focus on requester.
 */
package app.backtotop

import app.player.FocusRequestAction
import app.player.PlayerOverlayContent
import theme.AppColors

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import androidx.compose.material3.Text

/**
 * TV-safe "Back to Top" button.
 *
 * - Focusable on TV
 * - ENTER / DPAD CENTER triggers action
 */
@Composable
fun BackToTopButton(
    text: String,
    onEnter: suspend () -> Unit,
    requester: FocusRequester,
    onBackToTop: () -> Unit,
) {

    // This scope runs the suspend onEnter call. Coroutines launched from key presses are cancelled
    // when the button leaves composition.
    val scope = rememberCoroutineScope()
    // Only onFocusChanged below sets this, and it drives every focus-dependent style of the
    // button.
    var isFocused by remember { mutableStateOf(false) }

    // Unfocused text uses the theme text colour at 35% alpha, so the focused button stands out.
    val textColor = if (isFocused)
        AppColors.focusedText
    else
        AppColors.text.copy(alpha = 0.35f)

    val fontWeight = if (isFocused)
        FontWeight.Medium
    else
        FontWeight.Normal

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {


        // Background and border come before padding so they cover the padded area. onFocusChanged
        // sits before focusable so it sees that node's focus changes.
        Text(
            text = text,
            color = textColor,
            fontSize = 11.sp,
            fontWeight = fontWeight,
            modifier = Modifier
                .background(
                    if (isFocused) Color.White.copy(alpha = 0.1f) else Color.Transparent,
                    RoundedCornerShape(4.dp)
                )
                .then(
                    if (isFocused)
                        Modifier.border(1.dp, Color.White.copy(alpha = 0.3f), RoundedCornerShape(4.dp))
                    else
                        Modifier
                )
                .padding(horizontal = 12.dp, vertical = 4.dp)
                .onFocusChanged {
                    isFocused = it.isFocused
                }
                .onKeyEvent(
                    remember(scope, onEnter, onBackToTop, requester) {
                        // Keyed on all four inputs, so recompositions reuse one handler until any
                        // of them changes.
                        EnterKeyHandler(scope, onEnter, onBackToTop, requester)
                    }
                )
                .focusable()
        )
    }
}

/**
 * Passes id (default -1), listState, requester and callback straight to PlayerOverlayContent.
 */
fun LazyListScope.addBackToTop(
    size: Int,
    listState: LazyListState,
    id: Int = -1,
    requester: FocusRequester? = null,
    callback: FocusRequestAction? = null,
) {
    // The threshold is strict: size 21 adds the item, while size 20 or less adds nothing.
    if (size > 20) {
        // The fixed key keeps the item's identity stable across data updates, and no other item in
        // the same list may use it.
        item(key = "__back_to_top__") {
            PlayerOverlayContent(
                numberToPress = id,
                listState,
                requester,
                callback
            )
        }
    }
}

fun LazyGridScope.addBackToTopGrid(
    size: Int,
    gridState: LazyGridState,
    requester: FocusRequester?,
) {
    if (size > 20) {
        // Occupies a single cell rather than the full row.
        item(
            key = "__back_to_top__",
            span = { GridItemSpan(1) } // Spans only one column
        ) {
            BackToTopGridItem(
                gridState, // Pass the grid state
                requester,
            )
        }
    }
}
