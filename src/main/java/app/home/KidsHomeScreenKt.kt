/*
 * Renders a kids-mode home screen for a D-pad-driven display. It shows a header, up to three
 * optional rails of saved entries from HomeViewModel (continue watching, favorites, watch later)
 * and a row of category tiles filtered by the show flags. Moving between rails and tiles is done
 * by hand: each card or tile handles its own key events and calls requestFocus on FocusRequesters
 * that kidsHomeScreen creates and passes down. Picking any saved entry stores it in local state,
 * which opens a resume dialog drawn over the list. Category tiles come from the top-level
 * categories list, and rail gives every section the same titled layout.
 */
package app.home

import androidx.compose.material.icons.rounded.LiveTv
import androidx.compose.material.icons.rounded.Movie
import androidx.compose.material.icons.rounded.Tv
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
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
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.almenix.tv.ui.home.HomeViewModel
import androidx.compose.material3.Text as b
import app.solvitix.ContentTab
import theme.AppColors

@Composable
fun kidsHomeScreen(
    visible: Boolean,
    refreshKey: Int,
    title: String,
    onKeyLeft: (KeyEvent) -> Boolean,
    onKeyUp: (ContinueWatchingEntry) -> Unit,
    onBack: () -> Unit,
    requester: FocusRequester?,
    showMovies: Boolean,
    showSeries: Boolean,
    showExtra: Boolean,
    onTabClick: (ContentTab) -> Unit = {}
) {
    // While hidden the function returns before anything is composed, so the view model is not
    // collected, no effects run and no dialog is drawn.
    if (!visible) return

    val viewModel: HomeViewModel = viewModel()
    val uiState by viewModel.state.collectAsState()

    // Keyed on visible and refreshKey, so the effect restarts and reloads the view model each time
    // a caller bumps refreshKey, as well as on first display.
    LaunchedEffect(visible, refreshKey) {
        if (visible) viewModel.refresh()
    }

    // Stanje modala/kartice
    var cwEntry by remember { mutableStateOf<ContinueWatchingEntry?>(null) }

    // Dostupne kategorije
    val availableTiles = remember(showMovies, showSeries, showExtra) {
        // Keeps the tile order of categories and drops only the tabs whose flag is false. For
        // example, showMovies = false with the other two true leaves Live TV at index 0 and Series
        // at index 1.
        categories.filter { tile ->
            when (tile.tab) {
                ContentTab.MOVIES -> showMovies
                ContentTab.SERIES -> showSeries
                ContentTab.LIVE   -> showExtra
                // ostali tabovi su uvek vidljivi
                else -> true
            }
        }
    }
    // With every tile filtered out the screen draws nothing, not even the header or the dialog.
    if (availableTiles.isEmpty()) return

    // Da li imamo bilo šta za prikaz?
    val hasCw   = uiState.continueWatching.isNotEmpty()
    val hasFav  = uiState.favorites.isNotEmpty()
    val hasWl   = uiState.watchLater.isNotEmpty()
    // Decides where initial focus goes: with no saved entries at all, focus starts on the first
    // category tile instead of the header or the rails.
    val hasContent = hasCw || hasFav || hasWl

    // Focus kontrola (lokalna focus za kids mod)
    var focusedTile by remember { mutableIntStateOf(0) }

    // Builds one requester per visible tile. The list is remembered by tile count only, so whether
    // tile 0 reuses the caller's requester is decided when the count first takes its value.
    val tileRequesters = remember(availableTiles.size) {
        List(availableTiles.size) { idx ->
            if (idx == 0 && !hasContent && requester != null) requester else FocusRequester()
        }
    }
    // Attached to the header row. Category tiles send Up here, and the favorite and watch-later
    // cards fall back to it when no tile requester exists.
    val fallbackRequester = remember { FocusRequester() }
    // The caller's requester is used for tile 0 only when there is no saved content, so focus the
    // caller sends here lands directly on the tiles.
    val listState = rememberLazyListState()

    // Bez CW/Fav/WL sekcija fokus ide odmah na prvi tile
    LaunchedEffect(Unit) {
        // Runs once, on first composition, and uses the hasContent value of that moment. Any
        // exception from requestFocus, for example when a requester is not yet attached, is
        // swallowed.
        if (!hasContent) {
            try { tileRequesters.first().requestFocus() } catch (e: Exception) {}
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    colors = listOf(Color(0xFF1A1A2E).copy(alpha = 0.6f), Color(0xFF0A0A0A)),
                    radius = 1400f
                )
            )
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(top = 40.dp, bottom = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // ── Header ────────────────────────────────────────────────────────────
            item {
                // The header is the one focusable row above the rails. It consumes Left and Back
                // (calling onBack) and consumes Down only when there are no rails to move into.
                // Any other key-down is passed to onKeyLeft, and its result decides whether the
                // event is consumed.
                Row(
                    modifier = Modifier
                        .padding(bottom = 20.dp)
                        .focusRequester(fallbackRequester)
                        .onPreviewKeyEvent { key ->
                            if (key.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                            // Only KeyDown reaches this point, so a single press triggers onBack
                            // once rather than on both down and up.
                            when (key.key) {
                                Key.DirectionLeft, Key.Back -> { onBack(); true }
                                Key.DirectionDown -> {
                                    // When rails are present, Down is not consumed, and default
                                    // focus search moves focus into the first rail below.
                                    if (!hasContent) {
                                        try { tileRequesters.first().requestFocus() } catch (e: Exception) {}
                                        true
                                    } else false
                                }
                                else -> onKeyLeft(key)
                            }
                        }
                        .focusable(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    b(title, fontSize = 18.sp, color = AppColors.textColor,
                        modifier = Modifier.padding(start = 12.dp))
                }
            }

            // ── Continue Watching ────────────────────────────────────────────────
            if (hasCw) {
                item {
                    rail("Continue Watching") {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                            // Shows at most 10 entries. Every card gets focused = false, so the
                            // card's own focus handling decides how it looks.
                            items(uiState.continueWatching.take(10)) { entry ->
                                kidsCwCard(
                                    entry = entry,
                                    focused = false,
                                    onDpadLeft = {
                                        try { tileRequesters.first().requestFocus() } catch (e: Exception) {}
                                    },
                                    onClick = { cwEntry = entry }
                                )
                            }
                        }
                    }
                }
            }

            // ── ❤️ Favoriten ──────────────────────────────────────────────────────
            if (hasFav) {
                item {
                    rail("❤️ Favoriten") {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                            // Shows at most 12 favorites. Left is a no-op here, while Up jumps to
                            // the first tile.
                            items(uiState.favorites.take(12)) { entry ->
                                kidsGridCard(
                                    entry = entry,
                                    focused = false,
                                    onDpadLeft = {},
                                    onDpadUp = {
                                        try { tileRequesters.getOrElse(0) { fallbackRequester }.requestFocus() } catch (e: Exception) {}
                                    },
                                    onClick = { cwEntry = ContinueWatchingEntry.fromFavorite(entry) }
                                )
                            }
                        }
                    }
                }
            }

            // ── 📋 Schauen Sie später ──────────────────────────────────────────────
            if (hasWl) {
                item {
                    rail("📋 Schauen Sie später") {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                            // Mirrors the favorites rail: at most 12 items, Up to tile 0 or the
                            // header, and selection through fromFavorite.
                            items(uiState.watchLater.take(12)) { entry ->
                                kidsGridCard(
                                    entry = entry,
                                    focused = false,
                                    onDpadLeft = {},
                                    onDpadUp = {
                                        try { tileRequesters.getOrElse(0) { fallbackRequester }.requestFocus() } catch (e: Exception) {}
                                    },
                                    onClick = { cwEntry = ContinueWatchingEntry.fromFavorite(entry) }
                                )
                            }
                        }
                    }
                }
            }

            // ── Kategorije ────────────────────────────────────────────────────────
            item {
                rail("Was schaust du?") {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                        // Items are built by index so each tile can reach its neighbours'
                        // requesters by position.
                        items(availableTiles.size) { idx ->
                            val tile = availableTiles[idx]
                            // focusedTile is updated through onClick, which categoryTile calls
                            // whenever the tile gains focus, so this follows real focus as well as
                            // D-pad moves.
                            val focused = focusedTile == idx
                            categoryTile(
                                tile = tile,
                                focused = focused,
                                requester = tileRequesters[idx],
                                onClick = { focusedTile = idx },
                                onDpadLeft = {
                                    if (idx > 0) {
                                        // Moving left from index 0 does nothing, but categoryTile
                                        // still consumes the key, so focus cannot leave the row to
                                        // the left.
                                        focusedTile = idx - 1
                                        try { tileRequesters[idx - 1].requestFocus() } catch (e: Exception) {}
                                    }
                                },
                                onDpadRight = {
                                    if (idx < availableTiles.size - 1) {
                                        // Bounded by the last index. With three tiles, Right on
                                        // index 2 fails the check 2 < 2 and focus stays where it
                                        // is.
                                        focusedTile = idx + 1
                                        try { tileRequesters[idx + 1].requestFocus() } catch (e: Exception) {}
                                    }
                                },
                                onDpadUp = {
                                    try { fallbackRequester.requestFocus() } catch (e: Exception) {}
                                },
                                onDpadDown = {},
                                onSelect = { onTabClick(tile.tab) }
                            )
                        }
                    }
                }
            }

            item { Spacer(Modifier.height(40.dp)) }
        }
    }

    // CW dialog
    cwEntry?.let { entry ->
        CwResumeDialog(
            entry,
            {
                // The first two dialog callbacks behave the same: close the dialog, then hand the
                // entry to onKeyUp.
                cwEntry = null
                onKeyUp(entry)
            },
            {
                cwEntry = null
                onKeyUp(entry)
            },
            {
                // The third callback clears saved progress for the entry's channel through the
                // view model before closing. The fourth only closes.
                viewModel.clearProgress(entry.channel)
                cwEntry = null
            },
            { cwEntry = null }
        )
    }
}

