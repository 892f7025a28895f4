/*
 * Handles keys while an import error is shown: back, enter or center on key-down clears the error
 * in the view model.
 */
package app.ui.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.almenix.tv.ui.settings.SettingsViewModel

class ImportErrorKeyHandler(
    private val viewModel: SettingsViewModel
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type == KeyEventType.KeyDown) {
            when (event.key) {
                Key.Back, Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                    viewModel.clearImportError()
                }
            }
        }
        // Every event, including key-ups and unmatched keys, is reported consumed, so none
        // propagate further.
        return true
    }
}
