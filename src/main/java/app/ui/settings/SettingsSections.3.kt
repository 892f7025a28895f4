package app.ui.settings

import theme.AppColors
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ─── EPG BUTTON CONTAINER (ROW PARAMETERS) ────────────────────────────

@Composable
fun EpgButtonRow(list: List<ActionButton>) {
    // An empty list draws nothing and takes no focus.
    if (list.isEmpty()) return
    // selIdx is not reset when the list changes, so it can end up outside list.indices; the Enter
    // branch checks this before indexing.
    var selIdx by remember { mutableIntStateOf(0) }
    var active by remember { mutableStateOf(false) }

    // Left/right move the highlighted button, center/enter triggers it
    val btnRow: (KeyEvent) -> Boolean = remember(list) {
        { event ->
            if (event.type != KeyEventType.KeyDown) false
            else when (event.key) {
                // Movement stops at both ends instead of wrapping; returning false lets the key
                // event propagate so focus can leave the row.
                Key.DirectionLeft -> if (selIdx > 0) { selIdx--; true } else false
                Key.DirectionRight -> if (selIdx < list.lastIndex) { selIdx++; true } else false
                Key.DirectionCenter, Key.Enter ->
                    if (selIdx in list.indices && list[selIdx].enabled) {
                        list[selIdx].onClick(); true
                    } else false
                else -> false
            }
        }
    }

    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top,
        modifier = Modifier.onFocusChanged { active = it.isFocused }.onKeyEvent(btnRow).focusable()) {
        list.forEachIndexed { idx, btn ->
            val isFocused = active && idx == selIdx
            val baseMod = if (isFocused) Modifier.background(AppColors.accent, RoundedCornerShape(6.dp))
                              .border(2.dp, AppColors.accent, RoundedCornerShape(6.dp))
                          else Modifier.border(1.dp, Color.White.copy(alpha = 0.15f), RoundedCornerShape(6.dp))

            Box(Modifier.then(baseMod).padding(horizontal = 14.dp, vertical = 7.dp), Alignment.TopStart) {
                // A focused disabled button keeps the primary colour at half alpha, so the
                // highlight stays visible while showing it cannot be triggered.
                Text(btn.label, color = when { isFocused && btn.enabled -> AppColors.primary; isFocused -> AppColors.primary.copy(alpha = 0.5f)
                    !btn.enabled -> AppColors.muted.copy(alpha = 0.4f); else -> AppColors.muted.copy(alpha = 0.8f) }, fontSize = 12.sp, fontWeight = if (isFocused) FontWeight.Bold else FontWeight.Medium)
            }
        }
    }
}