// ── Kids category tile ────────────────────────────────────────────────────────

@Composable
fun categoryTile(
    tile: KidsTile,
    focused: Boolean,
    requester: FocusRequester,
    onClick: () -> Unit,
    onDpadLeft: () -> Unit,
    onDpadRight: () -> Unit,
    onDpadUp: () -> Unit,
    onDpadDown: () -> Unit,
    onSelect: () -> Unit = {}
) {
    // Focus is tracked locally from onFocusChanged, so the scale, border and shine follow real
    // focus rather than the focused parameter.
    var isFocused by remember { mutableStateOf(false) }

    // Animates between 1.0 and 1.08 over 200 ms. Because scale runs before clip and layout is
    // fixed at 200×220 dp, the enlarged tile can overlap its neighbours without moving them.
    val scale by animateFloatAsState(
        targetValue = if (isFocused) 1.08f else 1f,
        animationSpec = tween(200, easing = FastOutSlowInEasing), label = "tileScale"
    )

    // requester is attached before focusable, so requestFocus calls from the parent reach this
    // tile's focus target.
    Box(
        modifier = Modifier
            .size(200.dp, 220.dp)
            .scale(scale)
            .clip(RoundedCornerShape(20.dp))
            .background(
                Brush.linearGradient(
                    colors = listOf(tile.gradientStart, tile.gradientEnd),
                    start = Offset(0f, 0f),
                    end = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
                ),
                RoundedCornerShape(20.dp)
            )
            .border(
                width = if (isFocused) 3.dp else 0.dp,
                color = if (isFocused) Color.White.copy(alpha = 0.9f) else Color.Transparent,
                shape = RoundedCornerShape(20.dp)
            )
            .focusRequester(requester)
            .onFocusChanged {
                // Every focus change reports to the parent through onClick, which here only
                // records the index.
                isFocused = it.isFocused
                if (it.isFocused) onClick()
            }
            .onPreviewKeyEvent { key ->
                if (key.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // All four directions are consumed even when the callback does nothing, so the
                // parent's callbacks alone decide where focus goes. Unhandled keys return false
                // and fall through.
                when (key.key) {
                    Key.DirectionLeft  -> { onDpadLeft();  true }
                    Key.DirectionRight -> { onDpadRight(); true }
                    Key.DirectionUp    -> { onDpadUp();    true }
                    Key.DirectionDown  -> { onDpadDown();  true }
                    // Center/Enter opens the tile's tab.
                    Key.DirectionCenter, Key.Enter -> { onSelect(); true }
                    else -> false
                }
            }
            .focusable(),
        contentAlignment = Alignment.Center
    ) {
        // Content
        Column(
            modifier = Modifier
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Shows the emoji, label and subtitle stacked and centred. The icon field is not drawn
            // here.
            b(tile.emoji, fontSize = 48.sp)
            b(
                text = tile.label,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                color = Color.White,
                letterSpacing = (-0.3).sp
            )
            b(
                text = tile.subtitle,
                fontSize = 13.sp,
                color = Color.White.copy(alpha = 0.7f),
                fontWeight = FontWeight.Normal
            )
        }

        // Focus shine overlay
        if (isFocused) {
            // Drawn after the content column, so the faint radial highlight sits on top of the
            // text while the tile is focused.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(20.dp))
                    .background(
                        Brush.radialGradient(
                            colors = listOf(Color.White.copy(alpha = 0.08f), Color.Transparent),
                            radius = 300f
                        )
                    )
            )
        }
    }
}

