/*
 * Renders movie groups as a vertical list of header and rail pairs, and defines a focusable "See
 * All" tile. MoviesScreen draws nothing when hidden and shows an empty-state message when there
 * are no groups. Otherwise it reads TMDB data from the MoviesViewModel state and builds a
 * LazyColumn with two items per group. Every rail gets the same FocusRequester and focused-index
 * holder, so a change in focusTrigger can move focus to the first movie. SeeAllCard handles D-pad
 * keys itself: arrows go to the focus manager, and center or Enter runs its click.
 */
package ui.movies

import android.view.KeyEvent as AKeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.almenix.tv.ui.movies.MoviesViewModel
import app.backtotop.TvEmptyState
import theme.Accent
import theme.TextPrimary
import theme.screenBackground
import com.almenix.tv.data.models.Channel as TvChannel

// Movies screen
@Composable
fun MoviesScreen(
    visible          : Boolean,
    groups           : Map<String, Int>,
    rails            : Map<String, List<TvChannel>>,
    selectedGroup    : String?,
    onGroupNeedsLoad : (String) -> Unit,
    onChannelSelected: (TvChannel) -> Unit,
    onBack           : ((String) -> Unit)?,
    categoryFocus    : FocusRequester,
    focusTrigger     : Int,
) {
    // Returning before anything is remembered means scroll position and focused index are dropped
    // while hidden and start fresh when shown again.
    if (!visible) return
    val vm        = viewModel<MoviesViewModel>()
    // collectAsState recomposes the screen on each new state, though only tmdbData is used here.
    val moviesSt  = vm.state.collectAsState().value
    val tmdbData  = moviesSt.tmdbData

    // The early return keeps the LazyColumn and its effects from being set up when there is
    // nothing to list.
    if (groups.isEmpty()) {
        Box(Modifier.fillMaxSize().background(screenBackground()), contentAlignment = Alignment.Center) {
            TvEmptyState("No movies found.\n← Press LEFT to choose a category.")
        }
        return
    }

    // Keyed on groups, so the key order is rebuilt only when the map changes; its order must match
    // the LazyColumn item order for the scroll arithmetic below.
    val groupKeys   = remember(groups) { groups.keys.toList() }
    val listState   = rememberLazyListState()
    val movieFirstItemFR  = remember { FocusRequester() }
    // A single index is shared by every rail.
    val focusedMovieIndex = remember { mutableIntStateOf(0) }

    // Moves focus to the first movie whenever the trigger changes
    LaunchedEffect(focusTrigger) {
        // A zero trigger is skipped, so the initial value does not steal focus. The delay gives
        // the first rail time to compose and attach the requester. runCatching absorbs the
        // exception requestFocus throws if it is still unattached.
        if (focusTrigger > 0) {
            focusedMovieIndex.intValue = 0
            kotlinx.coroutines.delay(200)
            runCatching { movieFirstItemFR.requestFocus() }
        }
    }

    LaunchedEffect(selectedGroup) {
        val idx = groupKeys.indexOf(selectedGroup)
        // Each group occupies two items, header then rail, so group idx's header is item idx*2.
        // For example, the third group (idx 2) scrolls to item 4. A null or unknown selectedGroup
        // gives -1 and no scroll.
        if (idx >= 0) listState.animateScrollToItem(if (idx == 0) 0 else idx * 2)
    }

    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxSize().background(screenBackground()),
        contentPadding = PaddingValues(top = 16.dp, bottom = 32.dp),
    ) {
        // Each group adds its header (asking for the group's rail) and its rail; groups map a name
        // to its item count, and a rail shorter than its group ends in a "See All" card.
        groupKeys.forEachIndexed { idx, cat ->
            item(key = "hdr_$cat") { SectionHeaderItem(cat, onGroupNeedsLoad, groups, idx).invoke(this) }
            // rails[cat] may be null for a group not loaded yet. onBack is wrapped so
            // MoviesSection always gets a non-null lambda that does nothing when onBack is null.
            item(key = "rail_$cat") {
                MoviesSection(rails[cat], groups, cat, selectedGroup, idx, categoryFocus, vm, tmdbData, onChannelSelected,
                    { onBack?.invoke(it) }, movieFirstItemFR, focusedMovieIndex).invoke(this)
            }
        }
    }
}

// "See All" card — 155×230dp

@Composable
internal fun SeeAllCard(remaining: Int, onClick: () -> Unit) {
    // Drives the border width and color, the background and the text colors.
    var focused by remember { mutableStateOf(false) }
    val focusMgr = LocalFocusManager.current
    Box(
        modifier = Modifier
            .width(155.dp).height(230.dp)
            .clip(RoundedCornerShape(10.dp))
            .border(
                if (focused) 2.dp else 1.dp,
                if (focused) Accent else Color.White.copy(alpha = 0.18f),
                RoundedCornerShape(10.dp),
            )
            .background(if (focused) Color.White.copy(alpha=0.12f) else Color.White.copy(alpha=0.06f))
            .onFocusChanged { focused = it.isFocused }
            .onKeyEvent {
                // Only key-down is acted on; other actions return false and pass through, so each
                // press moves or clicks once.
                if (it.nativeKeyEvent.action != AKeyEvent.ACTION_DOWN) return@onKeyEvent false
                when (it.key) {
                    // Returning true consumes the key after moving focus, so no other handler acts
                    // on the same press.
                    Key.DirectionUp    -> { focusMgr.moveFocus(FocusDirection.Up);    true }
                    Key.DirectionDown  -> { focusMgr.moveFocus(FocusDirection.Down);  true }
                    Key.DirectionRight -> { focusMgr.moveFocus(FocusDirection.Right); true }
                    Key.DirectionLeft  -> { focusMgr.moveFocus(FocusDirection.Left);  true }
                    // Center and Enter run onClick here, while clickable below also runs it for
                    // non-key clicks.
                    Key.DirectionCenter, Key.Enter -> { onClick(); true }
                    else -> false
                }
            }
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The count gets a plus sign, so a remaining of 12 shows "+12".
            Text("+$remaining", color = if (focused) Accent else TextPrimary,
                fontSize = 28.sp, fontWeight = FontWeight.Black)
            Text("See All", color = if (focused) Accent else TextPrimary.copy(0.75f),
                fontSize = 13.sp, fontWeight = FontWeight.Medium)
        }
    }
}
