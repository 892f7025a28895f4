/*
 * Renders a full-screen search overlay driven by a remote's D-pad: a search pill that opens a text
 * field, optional playlist filter pills, recent searches, type tabs and a poster grid of results.
 * All data comes from the SearchViewModel's state flows, and the overlay writes back only through
 * setScope, setQuery, setPlaylistFilter, clearRecentSearches and onChannelSelected. Focus is
 * steered by five FocusRequesters: the search pill, the "All" tab, the first grid card, the last
 * played card, and one on the root Box. Several LaunchedEffects move focus when the query, result
 * count, loading state, keyboard mode or refocusKey change. Each focusable element handles
 * DPAD_CENTER on key-up itself and also has a clickable fallback.
 */
package search.overlay

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Clear
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.search.SearchViewModel
import app.backtotop.TvEmptyState
import app.backtotop.TvLoadingIndicator
import theme.TvSurface
import theme.TvWhite
import theme.tvAccent
import theme.tvBackground
import theme.tvTextPrimary
import theme.tvTextSecondary
import util.cleanChannelName as displayName

/** Playlist pill — unfocused = subtle ghost, focused = bright pill */
@Composable
fun PlaylistPill(text: String, selected: Boolean, onClick: () -> Unit) {
    // Tracks focus rather than pointer hover; it is set from onFocusChanged below and wins over
    // the selected styling in all three colour choices.
    val hovered = remember { mutableStateOf(false) }
    // The order of the when branches sets priority: a focused pill is white even when it is also
    // the selected playlist, and only unfocused pills show the accent colour.
    val bg = when {
        hovered.value -> TvWhite.copy(alpha = 0.22f)
        selected      -> tvAccent().copy(alpha = 0.30f)
        else           -> Color.White.copy(alpha = 0.06f)
    }
    // Same priority as the background: focused white, then accent for the selected pill, then
    // dimmed white at 65% alpha.
    val textColor = when {
        hovered.value        -> TvWhite
        selected             -> tvAccent()
        else                 -> TvWhite.copy(alpha = 0.65f)
    }
    val borderColor = when {
        hovered.value -> TvWhite
        selected      -> tvAccent()
        else           -> Color.White.copy(alpha = 0.20f)
    }
    // The pill fits its label plus 12dp padding on each side. The text is limited to one line with
    // an ellipsis, so a long playlist name is cut off rather than wrapping.
    Box(
        modifier = Modifier
            .height(32.dp)
            .background(bg, RoundedCornerShape(16.dp))
            .border(if (hovered.value) 2.dp else 1.dp, borderColor, RoundedCornerShape(16.dp))
            .onFocusChanged { hovered.value = it.isFocused }
            .onKeyEvent { k ->
                if (k.nativeKeyEvent.action == NativeKeyEvent.ACTION_UP && k.nativeKeyEvent.keyCode == NativeKeyEvent.KEYCODE_DPAD_CENTER) {
                    // Fires on key-up, not key-down, and consumes the event by returning true; the
                    // clickable modifier below calls the same onClick for touch or other click
                    // sources.
                    onClick()
                    true
                } else false
            }
            .clickable(onClick = onClick)
            .focusable()
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center
    ) { Text(text, color = textColor, fontSize = 11.sp, fontWeight = if (selected || hovered.value) FontWeight.SemiBold else FontWeight.Normal, overflow = TextOverflow.Ellipsis, maxLines = 1) }
}

/**
 * Hosts the whole search screen. refocusKey is only used as a LaunchedEffect key, so the caller
 * changes its value to ask the overlay to restore focus, for example after returning from
 * playback. filter sets the model's scope, the title and placeholder text, and whether the type
 * tabs appear. onChannelSelected receives the picked item together with the list it belongs to.
 */