/**
 * Gives every section the same look: a small accent bar and a bold title, with the caller's
 * content underneath.
 */
@Composable
fun rail(
    title: String,
    content: @Composable () -> Unit
) {
    // The bottom padding sets the gap between stacked rails inside the LazyColumn.
    Column(
        modifier = Modifier.padding(bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start

        ) {
            // A 3 by 20 dp bar in the accent colour marks the start of each section title.
            Box(
                modifier = Modifier
                    .width(3.dp)
                    .height(20.dp)
                    .background(AppColors.accentColor(), RoundedCornerShape(2.dp))
            )
            Spacer(Modifier.width(8.dp))
            b(
                text = title,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = AppColors.textColor
            )
        }
        // The content is placed below the title row with no padding of its own, so each caller
        // sets its own spacing.
        content()
    }
}

/**
 * The order of this list is the left-to-right order of the tiles and fixes which tile gets index
 * 0, the one that can take the caller's requester. Each entry's tab is matched against the show
 * flags: LIVE against showExtra, MOVIES against showMovies and SERIES against showSeries.
 */
val categories = listOf(
    KidsTile(
        label = "Live TV",
        subtitle = "Watch channels",
        emoji = "📺",
        icon = Icons.Rounded.LiveTv,
        tab = ContentTab.LIVE,
        gradientStart = Color(0xFF42A5F5),
        gradientEnd = Color(0xFF1565C0)
    ),
    KidsTile(
        label = "Movies",
        subtitle = "Watch movies",
        emoji = "🍿",
        icon = Icons.Rounded.Movie,
        tab = ContentTab.MOVIES,
        gradientStart = Color(0xFFFF7043),
        gradientEnd = Color(0xFFE53935)
    ),
    KidsTile(
        label = "Series",
        subtitle = "Watch shows",
        emoji = "🌟",
        icon = Icons.Rounded.Tv,
        tab = ContentTab.SERIES,
        gradientStart = Color(0xFF66BB6A),
        gradientEnd = Color(0xFF2E7D32)
    )
)
