/*
 * Puts a fixed query into the search when an activating key goes down, for example a chosen recent
 * search, and updates the visible text to match.
 */
package search.overlay

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.almenix.tv.ui.search.SearchViewModel

internal class SetQueryOnEnter(
    private val viewModel: SearchViewModel,
    private val query: String,
    private val queryState: MutableState<String>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        if (event.key == Key.Enter || event.key == Key.NumPadEnter || event.key == Key.DirectionCenter) {
            // The view model's setQuery is called before the local text state changes. Both get
            // the same string, so the field shows exactly what is searched.
            viewModel.setQuery(query)
            queryState.value = query
            return true
        }
        return false
    }
}
