/*
 * Draws a focusable 90 by 80 dp tile reading "Clear" over "All" as a lazy list item. Focus is
 * tracked in local remembered state and switches the background, border and text colours. Key
 * presses go through KeyEventHandler4: Enter or center confirms, Back leaves, Left moves focus and
 * the other arrows are swallowed.
 */
package app.player

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import theme.AppColors

class HistoryClearItem(
    private val onConfirm: () -> Unit,
    private val onBack: () -> Unit,
    private val focusManager: FocusManager,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope) {
        // Starts unfocused on every new composition of the item, and only onFocusChanged below
        // updates it.
        var isFocused by remember { mutableStateOf(false) }
        // Focused tiles fill with a mostly opaque red, while unfocused ones are nearly transparent
        // white.
        val bg = if (isFocused) {
            Color(0xFFFF5252).copy(alpha = 0.85f)
        } else {
            Color.White.copy(alpha = 0.06f)
        }
        val modifier = Modifier.width(90.dp).height(80.dp)
        val borderColor = if (isFocused) {
            AppColors.Highlight
        } else {
            Color.White.copy(alpha = 0.1f)
        }
        // Keyed on the three inputs, so the handler is rebuilt only when one of them changes and
        // not on every focus recomposition.
        val keyHandler = remember(onConfirm, onBack, focusManager) {
            KeyEventHandler4(
                onEnter = onConfirm,
                onBack = onBack,
                focusManager = focusManager
            )
        }
        // onFocusChanged and onKeyEvent sit before focusable so they wrap it. The first sees this
        // tile's own focus, and the second receives keys while the tile is focused. Moved after
        // it, neither would react to this tile.
        val modifier2 = modifier
            .background(bg, RoundedCornerShape(8.dp))
            .border(1.dp, borderColor, RoundedCornerShape(8.dp))
            .onFocusChanged { isFocused = it.isFocused }
            .onKeyEvent(keyHandler)
            .focusable()
        Box(
            modifier = modifier2,
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val text = "Clear"
                // On the red focused background the text takes the highlight colour, and red text
                // marks the tile when it is unfocused.
                val textColor = if (isFocused) {
                    AppColors.Highlight
                } else {
                    Color(0xFFFF5252)
                }
                Text(
                    text = text,
                    color = textColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                val text2 = "All"
                val textColor2 = if (isFocused) {
                    AppColors.Highlight
                } else {
                    Color(0xFFFF5252)
                }
                Text(text = text2, color = textColor2, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
