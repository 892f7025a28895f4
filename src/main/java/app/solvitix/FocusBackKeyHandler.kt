package app.solvitix

import android.view.KeyEvent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.nativeKeyEvent

/**
 * Handles Back as a staged exit. With search open and index 1 selected, it first clears the query.
 * With search open at any other index, it closes search. Only when search is closed does it call
 * onBack.
 */
class FocusBackKeyHandler(
    private val onBack: () -> Unit,
    private val isSearchOpen: androidx.compose.runtime.MutableState<Boolean>,
    private val selectedIndex: androidx.compose.runtime.MutableIntState,
    private val queryText: androidx.compose.runtime.MutableState<String>,
    private val pendingText: androidx.compose.runtime.MutableState<String>,
    private val focusRequester: FocusRequester
) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {
    override fun invoke(keyEvent: androidx.compose.ui.input.key.KeyEvent): Boolean {
        val native = keyEvent.nativeKeyEvent
        if (native.action == KeyEvent.ACTION_DOWN && native.keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSearchOpen.value) {
                // From index 1, one press resets to index 0 and empties both strings, so a second
                // press is needed to close search.
                if (selectedIndex.intValue == 1) {
                    selectedIndex.intValue = 0
                    queryText.value = ""
                    pendingText.value = ""
                } else {
                    isSearchOpen.value = false
                    // Failures from requestFocus are ignored, and search still counts as closed.
                    runCatching { focusRequester.requestFocus() }
                }
            } else {
                onBack.invoke()
            }
            return true
        }
        return false
    }
}
