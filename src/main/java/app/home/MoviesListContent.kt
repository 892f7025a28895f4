/*
 * Adds a lazy list's items to a LazyListScope in one of two layouts, chosen by the secondary
 * constructor that built the instance. Both secondary constructors pack their arguments into the
 * same primary slots, and invoke casts each slot back to its mode's type before emitting items.
 * Mode 0 emits up to five home sections, each only when its data is present. Mode 1 emits a header
 * and a rail per category, followed by a back-to-top entry. The slot order in each constructor
 * must stay in step with the casts in invoke.
 */
package app.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import app.backtotop.addBackToTop
import app.common.ExtraRowsItem
import app.epg.Tier
import ui.movies.MoviesSection
import ui.movies.SectionHeaderItem
import app.solvitix.PersonalRowsItem
import app.solvitix.ShellLayerContent2
import com.almenix.tv.ui.home.HomeViewModel
import com.almenix.tv.ui.movies.MoviesViewModel

// Mode 0 builds the home screen list, mode 1 the movies list; fields typed Any hold a different value per mode.
class MoviesListContent private constructor(
    private val mode: Int,
    private val title: String,
    private val items: Any,
    private val onPrimaryClick: Function1<*, *>,
    private val onSecondaryClick: Function1<*, *>,
    private val focusRequester: FocusRequester,
    private val focusIndex: MutableIntState,
    private val tierOrListState: Any,
    private val onMoreClick: Function1<*, *>,
    private val actionOrHeaderRequesters: Any,
    private val callbackOrRails: Any,
    private val viewModelOrRailItems: Any,
    private val playbackOrViewModel: Any,
    private val selectionOrEntryRequester: Any
) : (LazyListScope) -> Unit {

    /**
     * Sets mode 0 and stores homeState, tier, onItemAction, onOpen, homeViewModel, onPlay and
     * selectedState in the Any slots, in the order invoke reads them back.
     */
    constructor(
        title: String,
        homeState: State<HomeState>,
        onPrimaryClick: Function1<*, *>,
        onSecondaryClick: Function1<*, *>,
        focusRequester: FocusRequester,
        focusIndex: MutableIntState,
        tier: State<Tier>,
        onMoreClick: Function1<*, *>,
        onItemAction: Function2<*, *, *>,
        onOpen: Function1<*, *>,
        homeViewModel: HomeViewModel,
        onPlay: Function2<*, *, *>,
        selectedState: MutableState<*>
    ) : this(
        0, title, homeState, onPrimaryClick, onSecondaryClick, focusRequester, focusIndex, tier,
        onMoreClick, onItemAction, onOpen, homeViewModel, onPlay, selectedState
    )

    /**
     * Sets mode 1. The argument order differs from the slot order: rails goes to callbackOrRails,
     * railItems to viewModelOrRailItems and moviesViewModel to playbackOrViewModel, which is where
     * mode 1 casts them.
     */
    constructor(
        categories: List<String>,
        listState: LazyListState,
        focusRequester: FocusRequester,
        rails: Map<String, List<*>>,
        onPrimaryClick: Function1<*, *>,
        headerRequesters: Map<*, *>,
        title: String,
        moviesViewModel: MoviesViewModel,
        railItems: Map<*, *>,
        onSecondaryClick: Function1<*, *>,
        onMoreClick: Function1<*, *>,
        entryRequester: FocusRequester,
        focusIndex: MutableIntState
    ) : this(
        1, title, categories, onPrimaryClick, onSecondaryClick, focusRequester, focusIndex, listState,
        onMoreClick, headerRequesters, rails, railItems, moviesViewModel, entryRequester
    )

    /**
     * Casts to generic types are unchecked, so a wrong element type shows up only where the value
     * is used. A non-generic mismatch, such as the view model slot, fails at its cast with
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyListScope) {
        if (mode == 0) {
            val spotlightState = items as State<HomeState>
            val tier = tierOrListState as State<Tier>
            val onItemAction = actionOrHeaderRequesters as Function2<*, *, *>
            val onOpen = callbackOrRails as Function1<*, *>
            val homeViewModel = viewModelOrRailItems as HomeViewModel
            val onPlay = playbackOrViewModel as Function2<*, *, *>
            val selectedState = selectionOrEntryRequester as MutableState<*>
            // Each check reads the state's current value when invoke runs, so an empty section
            // adds no item at all instead of an empty one.
            if (spotlightState.value.spotlight.isNotEmpty()) {
                scope.item { ShellLayerContent2(
                    onPrimaryClick = onPrimaryClick,
                    onSecondaryClick = onSecondaryClick,
                    focusRequester = focusRequester,
                    state = spotlightState,
                    focusIndex = focusIndex
                ) }
            }
            // The header needs both a non-empty title and a tier other than PREMIUM.
            if (title.isNotEmpty() && tier.value != Tier.PREMIUM) {
                scope.item { HeaderTitleItem(title) }
            }
            // Personal rows appear when at least one of continue watching, favorites or watch
            // later has entries. For example, 2 favorites with the other two empty still adds the
            // item, and only all three empty skips it.
            if (!(spotlightState.value.continueWatching.isEmpty() &&
                    spotlightState.value.favorites.isEmpty() &&
                    spotlightState.value.watchLater.isEmpty())
            ) {
                scope.item { PersonalRowsItem(
                    onMoreClick, onItemAction, onSecondaryClick, onPrimaryClick, onOpen,
                    homeViewModel, onPlay, spotlightState, selectedState
                ) }
            }
            // Category rows and extra rows follow the same rule: an item is added only when its
            // list is non-empty.
            if (spotlightState.value.categoryRows.isNotEmpty()) {
                scope.item { CategoryRowsItem(onOpen, spotlightState, onItemAction, onMoreClick) }
            }
            if (spotlightState.value.extraRows.isNotEmpty()) {
                scope.item { ExtraRowsItem(onMoreClick, spotlightState, onOpen) }
            }
        } else {
            val typedItems = items as List<String>
            val listState = tierOrListState as LazyListState
            val typedRails = callbackOrRails as Map<String, List<*>>
            val headerRequesters = actionOrHeaderRequesters as Map<*, *>
            val moviesViewModel = playbackOrViewModel as MoviesViewModel
            val railItems = viewModelOrRailItems as Map<*, *>
            val entryRequester = selectionOrEntryRequester as FocusRequester
            // Each category adds two keyed items. A category name repeated in the list repeats its
            // keys, which LazyList rejects at runtime.
            typedItems.forEachIndexed { idx, cat ->
                val rail = typedRails[cat]
                // The header and rail keys use different prefixes, so one category's two items
                // never share a key.
                scope.item(key = "hdr_$cat") {
                    SectionHeaderItem(
                        section = cat,
                        sectionFocusRequester = onPrimaryClick,
                        headerFocusRequesters = headerRequesters,
                        sectionIndex = idx
                    )
                }
                // rail is null for a category absent from rails, and it is passed to MoviesSection
                // unchanged.
                scope.item(key = "rail_$cat") {
                    MoviesSection(
                        shell = rail,
                        headerFocusRequesters = headerRequesters,
                        section = cat,
                        category = title,
                        sectionIndex = idx,
                        sectionFocusRequester = focusRequester,
                        homeViewModel = moviesViewModel,
                        railItems = railItems,
                        onPreviewImdb = onSecondaryClick,
                        onPlaybackActiveChange = onMoreClick,
                        entryRequester = entryRequester,
                        selectedNestedAppModel = focusIndex
                    )
                }
            }
            // The back-to-top entry is added after every header-and-rail pair and receives the
            // category count.
            addBackToTop(scope, typedItems.size, listState, 0, focusRequester, null, 20)
        }
    }
}
