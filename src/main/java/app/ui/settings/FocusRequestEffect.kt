/*
 * Asks for focus only while hasFocus reads false; any exception thrown by requestFocus is caught
 * and dropped.
 */
package app.ui.settings

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

internal suspend fun FocusRequestEffect(
    hasFocus: State<Boolean>,
    focusRequester: FocusRequester,
) {
    if (!hasFocus.value) {
        runCatching { focusRequester.requestFocus() }
    }
}
