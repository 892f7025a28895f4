/*
 * Draws a lazy-list item with a row of kids profile tabs and, below it, a Switch Profile button,
 * linked by one shared selection index. Each tab gets its focus requester from requesters by
 * position, plus callbacks that write its index into selectedIndex when it is focused, selected or
 * confirmed. The button owns focusRequester, which each tab's onKeyMove callback uses to move
 * focus to it. Pressing Up on the button sends focus back to the requester at selectedIndex, so
 * the last selected tab regains focus.
 */
package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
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
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors

class KidsHomeItemContent(
    private val compact: Boolean,
    private val focusRequester: FocusRequester,
    private val onKeyBack: Function0<Unit>,
    private val requesters: List<FocusRequester>,
    private val tabs: List<KidsTile>,
    private val onTabClick: Function1<KidsTile, Unit>,
    private val selectedIndex: MutableIntState
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope
    ) {
        // Compact layouts get a 20dp top inset, and other layouts get none.
        val modifier = Modifier.padding(top = if (compact) 20.dp else 0.dp)
        Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
                // Kids profile tabs
                Row(horizontalArrangement = Arrangement.spacedBy(24.dp), verticalAlignment = Alignment.CenterVertically) {
                    tabs.forEachIndexed { index, tile ->
                        val tabIdx = index
                        // A tile counts as selected when the shared index equals its position, so
                        // selectedIndex 1 highlights the second tile.
                        val isSelected = selectedIndex.intValue == tabIdx
                        val reqIndex = tabIdx
                        // requesters is indexed by tab position, so it must hold at least as many
                        // entries as tabs, or this lookup throws.
                        val tFocusReq = requesters[reqIndex]
                        // selectItem, onFocused and onConfirmByD all set the shared index to this
                        // tab's position. They differ only in their remember keys, so each one is
                        // rebuilt when its own keys change.
                        val selectItem = remember(tabIdx) { { selectedIndex.intValue = tabIdx } }
                        // Keyed on tile, so a changed tile at this position yields a new click
                        // lambda that passes the new tile.
                        val handleClick = remember(onTabClick, tile) { { onTabClick(tile) } }
                        val onFocused = remember(tabIdx, requesters) { { selectedIndex.intValue = tabIdx } }
                        val onConfirmByD = remember(tabIdx, tabs, requesters) { { selectedIndex.intValue = tabIdx } }
                        // Moves focus to the Switch Profile button, which holds focusRequester.
                        val onKeyMove = remember { { focusRequester.requestFocus() } }
                        YourFavoritesLabel(tile, isSelected, tFocusReq, selectItem, handleClick, onFocused, onConfirmByD, onKeyMove)
                    }

                }

                Spacer(modifier = Modifier.height(16.dp))

                // Switch Profile
                var switchFocused by remember { mutableStateOf(false) }
                // When focused, the button shows a 12% white fill, a 1.5dp border at 40% white and
                // accent text. When unfocused, it shows a transparent fill, a 1dp border at 8%
                // white and text at 35% white.
                val bgColor = if (switchFocused) Color.White.copy(alpha = 0.12f) else Color.Transparent
                val opacity = if (switchFocused) 0.4f else 0.08f
                val unfocusedColor = if (switchFocused) AppColors.Accent else Color.White.copy(alpha = 0.35f)
                val focusedModifier = Modifier.background(bgColor, RoundedCornerShape(20.dp))
                    .border(width = if (switchFocused) 1.5.dp else 1.dp, color = Color.White.copy(alpha = opacity), shape = RoundedCornerShape(20.dp))
                    .focusRequester(focusRequester)
                    .onFocusChanged { switchFocused = it.isFocused }
                // Confirm triggers the profile action, Up returns focus to the selected tile
                val onSwitchKey = remember(onKeyBack, requesters) {
                    { event: KeyEvent ->
                        if (event.type != KeyEventType.KeyDown) {
                            // Only key-down is handled, and key-up events return false so they
                            // pass on unconsumed.
                            false
                        } else {
                            when (event.key) {
                                Key.Enter, Key.DirectionCenter -> {
                                    // Returning true consumes the press so no other handler also
                                    // reacts to it.
                                    onKeyBack()
                                    true
                                }
                                Key.DirectionUp -> {
                                    // If selectedIndex has no matching requester, getOrNull yields
                                    // null and focus stays where it is, but the Up press is still
                                    // consumed.
                                    requesters.getOrNull(selectedIndex.intValue)?.requestFocus()
                                    true
                                }
                                else -> false
                            }
                        }
                    }
                }
                // The key handler and focusable come after focusRequester and onFocusChanged, so
                // both of those act on this focusable node. Padding comes last so the label sits
                // inside the border and background.
                val modifier = focusedModifier.onPreviewKeyEvent(onSwitchKey)
                    .focusable()
                    .padding(horizontal = 20.dp, vertical = 8.dp)
                Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
                        Text(text = "Switch Profile", color = unfocusedColor, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                    }

            }
    }
}
