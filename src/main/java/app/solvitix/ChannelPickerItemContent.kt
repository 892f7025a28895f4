/*
 * Lazy-list item content that renders channelNames[index] through channelPickerRow, passing null
 * as the second argument and marking the row selected when index equals selectedIndex.
 */
package app.solvitix

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

class ChannelPickerItemContent(
    val channelNames: List<String>,
    val accentColor: Long,
    val selectedIndex: MutableIntState
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        channelPickerRow(
            channelNames[index],
            null,
            index == selectedIndex.intValue,
            accentColor
        )
    }
}