@Composable
fun SearchOverlay(
    onChannelSelected: (Channel, List<Channel>) -> Unit,
    onDismiss: () -> Unit,
    refocusKey: Int,
    filter: ContentFilter,
    model: SearchViewModel
) {
    // Collected as Compose state, so every change to query, results, loading, playlists or recent
    // searches recomposes the overlay and restarts any LaunchedEffect keyed on those values.
    val state by model.state.collectAsState()
    val lastPlayedId by model.lastPlayedId.collectAsState()
    // Attached to the root Box but never used to request focus in the shown code.
    val overlayRequester = remember { FocusRequester() }
    // Attached only to the click-mode search trigger, so it has no target while kbOpen is true;
    // requests made then fail inside runCatching.
    val pillRequester = remember { FocusRequester() }
    // Attached only to the "All" tab, which exists only when filter is ALL and results are shown;
    // it is the fallback target whenever focusing the first card fails.
    val resultsRequester = remember { FocusRequester() }
    // Attached to whichever grid card matches lastPlayedId, and used only by the refocus effect
    // after scrolling that card into view.
    val gridRequester = remember { FocusRequester() }
    // Attached to the grid card at index 0 of the currently filtered list, which may not be
    // composed or may not exist if the tab's list is empty.
    val channelRequester = remember { FocusRequester() }
    val gridState = rememberLazyGridState()
    // Held as a plain label string; any value other than "Live", "Movies" or "Series" falls
    // through to the unfiltered results below.
    var selectedTab by remember { mutableStateOf("All") }
    // True while the real TextField is shown. Back closes it before dismissing the overlay, and
    // the search IME action also closes it.
    var kbOpen by remember { mutableStateOf(false) }
    // Seeded once from the model's current query so that reopening the overlay shows the last
    // query. After that it holds the text being typed, which only reaches the model when the
    // search action fires or a recent search is picked.
    var inlineText by remember { mutableStateOf(model.state.value.query) }

    // Re-runs whenever the caller passes a different filter, so the model's search scope follows
    // the overlay's mode.
    LaunchedEffect(filter) { model.setScope(filter) }
    // Any new query, including clearing it, resets the tab to "All", so the grid index space
    // matches state.results again.
    LaunchedEffect(state.query) { selectedTab = "All" }

    // Initial focus: the "All" tab when results exist, otherwise the search pill
    LaunchedEffect(Unit) {
        // Runs once on first composition with the state at that moment. runCatching absorbs the
        // failure if the target's node is not yet attached.
        if (state.results.isNotEmpty()) runCatching { resultsRequester.requestFocus() }
        else runCatching { pillRequester.requestFocus() }
    }

    // Remembers the query whose results last pulled focus into the grid, so focus is taken only
    // once per query and not again on later result count changes.
    var lastQuery by remember { mutableStateOf(state.query) }
    // Moves focus into the results once a new query produces them
    LaunchedEffect(state.results.size, state.query) {
        // Keyed on both size and query, so a query whose results arrive after loading still
        // triggers once the size changes. For example, with lastQuery "" and query "news"
        // producing 12 results, lastQuery becomes "news" and the first card is focused.
        if (state.query != lastQuery && state.results.isNotEmpty()) {
            lastQuery = state.query
            // If the first card cannot take focus (not composed, or no tab requester exists), the
            // fallback tries the "All" tab; a second failure is silently ignored.
            runCatching { channelRequester.requestFocus() }
                .onFailure { runCatching { resultsRequester.requestFocus() } }
        }
    }
    // Restores focus, preferring the last played entry
    LaunchedEffect(refocusKey) {
        // The index is looked up in the full results list, which only matches grid positions when
        // the "All" tab is showing, hence the tab check below. For example, if the last played
        // item sits at index 37, the grid scrolls to 37 and that card takes focus.
        val index = state.results.indexOfFirst { it.id == lastPlayedId }
        if (index >= 0 && selectedTab == "All") {
            // Scrolling first makes sure the target card is composed so that gridRequester is
            // attached before focus is requested; this suspends the effect until the scroll
            // completes.
            gridState.scrollToItem(index)
            runCatching { gridRequester.requestFocus() }
        } else if (state.results.isNotEmpty()) {
            // Without a usable last played item, focus goes to the first result, then to the "All"
            // tab, and with no results at all to the search pill.
            runCatching { channelRequester.requestFocus() }
                .onFailure { runCatching { resultsRequester.requestFocus() } }
        } else {
            runCatching { pillRequester.requestFocus() }
        }
    }
    // Restarted on every change to these keys, which cancels any pending delay, so the pill is
    // only refocused after the state has stayed quiet for 120 ms.
    LaunchedEffect(state.results.isEmpty(), state.isLoading, state.query, kbOpen) {
        kotlinx.coroutines.delay(120)
        // Skipped while typing, since the pill has no requester then, and while loading, so focus
        // is not pulled away before results can arrive.
        if (!kbOpen && !state.isLoading && state.results.isEmpty()) {
            runCatching { pillRequester.requestFocus() }
        }
    }

    // The root handles keys that bubble up unconsumed from focused children, which is how Back
    // reaches it from anywhere in the overlay.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.94f))
            .focusRequester(overlayRequester)
            // No focusable here — children handle their own focus
            .onKeyEvent { event ->
                if (event.nativeKeyEvent.action == NativeKeyEvent.ACTION_DOWN) {
                    when (event.nativeKeyEvent.keyCode) {
                        // Acts on key-down and always consumes Back, so the event does not reach
                        // handlers further up.
                        NativeKeyEvent.KEYCODE_BACK -> { 
                            // Two-step Back: the first press closes the text field and stays in
                            // the overlay, the second calls onDismiss.
                            if (kbOpen) kbOpen = false else onDismiss()
                            true 
                        }
                        else -> false
                    }
                } else false
            },
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
            .padding(horizontal = 40.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Top Bar: Title + Inline Pill
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Chooses one title per ContentFilter value; the when has no else branch, so a new
                // filter value must be added here and in both placeholder lists.
                Text(
                    text = when (filter) {
                        ContentFilter.ALL    -> "Search"
                        ContentFilter.LIVE   -> "Search Channels"
                        ContentFilter.MOVIES -> "Search Movies"
                        ContentFilter.SERIES -> "Search Series"
                    },
                    color = tvTextPrimary(),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )
                // Holds focus for the click-mode trigger only, and drives the border and icon tint
                // of the whole pill.
                var pillFocused by remember { mutableStateOf(false) }
                // Inline Search Input Pill
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(TvSurface)
                        .border(
                            1.dp,
                            if (pillFocused) tvAccent().copy(alpha = 0.6f) else tvTextPrimary().copy(alpha = 0.15f),
                            RoundedCornerShape(10.dp)
                        )
                        .padding(horizontal = 14.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(Icons.Rounded.Search, null, modifier = Modifier.size(18.dp), tint = if (pillFocused) tvAccent() else tvTextSecondary())
                        // The two modes swap out the focus target: in keyboard mode pillRequester
                        // has no node, and in click mode the TextField and its requester leave
                        // composition.
                        if (kbOpen) {
                            // Keyboard mode: Real text field
                            val kbFocusRequester = remember { FocusRequester() }
                            // Runs each time the TextField enters composition, that is each time
                            // kbOpen turns true, so the field takes focus straight away and the
                            // on-screen keyboard can open.
                            LaunchedEffect(Unit) { kbFocusRequester.requestFocus() }
                            // Editing only updates inlineText; the model's query and the results
                            // do not change until the IME search action commits the text.
                            TextField(
                                value = inlineText,
                                onValueChange = { inlineText = it },
                                modifier = Modifier.weight(1f).focusRequester(kbFocusRequester),
                                placeholder = {
                                    Text(
                                        text = when (filter) {
                                            ContentFilter.ALL    -> "Type to search across all channels, movies and series"
                                            ContentFilter.LIVE   -> "Type to search channels"
                                            ContentFilter.MOVIES -> "Type to search movies"
                                            ContentFilter.SERIES -> "Type to search series"
                                        }
                                    )
                                },
                                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                                keyboardActions = KeyboardActions(onSearch = {
                                    model.setQuery(inlineText)
                                    kbOpen = false
                                }),
                                singleLine = true,
                                colors = TextFieldDefaults.colors(
                                    focusedTextColor = tvTextPrimary(),
                                    unfocusedTextColor = tvTextPrimary(),
                                    focusedContainerColor = Color.Transparent,
                                    unfocusedContainerColor = Color.Transparent,
                                    cursorColor = tvAccent(),
                                    focusedIndicatorColor = Color.Transparent,
                                    unfocusedIndicatorColor = Color.Transparent
                                )
                            )
                        } else {
                            // Click mode: Interactive text trigger
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight()
                                    .focusRequester(pillRequester)
                                    .onFocusChanged { pillFocused = it.isFocused }
                                    .onKeyEvent { k ->
                                        if (k.nativeKeyEvent.action == NativeKeyEvent.ACTION_UP) {
                                            // Key-up DPAD_CENTER switches to keyboard mode and
                                            // consumes the event; other keys pass on so D-pad
                                            // navigation still works.
                                            if (k.nativeKeyEvent.keyCode == NativeKeyEvent.KEYCODE_DPAD_CENTER) { kbOpen = true; true }
                                            else false
                                        } else false
                                    }
                                    .focusable(),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                // Shows the committed query first, then any uncommitted typed
                                // text, then the prompt. Both texts count as present only when
                                // they are not blank, so whitespace alone shows the prompt.
                                Text(
                                    text = if (state.query.isNotBlank()) state.query else if (inlineText.isNotBlank()) inlineText else "Press SELECT to type…",
                                    color = if (state.query.isNotBlank() || inlineText.isNotBlank()) tvTextPrimary() else tvTextSecondary().copy(alpha = 0.5f),
                                    fontSize = 14.sp,
                                    maxLines = 1
                                )
                            }
                        }
                        // The clear button appears only once a query has been committed, not while
                        // text is merely typed. Clearing resets the model query and inlineText
                        // together so the pill does not fall back to showing stale text.
                        if (state.query.isNotEmpty()) {
                            val pressed = remember { mutableStateOf(false) }
                            Box(
                                modifier = Modifier
                                    .size(28.dp)
                                    .background(if (pressed.value) Color.White.copy(alpha = 0.15f) else Color.Transparent, RoundedCornerShape(14.dp))
                                    .onFocusChanged { pressed.value = it.isFocused }
                                    .onKeyEvent { k ->
                                        if (k.nativeKeyEvent.action == NativeKeyEvent.ACTION_UP && k.nativeKeyEvent.keyCode == NativeKeyEvent.KEYCODE_DPAD_CENTER) {
                                            // An empty query sends the body back to the recent
                                            // searches view, and the query-keyed effects reset the
                                            // tab.
                                            model.setQuery("")
                                            inlineText = ""
                                            true
                                        } else false
                                    }
                                    .clickable {
                                        model.setQuery("")
                                        inlineText = ""
                                    },
                                contentAlignment = Alignment.Center
                            ) { Icon(Icons.Rounded.Clear, "Clear", modifier = Modifier.size(16.dp), tint = if (pressed.value) tvTextPrimary() else tvTextSecondary()) }
                        }
                    }
                }
            }

            // ── Playlist Pills (if multiple playlists exist) ─────────────────
            if (state.playlists.size > 1) {
                // Hidden for zero or one playlist, since filtering would not change anything then.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // A null key means no playlist filter; this pill is highlighted exactly when
                    // the model's selectedPlaylistKey is null.
                    PlaylistPill(
                        text = "All Playlists",
                        selected = state.selectedPlaylistKey == null,
                        onClick = { model.setPlaylistFilter(null) }
                    )
                    state.playlists.forEach { playlist ->
                        PlaylistPill(
                            text = playlist.playlistName,
                            selected = state.selectedPlaylistKey == playlist.providerKey,
                            onClick = { model.setPlaylistFilter(playlist.providerKey) }
                        )
                    }
                }
            }

            // The body shows one of four views in priority order: no query, loading, no results,
            // or the results with tabs and grid.
            if (state.query.isEmpty()) {
                // With no recent searches, a centred prompt fills the remaining space instead.
                if (state.recentSearches.isNotEmpty()) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Header Row
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Text(
                                text = "Recent Searches",
                                color = tvTextSecondary(),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            // Named "pressed" but it tracks focus; the Clear text is focusable
                            // through clickable and turns from accent to primary colour when
                            // focused.
                            val clearPressed = remember { mutableStateOf(false) }
                            Text(
                                text = "Clear",
                                color = if (clearPressed.value) tvTextPrimary() else tvAccent(),
                                fontSize = 12.sp,
                                modifier = Modifier
                                    .onFocusChanged { clearPressed.value = it.isFocused }
                                    .onKeyEvent { k -> 
                                        if (k.nativeKeyEvent.action == NativeKeyEvent.ACTION_UP && k.nativeKeyEvent.keyCode == NativeKeyEvent.KEYCODE_DPAD_CENTER) {
                                            model.clearRecentSearches()
                                            true
                                        } else false
                                    }
                                    .clickable { model.clearRecentSearches() }
                            )
                        }

                        // Recent List Row (Focusable items)
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Each chip's focus state is remembered by its position in this loop,
                            // since no key is given.
                            state.recentSearches.forEach { item ->
                                val pressed = remember { mutableStateOf(false) }
                                Box(
                                    modifier = Modifier
                                        .height(32.dp)
                                        .background(if (pressed.value) tvAccent().copy(alpha = 0.25f) else TvSurface, RoundedCornerShape(16.dp))
                                        .border(1.dp, if (pressed.value) tvAccent() else Color.White.copy(alpha = 0.12f), RoundedCornerShape(16.dp))
                                        .onFocusChanged { pressed.value = it.isFocused }
                                        .onKeyEvent { k -> 
                                            if (k.nativeKeyEvent.action == NativeKeyEvent.ACTION_UP && k.nativeKeyEvent.keyCode == NativeKeyEvent.KEYCODE_DPAD_CENTER) {
                                                // Picking a recent search commits it as the query
                                                // and mirrors it into inlineText, so the pill shows
                                                // it and later typing starts from it.
                                                model.setQuery(item)
                                                inlineText = item
                                                true
                                            } else false
                                        }
                                        .clickable {
                                            model.setQuery(item)
                                            inlineText = item
                                        }
                                        .padding(horizontal = 14.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(text = item, color = if (pressed.value) tvTextPrimary() else tvTextPrimary().copy(alpha = 0.85f), fontSize = 13.sp)
                                }
                            }
                        }
                    }
                } else {
                    // Shown only when there is neither a query nor any recent search; the wording
                    // matches the TextField placeholder for the same filter.
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = when (filter) {
                                ContentFilter.ALL    -> "Type to search across all channels, movies and series"
                                ContentFilter.LIVE   -> "Type to search channels"
                                ContentFilter.MOVIES -> "Type to search movies"
                                ContentFilter.SERIES -> "Type to search series"
                            },
                            color = tvTextSecondary(),
                            fontSize = 14.sp
                        )
                    }
                }
            } else if (state.isLoading) {
                // Shown whenever a non-empty query is loading, even if results from an earlier
                // query are still held.
                TvLoadingIndicator()
            } else if (state.results.isEmpty()) {
                // Reached only after loading has finished with an empty list; the query is quoted
                // into the message.
                TvEmptyState("No results for \"${state.query}\"")
            } else {
                // Tabs
                val tabs = if (filter == ContentFilter.ALL) listOf("All", "Live", "Movies", "Series") else emptyList()
                // Tabs exist only for the ALL filter; with other filters the grid shows all
                // results, and resultsRequester stays unattached, so its fallback requests fail
                // quietly.
                if (tabs.isNotEmpty()) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        tabs.forEach { tab ->
                            val isSelected = selectedTab == tab
                            val pressed = remember { mutableStateOf(false) }
                            val tabBg = when {
                                pressed.value -> tvTextPrimary()
                                isSelected    -> tvAccent().copy(alpha = 0.85f)
                                else           -> Color.White.copy(alpha = 0.08f)
                            }
                            val tabBorder = when {
                                pressed.value -> tvTextPrimary()
                                isSelected    -> tvAccent()
                                else           -> Color.White.copy(alpha = 0.18f)
                            }
                            // Only the "All" tab gets resultsRequester, making it the single focus
                            // anchor used by the fallbacks above.
                            Box(
                                modifier = Modifier
                                    .height(42.dp)
                                    .background(tabBg, RoundedCornerShape(10.dp))
                                    .border(if (pressed.value) 2.dp else 1.dp, tabBorder, RoundedCornerShape(10.dp))
                                    .then(if (tab == "All") Modifier.focusRequester(resultsRequester) else Modifier)
                                    .onFocusChanged { pressed.value = it.isFocused }
                                    .onKeyEvent { k ->
                                        if (k.nativeKeyEvent.action == NativeKeyEvent.ACTION_UP && k.nativeKeyEvent.keyCode == NativeKeyEvent.KEYCODE_DPAD_CENTER) {
                                            // Changing the tab recomposes the filtered list and
                                            // the count, but does not move focus or reset the
                                            // grid's scroll position.
                                            selectedTab = tab
                                            true
                                        } else false
                                    }
                                    .clickable { selectedTab = tab }
                                    .padding(horizontal = 20.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = tab,
                                    color = when {
                                        pressed.value -> tvBackground()
                                        isSelected    -> tvTextPrimary()
                                        else           -> tvTextPrimary().copy(alpha = 0.7f)
                                    },
                                    fontSize = 15.sp,
                                    fontWeight = if (isSelected || pressed.value) FontWeight.Bold else FontWeight.Medium
                                )
                            }
                        }
                    }
                }

                // Maps tab labels to raw type strings. "Series" accepts both "series" and
                // "series_shell", and types outside these strings appear only under "All".
                val filtered = when (selectedTab) {
                    "Live"   -> state.results.filter { it.type == "live" }
                    "Movies" -> state.results.filter { it.type == "vod" }
                    "Series" -> state.results.filter { it.type == "series_shell" || it.type == "series" }
                    else     -> state.results
                }

                // Both lists are cut from the tab-filtered results, so the list handed to
                // onChannelSelected never includes items hidden by the current tab.
                val vodResults  = filtered.filter { it.type == "vod" || it.type == "series_shell" || it.type == "series" }
                // With "Movies" or "Series" selected this list is empty, but then no live card can
                // be clicked either.
                val liveResults = filtered.filter { it.type == "live" }

                // "Result" or "Results" helper
                val resultCountText = "${filtered.size} result${if (filtered.size == 1) "" else "s"}"
                
                // Results Count
                Text(
                    text = resultCountText,
                    color = tvTextSecondary(),
                    fontSize = 12.sp,
                    modifier = Modifier.padding(bottom = 4.dp)
                )

                // Adaptive cells make each column at least 240dp wide while each card is 160dp, so
                // cards sit with spare width around them. For example, about 1000dp of width gives
                // four columns.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(240.dp),
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    state = gridState,
                    contentPadding = PaddingValues(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 32.dp),
                    verticalArrangement = Arrangement.spacedBy(28.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Items carry no key, so grid positions are plain indices into filtered, which
                    // is why the refocus effect only scrolls by index on the "All" tab.
                    itemsIndexed(filtered) { index, ch -> 
                        SearchPosterCard(
                            channel = ch,
                            onClick = { model.onChannelSelected(ch); onChannelSelected(ch, if (ch.type == "live") liveResults else vodResults) },
                            requester = if (index == 0) channelRequester else null,
                            requester1 = if (ch.id == lastPlayedId) gridRequester else null
                        )
                    }
                }
            }

        }
    }
}

