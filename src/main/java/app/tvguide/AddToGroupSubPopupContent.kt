/*
 * Draws a bordered, scrollable popup for putting one channel into groups. It lists a header, the
 * channel name, a toggle row per group, a "New Custom Group" row and a "Done" row. The popup holds
 * no focus index of its own: it reads the caller's selectedIndex and groupCheckedState on every
 * recomposition to choose each row's highlight and check mark. Key presses go to a
 * GroupNameKeyHandler built from the same callbacks and state holders, so the caller owns all
 * state and passes in the focus requester and scroll state.
 */
package app.tvguide

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import theme.AppColors

/**
 * Composable for the Add to Group sub-popup.
 *
 * Shows a header, the channel name, one toggle row per group, a
 * "New Custom Group" row and a "Done" row. The rows are indexed in that
 * order against [selectedIndex] to mark the focused one.
 */
@Composable
fun AddToGroupSubPopupContent(
    focusRequester: FocusRequester,
    onGroupSelect: () -> Unit,
    channelId: Int,
    groupNames: List<String>,
    onGroupToggle: (String) -> Unit,
    groupCheckedState: MutableState<Map<String, Boolean>>,
    onNewGroupClick: () -> Unit,
    scrollState: androidx.compose.foundation.ScrollState,
    newGroupName: MutableState<String>,
    selectedIndex: MutableIntState,
    channelName: String,
) {
    // The accent is read once per composition and shared by the header dot, the separator and the
    // group and "New Custom Group" rows, so they stay the same colour.
    val accent = AppColors.accent()

    // The handler is rebuilt only when one of these keys changes. newGroupName and selectedIndex
    // are handed over as state objects, not values, so the remembered handler holds the same
    // holders this composable reads.
    val keyHandler = remember(
        onGroupSelect,
        channelId,
        groupNames,
        onGroupToggle,
        groupCheckedState,
        onNewGroupClick,
    ) {
        // Named arguments keep the call independent of the handler's parameter order.
        GroupNameKeyHandler(
            onGroupSelect = onGroupSelect,
            channelId = channelId,
            groupNames = groupNames,
            onGroupToggle = onGroupToggle,
            onNewGroupClick = onNewGroupClick,
            newGroupName = newGroupName,
            selectedIndex = selectedIndex,
            groupCheckedState = groupCheckedState,
        )
    }

    // "Done" row sits BELOW the group list + "New Custom Group" row.
    // Total navigable rows: groupNames.size (toggle) + 1 (new) + 1 (done).
    Column(
        modifier = Modifier
            .widthIn(max = 280.dp)
            .heightIn(max = 380.dp)
            .background(Color(0xFF12122A), RoundedCornerShape(12.dp))
            .border(1.5.dp, accent.copy(alpha = 0.55f), RoundedCornerShape(12.dp))
            .padding(12.dp)
            .focusRequester(focusRequester)
            .onKeyEvent(keyHandler)
            .focusable()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Reading intValue here makes the Column recompose whenever the focus index changes. With
        // three groups, 0 to 2 are group rows, 3 is "New Custom Group" and 4 is "Done". A value
        // outside 0 to groupNames.size + 1 highlights no row.
        val sel = selectedIndex.intValue

        // Header — tiny accent dot + "Add to group"
        Row(verticalAlignment = Alignment.CenterVertically) {
            // RoundedCornerShape(50) means 50 percent corners, which turns the 6 dp square into a
            // circle.
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .background(accent, RoundedCornerShape(50))
            )
            // Leaves a gap between the dot and the title.
            Spacer(modifier = Modifier.width(6.dp))
            // The title is a fixed string and does not depend on channelId or channelName.
            Text(
                text = "Add to group",
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }

        // Channel name subtext
        Text(
            text = channelName,
            color = Color.White.copy(alpha = 0.55f),
            fontSize = 10.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // Subtle separator under header
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(accent.copy(alpha = 0.2f))
        )

        // Group rows — pill highlight + checkbox symbol + accent focused border
        groupNames.forEachIndexed { i, group ->
            val isFocused = i == sel
            // Comparing with true treats a group that is missing from the map, or mapped to false,
            // as unchecked.
            val isChecked = groupCheckedState.value[group] == true
            // Focus is tested first, so a row that is both focused and checked gets the stronger
            // 0.25 fill and not the 0.08 checked tint.
            val rowBg = when {
                // This is the strongest fill in the list and marks where the key handler's
                // selection is.
                isFocused -> accent.copy(alpha = 0.25f)
                // Checked rows that are not focused keep a faint tint, so the current memberships
                // stay visible while the user moves through the list.
                isChecked -> accent.copy(alpha = 0.08f)
                else -> Color.Transparent
            }
            // The focused row gets a thicker border as well as a new colour, so it stands out even
            // where the accent is pale.
            val borderW = if (isFocused) 1.5.dp else 1.dp
            // Uses the same focus-first order as rowBg, so fill and border always agree on which
            // state wins.
            val borderClr = when {
                // A full-strength border goes only on the row at index sel.
                isFocused -> accent
                // Checked rows get a half-strength border with no focus.
                isChecked -> accent.copy(alpha = 0.35f)
                else -> Color.Transparent
            }
            // The background is drawn before the border and padding, so the fill reaches under the
            // border and the padding stays inside the pill.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        rowBg,
                        RoundedCornerShape(6.dp)
                    )
                    .border(borderW, borderClr, RoundedCornerShape(6.dp))
                    .padding(horizontal = 8.dp, vertical = 5.dp)
            ) {
                // Centres the symbol and the name on one line, because the symbol font is larger
                // than the name font.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // ✓ when checked, ○ otherwise
                    val symbol = if (isChecked) "✓" else "○"
                    // The symbol is drawn bigger than the 11 sp name so the checked state can be
                    // read at a distance.
                    Text(
                        symbol,
                        modifier = Modifier.padding(end = 8.dp),
                        color = if (isChecked) accent else Color.White.copy(alpha = 0.55f),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Ellipsis with maxLines = 1 keeps a long group name to one line inside the
                    // 280 dp width.
                    Text(
                        text = group,
                        color = if (isFocused) Color.White else Color.White.copy(alpha = 0.85f),
                        fontSize = 11.sp,
                        fontWeight = if (isFocused) FontWeight.Bold else FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }

        // "New Custom Group" row
        val newIdx = groupNames.size
        // newIdx comes straight after the last group index, so with no groups this row is index 0
        // and "Done" is index 1.
        val newFocused = sel == newIdx
        // This row always has a faint accent fill, even with no focus, so it reads as an action
        // and not as a group.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    accent.copy(alpha = if (newFocused) 0.25f else 0.06f),
                    RoundedCornerShape(6.dp)
                )
                .border(
                    if (newFocused) 1.5.dp else 1.dp,
                    if (newFocused) accent else accent.copy(alpha = 0.3f),
                    RoundedCornerShape(6.dp)
                )
                .padding(horizontal = 8.dp, vertical = 6.dp)
        ) {
            // Lines up the plus sign and the label on one line.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The plus sign switches to white when the row has focus, so it does not blend
                // into the 0.25 accent fill.
                Text(
                    "+",
                    modifier = Modifier.padding(end = 6.dp),
                    color = if (newFocused) Color.White else accent,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                // The label is semi-bold when the row has no focus, so it still stands out from
                // the normal-weight group names.
                Text(
                    text = "New Custom Group",
                    color = if (newFocused) Color.White else Color.White.copy(alpha = 0.85f),
                    fontSize = 11.sp,
                    fontWeight = if (newFocused) FontWeight.Bold else FontWeight.SemiBold,
                )
            }
        }

        // "Done" row
        val doneIdx = groupNames.size + 1
        // doneIdx is always the last index, groupNames.size + 1.
        val doneFocused = sel == doneIdx
        // The row uses white instead of the accent, which sets it apart from the group rows as the
        // way to close the popup.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Color.White.copy(alpha = if (doneFocused) 0.18f else 0.06f),
                    RoundedCornerShape(6.dp)
                )
                .border(
                    if (doneFocused) 1.5.dp else 1.dp,
                    Color.White.copy(alpha = if (doneFocused) 0.55f else 0.15f),
                    RoundedCornerShape(6.dp)
                )
                .padding(vertical = 7.dp),
            contentAlignment = Alignment.Center
        ) {
            // The label is centred by contentAlignment, while the rows above are left-aligned.
            Text(
                "Done",
                color = if (doneFocused) Color.White else Color.White.copy(alpha = 0.7f),
                fontSize = 11.sp,
                fontWeight = if (doneFocused) FontWeight.Bold else FontWeight.Medium
            )
        }
    }
}
