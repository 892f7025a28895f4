/*
 * Empties the search query when an activating key goes down, keeping the view model and the local
 * text state in step.
 */
package search.overlay

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key
import com.almenix.tv.ui.search.SearchViewModel

class ClearSearchOnEnter(
    private val viewModel: SearchViewModel,
    private val queryState: MutableState<String>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        if (event.key == Key.Enter || event.key == Key.NumPadEnter || event.key == Key.DirectionCenter) {
            // Both are set, so the view model and the local text state agree. Setting only one
            // would leave the field and the search query showing different text.
            viewModel.setQuery("")
            queryState.value = ""
            return true
        }
        return false
    }
}