/**
 * Draws one focusable poster card: an image or a letter placeholder, a type badge, a group caption
 * and a title. It takes focus requesters from the caller; one card can carry both when the first
 * result is also the last played one.
 */
@Composable
fun SearchPosterCard(
    channel: Channel,
    onClick: () -> Unit,
    requester: FocusRequester?,
    requester1: FocusRequester?
) {
    // Kept as a separate MutableState so that onFocusChanged can write it, while isFocused gives a
    // read-only delegate for the rendering below.
    val isFocusedState = remember { mutableStateOf(false) }
    val isFocused by isFocusedState
    // Animates between 1.0 and 1.06 over 150 ms. At 1.06 the 160x235dp poster draws at about
    // 169.6x249.1dp; layout size is unchanged, so neighbours do not move.
    val cardScale by animateFloatAsState(
        targetValue = if (isFocused) 1.06f else 1f,
        animationSpec = tween(150),
        label = "searchCardScale"
    )

    // Fixed at 160dp wide so titles wrap at the poster width regardless of the grid column width.
    Column(
        modifier = Modifier
            .width(160.dp)
            .graphicsLayer {
                // Places the layer's transform origin at horizontal centre and 10% down from the
                // top.
                transformOrigin = androidx.compose.ui.graphics.TransformOrigin(0.5f, 0.1f)
            }
            .let { if (requester != null) it.focusRequester(requester) else it }
            .let { if (requester1 != null) it.focusRequester(requester1) else it }
            .onFocusChanged { isFocusedState.value = it.isFocused }
            .onKeyEvent { k ->
                if (k.nativeKeyEvent.action == NativeKeyEvent.ACTION_UP &&
                    k.nativeKeyEvent.keyCode == NativeKeyEvent.KEYCODE_DPAD_CENTER
                ) { onClick(); true } else false
            }
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // ── Poster box: strict 160X235 ──────
        Box(
            modifier = Modifier
                .width(160.dp)
                .height(235.dp)
                .scale(cardScale)
                .clip(RoundedCornerShape(10.dp))
                .border(
                    if (isFocused) 2.dp else 0.dp,
                    if (isFocused) Color.White else Color.Transparent,
                    RoundedCornerShape(10.dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Poster image
            if (!channel.logoUrl.isNullOrBlank()) {
                // Only used when logoUrl has non-blank text; the crop fills the fixed poster box,
                // and the surface background shows while the image loads or if it fails.
                AsyncImage(
                    model = channel.logoUrl,
                    contentDescription = channel.name,
                    modifier = Modifier.fillMaxSize().background(TvSurface).clip(RoundedCornerShape(10.dp)),
                    contentScale = ContentScale.Crop
                )
            } else {
                // Fallback: gradient + initial
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(listOf(Color(0xFF2A2A3A), TvSurface)),
                            RoundedCornerShape(10.dp)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Uses the first character of the cleaned name, uppercased; an empty cleaned
                    // name yields an empty placeholder.
                    Text(
                        text = displayName(channel.name).take(1).uppercase(),
                        color = TvWhite.copy(alpha = 0.6f),
                        fontSize = 40.sp,
                        fontWeight = FontWeight.Black
                    )
                }
            }

            // Type badge — top right corner
            val badgeLabel = when (channel.type) {
                "series"       -> "Series"
                "vod"          -> "Movie"
                "series_shell" -> "Series"
                else           -> null
            }
            // Only "series", "series_shell" and "vod" get a badge; live channels and any other
            // type show none.
            if (badgeLabel != null) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(6.dp)
                        .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(4.dp))
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = badgeLabel,
                        color = TvWhite.copy(alpha = 0.85f),
                        fontSize = 9.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }

            // Bottom inside bounds
            if (!channel.groupName.isNullOrBlank()) {
                // The caption strip appears only for a non-blank group name, over a gradient from
                // transparent to near-black so the text stays readable over bright posters.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xE0000000))))
                        .padding(horizontal = 8.dp, vertical = 6.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The Elvis fallback never applies at runtime because of the blank check
                    // above; it only satisfies the nullable type.
                    Text(
                        text = channel.groupName ?: "",
                        color = TvWhite.copy(alpha = 0.55f),
                        fontSize = 9.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }

        // Title below poster
        Spacer(modifier = Modifier.height(4.dp))
        // Shows the cleaned name on up to two lines with an ellipsis, brightening slightly and
        // turning semibold when the card is focused.
        Text(
            text = displayName(channel.name),
            color = if (isFocused) TvWhite else TvWhite.copy(alpha = 0.95f),
            fontSize = 14.sp,
            fontWeight = if (isFocused) FontWeight.SemiBold else FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 2.dp)
        )
    }
}
