/*
 * Handles key-down events for the content shell by writing shared Compose state and launching
 * focus retries rather than navigating itself. Menu opens the picker on home, movies or series
 * when no detail is open; other keys act only in CONTENT with no detail open, where Back and Left
 * are consumed and all other keys pass on.
 */
package app.solvitix

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import app.ui.profile.PickerNavState
import kotlinx.coroutines.launch

class ShellKeyHandler2(
    val isDetailOpen: Boolean,
    val isRootLevel: Boolean,
    val scope: kotlinx.coroutines.CoroutineScope,
    val section: androidx.compose.runtime.MutableState<ContentTab>,
    val pickerVisible: androidx.compose.runtime.MutableState<Boolean>,
    val uiState: androidx.compose.runtime.MutableState<ScreenState>,
    val focusedIndex: androidx.compose.runtime.MutableIntState,
    val reloadCount: androidx.compose.runtime.MutableIntState,
    val pickerState: androidx.compose.runtime.MutableState<PickerNavState>,
    val loadRequested: androidx.compose.runtime.MutableState<Boolean>,
    val focusRequester: FocusRequester,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        if (event.key == Key.Menu
            && section.value in listOf(ContentTab.HOME, ContentTab.MOVIES, ContentTab.SERIES)
            && !pickerVisible.value
            && !isDetailOpen
        ) { pickerVisible.value = true; return true }
        // Outside CONTENT, such as after NAV is set below, keys fall through to other handlers.
        if (uiState.value != ScreenState.CONTENT) return false
        if (isDetailOpen) return false
        return if (event.key == Key.Back) {
            when {
                // At root level, Back from any tab but HOME jumps to HOME with focus on the first
                // item and reloadCount bumped; on HOME it sets the picker state instead.
                isRootLevel && section.value != ContentTab.HOME -> {
                    section.value = ContentTab.HOME; focusedIndex.intValue = 0; reloadCount.intValue++
                }
                isRootLevel -> pickerState.value = PickerNavState.PICKER
                // Grouped tabs and LIVE mark a load as requested, never clearing the flag here,
                // and launch a FocusRequestRetry on focusRequester; any other tab hands control to
                // NAV.
                section.value in groupedTabs || section.value == ContentTab.LIVE -> {
                    if (!loadRequested.value) loadRequested.value = true
                    scope.launch(block = FocusRequestRetry(focusRequester, 7))
                }
                else -> uiState.value = ScreenState.NAV
            }
            true
        } else if (event.key == Key.DirectionLeft) {
            // Left is consumed even at root level, where it does nothing.
            if (!isRootLevel) {
                when {
                    section.value in groupedTabs || section.value == ContentTab.LIVE -> {
                        if (!loadRequested.value) loadRequested.value = true
                        scope.launch(block = FocusRequestRetry(focusRequester, 8))
                    }
                    else -> uiState.value = ScreenState.NAV
                }
            }
            true
        } else false
    }
}
