/*
 * Shows series categories as a scrolling column, with each group's header and rail built by
 * SeriesRowsContent, or an empty-state prompt when no groups exist. TMDB data comes from
 * SeriesViewModel's collected state. A listener on the continue-watching preferences bumps
 * resumeVersion on every change. Effects keyed on selectedIndex and selectedGroup move focus back
 * to the first row and scroll the chosen group into view.
 */
package app.tasks

import android.content.SharedPreferences
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.backtotop.TvEmptyState
import theme.AppColors
import com.almenix.tv.ui.series.SeriesViewModel
import com.almenix.tv.data.models.Channel

@Composable
fun SeriesScreen(
    visible: Boolean,
    groups: Map<String, Int>,
    rails: Map<String, List<Channel>>,
    selectedGroup: String?,
    onGroupNeedsLoad: (String) -> Unit,
    onChannelSelected: (Channel) -> Unit,
    onRailItemSelected: ((Channel) -> Unit)?,
    focusRequester: FocusRequester?,
    selectedIndex: Int,
    onSeeAll: (String) -> Unit = {},
) {
    // Returning before anything is remembered means hiding the screen discards its scroll and
    // focus state and unregisters the preference listener.
    if (!visible) return

    val vm: SeriesViewModel = viewModel()

    val state     by vm.state.collectAsState()
    val tmdbData   = state.tmdbData

    val context   = LocalContext.current
    val prefs     = remember(context) { vm.profilePrefs("tvpro_continue_watching") }
    var resumeVersion by remember { mutableIntStateOf(0) }

    // Bumps resumeVersion whenever the continue-watching prefs change
    DisposableEffect(prefs) {
        // Any key written in these preferences counts, since both listener arguments are ignored.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> resumeVersion++ }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        onDispose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    // This check runs after the listener is registered, so an empty catalogue still tracks
    // preference changes.
    if (groups.isEmpty()) {
        Box(
            Modifier.fillMaxSize().background(AppColors.backgroundColor()),
            contentAlignment = Alignment.Center
        ) {
            TvEmptyState("No series found.\n← Press LEFT to choose a category.")
        }
        return
    }

    // Keeps the map's iteration order, so a group's index here matches its position in the column.
    val orderedGroups: List<String> = remember(groups) { groups.keys.toList() }

    val listState = rememberLazyListState()
    val firstFocusRequester = remember { FocusRequester() }
    val focusedIndex = remember { mutableIntStateOf(0) }
    val scrollIndex = remember { mutableIntStateOf(0) }
    var lastKnownFirstIndex by remember { mutableIntStateOf(0) }

    LaunchedEffect(selectedIndex) {
        // Focus returns to the first row only when selectedIndex falls back to 0, as in 3 then 0;
        // the starting 0 does nothing because lastKnownFirstIndex also starts at 0.
        if (selectedIndex == 0 && lastKnownFirstIndex != 0) {
            firstFocusRequester.requestFocus()
        }
        lastKnownFirstIndex = selectedIndex
    }

    LaunchedEffect(selectedGroup) {
        val idx = orderedGroups.indexOf(selectedGroup)
        // A null or unknown selectedGroup leaves the scroll where it is.
        if (idx < 0) return@LaunchedEffect
        val offset = when (idx) {
            0    -> 0
            else -> -200
        }
        // The index math assumes two list items per group, so group 3 targets item 6; every group
        // but the first is scrolled with a -200 pixel offset rather than flush.
        listState.animateScrollToItem(index = idx * 2, scrollOffset = offset)
    }

    // A focusRequester from the caller wins; firstFocusRequester is the fallback and is also
    // passed separately as the first-row target.
    LazyColumn(
        state           = listState,
        modifier        = Modifier.fillMaxSize().background(AppColors.backgroundColor()),
        contentPadding  = PaddingValues(top = 16.dp, bottom = 32.dp)
    ) {
        // Groups map a name to its item count; each header asks for its group's rail, and a rail
        // shorter than its group ends in a "See All" card.
        @Suppress("UNCHECKED_CAST")
        SeriesRowsContent(orderedGroups, listState, focusRequester ?: firstFocusRequester, rails, groups as Map<String?, Int>,
            selectedGroup, vm, prefs, tmdbData, onGroupNeedsLoad, { onChannelSelected(it as Channel) }, onSeeAll,
            firstFocusRequester, focusedIndex, scrollIndex)
    }
}
