/*
 * Handles key presses for a control: an activating key on a remote or keyboard clears the view
 * model's recent searches.
 */
package search.overlay

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.almenix.tv.ui.search.SearchViewModel

internal class ClearRecentsOnEnter(
    private val viewModel: SearchViewModel,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Key-up events are ignored, so one press clears once; returning false lets other handlers
        // see the event.
        if (event.type != KeyEventType.KeyDown) return false
        if (event.key == Key.Enter || event.key == Key.NumPadEnter || event.key == Key.DirectionCenter) {
            viewModel.clearRecentSearches()
            return true
        }
        return false
    }
}
