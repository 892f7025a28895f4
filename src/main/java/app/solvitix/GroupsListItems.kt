/*
 * Renders one row of a lazy groups list by index, picking a header, a group row or a create row
 * from the row's type. A row shows focus only while editing is on and its index matches the shared
 * selectedIndex. Click handlers are remembered, so they survive recomposition and are rebuilt when
 * the row or callback changes.
 */
package app.solvitix

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import player.RowClickAction

class GroupsListItems(
    val rows: List<ListItem>,
    val accentColor: Long,
    val selectedKey: String?,
    val customKeys: List<String>,
    val pinnedKeys: Set<String>,
    val onSelect: (String) -> Unit,
    val onCreate: () -> Unit,
    val editing: MutableState<Boolean>,
    val selectedIndex: MutableIntState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // rows[index] throws if index is outside rows, so the caller's item count must equal
        // rows.size.
        when (val row = rows[index]) {
            is HeaderItem -> GroupHeader(row.title, accentColor)
            is GroupItem -> {
                val focused = editing.value && row.index == selectedIndex.intValue
                val selected = row.key == selectedKey
                // custom lists take precedence over pinned groups
                val badge = if (customKeys.contains(row.key)) GroupBadge.CUSTOM else if (pinnedKeys.contains(row.key)) GroupBadge.PINNED else GroupBadge.NONE
                val onClick = remember(row, onSelect) { RowClickAction(row, onSelect, selectedIndex, 13) }
                GroupRow(row.key, row.count, focused, selected, accentColor, badge, onClick)
            }
            is CreateItem -> {
                val focused = editing.value && row.index == selectedIndex.intValue
                val onClick = remember(row, onCreate) { RowClickAction(row, onCreate, selectedIndex, 14) }
                CreateGroupRow(accentColor, onClick, focused)
            }
        }
    }
}
