package app.player

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/** Runs [onBack] when the Back key goes down and consumes that event. */
class BackKeyHandler2(
    private val onBack: () -> Unit,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        // Only key-down is matched, so the matching key-up returns false and passes on.
        if (event.type == KeyEventType.KeyDown && event.key == Key.Back) {
            onBack.invoke()
            // Returning true stops other handlers from also acting on this Back press.
            return true
        }
        return false
    }
}
