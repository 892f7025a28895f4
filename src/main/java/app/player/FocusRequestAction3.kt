package app.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.focus.FocusRequester

/**
 * The RowScope receiver only limits where this can be called; the body does not use it.
 */
fun RowScope.focusRequestAction(focusRequester: FocusRequester): () -> Unit = {
    // Focus requests can fail while the target is not attached yet; such failures are ignored
    runCatching { focusRequester.requestFocus() }
}
