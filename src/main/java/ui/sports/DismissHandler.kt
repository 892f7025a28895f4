/*
 * Handles keys for the reminder banner. A key-down of Enter, D-pad center, numpad Enter or Back
 * dismisses the banner through the view model, and every other event passes through unhandled.
 */
package ui.sports

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key
import com.almenix.tv.ui.sports.SportsViewModel

class DismissHandler(private val viewModel: SportsViewModel) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Enter/Back только закрывают баннер (НЕ играет трансляцию!)
        return if (event.type == KeyEventType.KeyDown && (event.key == Key.Enter || event.key == Key.DirectionCenter || event.key == Key.NumPadEnter || event.key == Key.Back)) {
            viewModel.dismissReminderBanner()
            // Returning true consumes the key, so it does not also reach the focused item.
            true
        } else { false }
    }
}
