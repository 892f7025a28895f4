/*
 * Shows a full-screen, near-black overlay with a header (accent bar, title, item count, close
 * hint) above a five-column grid of poster cards, or a loading indicator or empty message in its
 * place. Focus first goes to the root box, so Back or Escape closes the overlay even before any
 * card exists. Once loading ends with items, an effect moves focus to the first card through a
 * requester that only that card shares. Choosing a card calls onItemSelected, and MediaCard hands
 * each item to PosterCard.
 */
package ui.overlay

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.backtotop.TvEmptyState
import app.backtotop.TvLoadingIndicator
import theme.AppColors

@Composable
fun SeeAllOverlay(
    title: String,
    items: List<MediaItem>,
    isLoading: Boolean,
    onItemSelected: (MediaItem) -> Unit,
    onDismiss: () -> Unit
) {
    // The root requester is needed because the box itself is focusable, which gives key events a
    // target while the loading or empty state has no cards.
    val overlayFocus = remember { FocusRequester() }
    // The first card is given this requester in the grid below, which lets the effect focus that
    // card without knowing its position.
    val firstItemFocus = remember { FocusRequester() }

    // Runs once, on first composition, so focus starts on the root box and Back works during
    // loading.
    LaunchedEffect(Unit) {
        overlayFocus.requestFocus()
    }
    // Once loading has finished and the grid has items, move focus to the first card.
    LaunchedEffect(isLoading, items.size) {
        if (!isLoading && items.isNotEmpty()) {
            // The pause gives the grid time to compose the first card and attach the requester.
            // runCatching absorbs the exception requestFocus throws if the requester is still
            // unattached. Because the effect is keyed on items.size, any later change in count,
            // such as 20 to 25, restarts it and pulls focus back to the first card.
            kotlinx.coroutines.delay(100)
            runCatching { firstItemFocus.requestFocus() }
        }
    }

    // onKeyEvent sits outside focusable in the chain, so it sees keys on the box itself and also
    // keys that bubble up unhandled from focused cards.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color.Black.copy(alpha = 0.96f),
                        Color.Black.copy(alpha = 0.98f)
                    )
                )
            )
            .focusRequester(overlayFocus)
            .onKeyEvent {
                // Only key-down is acted on and key-up returns false, so one press calls onDismiss
                // once.
                if (it.type == KeyEventType.KeyDown) {
                    when (it.key) {
                        // Returning true consumes the key so it does not travel further up the
                        // hierarchy.
                        Key.Back, Key.Escape -> { onDismiss(); true }
                        else -> false
                    }
                } else false
            }
            .focusable(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header bar
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 18.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .width(4.dp)
                        .height(22.dp)
                        .background(AppColors.accent, RoundedCornerShape(2.dp))
                )
                Text(
                    text = title,
                    color = AppColors.title,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = (-0.2).sp
                )
                // The count is keyed only on non-empty items, so it still shows while isLoading is
                // true if the list already has entries.
                if (items.isNotEmpty()) {
                    Box(
                        modifier = Modifier
                            .background(Color.White.copy(alpha = 0.10f), RoundedCornerShape(12.dp))
                            .padding(horizontal = 10.dp, vertical = 3.dp)
                    ) {
                        Text(
                            text = "${items.size}",
                            color = AppColors.muted,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
                // The weighted spacer takes all leftover width, pushing the hint to the right
                // edge.
                Spacer(Modifier.weight(1f))
                Text(
                    text = "BACK to close",
                    color = AppColors.muted.copy(alpha = 0.55f),
                    fontSize = 11.sp
                )
            }

            // Loading is checked first, so any items already in the list are hidden until
            // isLoading turns false.
            if (isLoading) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    TvLoadingIndicator()
                }
            } else if (items.isEmpty()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    TvEmptyState("No items found.")
                }
            } else {
                // The state is remembered only inside this branch, so a return to loading drops
                // the scroll position.
                val gridState = rememberLazyGridState()
                // With five fixed columns, 12 items fill rows of 5, 5 and 2.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(5),
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 18.dp),
                    state = gridState,
                    contentPadding = PaddingValues(bottom = 32.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Item ids serve as lazy keys and must be unique, since lazy layouts reject
                    // duplicate keys.
                    val firstItemId = items.firstOrNull()?.id
                    items(items = items, key = { it.id }, contentType = { "see-all-card" }) { item ->
                        // The first card shares the requester used for auto-focus.
                        val thisFocus = if (item.id == firstItemId) firstItemFocus else remember { FocusRequester() }
                        // The index, isFocused and focus callbacks are fixed values that MediaCard
                        // never reads.
                        MediaCard(
                            item = item,
                            index = 0,
                            isFocused = false,
                            onFocusChanged = { _ -> },
                            onFocused = {},
                            onClick = { onItemSelected(item) },
                            modifier = Modifier.focusRequester(thisFocus),
                            focusRequester = thisFocus
                        )
                    }
                }
            }
        }
    }
}

/** A see-all entry: the rail's channel (movie, series or live). */
typealias MediaItem = com.almenix.tv.data.models.Channel

/** One see-all card: the poster card of the item. */
@Composable
fun MediaCard(
    item: MediaItem,
    index: Int,
    isFocused: Boolean,
    onFocusChanged: (Boolean) -> Unit,
    onFocused: () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier,
    focusRequester: FocusRequester
) {
    // Of its parameters, only item, modifier and onClick reach PosterCard; the focus requester
    // arrives already applied inside the modifier.
    app.backtotop.PosterCard(channel = item, modifier = modifier, onClick = onClick)
}
