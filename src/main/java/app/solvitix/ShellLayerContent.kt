/*
 * Composable content for an animated layer that shows the search overlay over the shell. It wires
 * the overlay to two remembered handlers, one built from the detail view model with rail,
 * selection and searching state, the other from the focus-change state, and narrows results to the
 * currently selected section.
 */
package app.solvitix

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.ui.settings.StateResetHandler
import com.almenix.tv.ui.detail.DetailViewModel
import com.almenix.tv.ui.search.SearchViewModel
import search.overlay.SearchOverlay
import search.overlay.ContentFilter

class ShellLayerContent(
    val detailViewModel: DetailViewModel,
    val searchViewModel: SearchViewModel,
    val railItems: androidx.compose.runtime.MutableState<*>,
    val selectedItem: androidx.compose.runtime.MutableState<*>,
    val isSearching: androidx.compose.runtime.MutableState<*>,
    val onFocusChange: androidx.compose.runtime.MutableState<*>,
    val focusIndex: androidx.compose.runtime.MutableIntState,
    val selectedSection: androidx.compose.runtime.MutableState<ContentTab>,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // Keyed only on detailViewModel, so a new view model builds a new handler while changes to
        // the other captured state reuse the old one.
        val detailActionHandler = remember(detailViewModel) {
            DetailActionHandler(railItems, detailViewModel, selectedItem, isSearching)
        }
        val resetHandler = remember { StateResetHandler(onFocusChange, 21) }
        // Movies and series tabs restrict search to that type; home, live and any other tab search
        // everything.
        val filter = when (selectedSection.value) {
            ContentTab.MOVIES -> ContentFilter.MOVIES
            ContentTab.SERIES -> ContentFilter.SERIES
            else -> ContentFilter.ALL
        }
        SearchOverlay(
            onChannelSelected = detailActionHandler,
            onDismiss = resetHandler,
            refocusKey = focusIndex.intValue,
            filter = filter,
            model = searchViewModel,
        )
    }
}
