/*
 * Picks a focus target after a short pause, based on player or search UI state. Each function
 * suspends on delay before requesting focus and wraps requestFocus in runCatching, so a failed
 * request is dropped rather than thrown.
 */
package app.player

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import search.overlay.SearchState

/** Oynatıcı durumuna göre kısa bir gecikmeden sonra odağı ilgili öğeye verir; bazı paneller açıkken odağa dokunmaz. */
internal suspend fun CoroutineScope.requestFocusAfterDelay(
    state: State<PlayerUiState>,
    primaryRequester: FocusRequester,
    fallbackRequester: FocusRequester
) {
    // The order of branches sets priority. For example, if showError and showSettings are both
    // true, the error branch runs. If showSettings and showChannelPanel are both true, nothing is
    // focused.
    when {
        state.value.showError -> {
            delay(50)
            runCatching { primaryRequester.requestFocus() }
        }
        // While these panels are open, focus is left wherever it is.
        state.value.showSettings || state.value.showAudioPanel || state.value.showCatchupPanel -> Unit
        state.value.showChannelPanel || state.value.showChannelHistory -> {
            delay(50)
            runCatching { primaryRequester.requestFocus() }
        }
        state.value.controlsVisible -> {
            // Visible controls wait 260 ms instead of 50 before the fallback target gets focus.
            delay(260)
            runCatching { fallbackRequester.requestFocus() }
        }
        else -> {
            delay(50)
            runCatching { primaryRequester.requestFocus() }
        }
    }
}

/** Arama metni değişince player odak alanını güncelle. */
internal suspend fun CoroutineScope.requestFocusByQuery(
    state: State<SearchState>,
    primaryRequester: FocusRequester,
    fallbackRequester: FocusRequester
) {
    // State is read after the pause, so the branch reflects the search state 80 ms later, not at
    // the call.
    delay(80)
    // The primary target is used only when there is both a query and at least one result. An empty
    // query or no results sends focus to the fallback.
    if (state.value.query.isNotEmpty() && state.value.results.isNotEmpty()) {
        runCatching { primaryRequester.requestFocus() }
    } else {
        runCatching { fallbackRequester.requestFocus() }
    }
}
