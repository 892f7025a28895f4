/*
 * Renders a Search pill that reacts to focus and to remote keys. onFocusChanged feeds isFocused,
 * which recolours the fill, border, icon and label. onKeyEvent sits ahead of focusable in the
 * chain, so it sees keys while the pill holds focus. Enter or center runs onSearchClicked, Down
 * runs onFocusDown, and pointer clicks go through clickable. A caller passes its own
 * FocusRequester to focus the pill from elsewhere; the default one is local and cannot be reached
 * from outside.
 */
package app.solvitix

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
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
import theme.AppColors

/**
 * A pill-shaped search control driven by the D-pad: Enter or center triggers the search, Down
 * hands focus back through onFocusDown.
 */
@Composable
fun SearchIconButton(
    modifier: Modifier,
    onSearchClicked: () -> Unit,
    onFocusDown: () -> Unit,
    focusRequester: FocusRequester = remember { FocusRequester() },
) {
    // Set from onFocusChanged; it drives the fill, border and the icon and text alpha.
    var isFocused by remember { mutableStateOf(false) }
    // When focused the pill is a nearly opaque accent. When unfocused it is translucent black, so
    // it stays visible over whatever is drawn behind it.
    val containerColor = if (isFocused) AppColors.accent.copy(alpha = 0.9f) else Color.Black.copy(alpha = 0.55f)
    val shape = RoundedCornerShape(24.dp)
    // focusRequester comes before focusable so that requestFocus reaches this node's focus target.
    // Background and border come before padding so they cover the whole pill, padding included.
    Row(
        modifier = modifier
            .background(containerColor, shape)
            .border(1.5.dp, if (isFocused) AppColors.accent else Color.White.copy(alpha = 0.18f), shape)
            .focusRequester(focusRequester)
            .onFocusChanged { isFocused = it.isFocused }
            .onKeyEvent { keyEvent ->
                if (keyEvent.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Each press acts once, on key-down. Any other key returns false and falls through
                // to default handling, so Left, Right and Up still move focus as usual.
                when (keyEvent.key) {
                    // Enter and center are consumed here, so a key press reaches onSearchClicked
                    // through this path rather than through clickable.
                    Key.Enter, Key.DirectionCenter -> {
                        onSearchClicked()
                        true
                    }
                    // Down is consumed so default focus search does not also move focus after
                    // onFocusDown has run.
                    Key.DirectionDown -> {
                        onFocusDown()
                        true
                    }
                    else -> false
                }
            }
            .focusable()
            .clickable { onSearchClicked() }
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With focus, the icon and label use full iconActive. Without focus they dim to alpha 0.85
        // and 0.7. The content description lets accessibility services read the icon as Search.
        Icon(Icons.Rounded.Search, contentDescription = "Search", modifier = Modifier.size(20.dp), tint = if (isFocused) AppColors.iconActive else AppColors.iconActive.copy(alpha = 0.85f))
        Text("Search", color = if (isFocused) AppColors.iconActive else AppColors.iconActive.copy(alpha = 0.7f), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}
