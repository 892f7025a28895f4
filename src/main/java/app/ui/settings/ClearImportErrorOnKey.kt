/*
 * A key-down of Enter, NumPadEnter, DirectionCenter or Back clears the view model's import error;
 * every event is reported as consumed.
 */
package app.ui.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.almenix.tv.ui.settings.SettingsViewModel

class ClearImportErrorOnKey(
    private val viewModel: SettingsViewModel,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Returning true here swallows key-up events as well, so none of them reach other
        // handlers.
        if (event.type != KeyEventType.KeyDown) return true
        when (event.key) {
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> viewModel.clearImportError()
            Key.Back -> viewModel.clearImportError()
            else -> Unit
        }
        return true
    }
}
