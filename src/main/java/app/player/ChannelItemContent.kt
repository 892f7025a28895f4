/*
 * Three holder classes each keep a list with its callbacks and focus or state objects, and each
 * exposes a composable that draws the item at a given index of that list. ChannelItemContent draws
 * its own focusable channel tile, with colours driven by focus state and its own handling of
 * Enter, center, left, right and up keys. SearchResultGridItem and EpgEntryItem only work out
 * per-item flags, such as first, last played, focused or selected, and pass them to
 * SearchResultCard and ChannelCard. Callers must pass an index inside the list they hold, or the
 * lookup throws.
 */
package app.player

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import cards.SearchResultCard
import coil.compose.AsyncImage
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.SportEvent
import com.almenix.tv.ui.search.SearchViewModel
import events.ChannelCard
import format.displayChannelName
import app.epg.ChannelEntry
import theme.CardTextColor
import theme.FocusedBackgroundColor
import theme.FocusedContentColor

/**
 * Draws one 120dp channel tile for a row; the row's bounds for left and right moves come from
 * visibleChannels, while the tile's data comes from items.
 */
class ChannelItemContent(
    private val items: List<Channel>,
    private val focusRequester: FocusRequester,
    private val openChannelGuide: (Channel) -> Unit,
    private val onDismiss: () -> Unit,
    private val focusManager: FocusManager,
    private val visibleChannels: List<Channel>,
    private val onNavigateUp: () -> Unit
) {

    @Composable
    fun ChannelRowItem(index: Int) {
        // Throws IndexOutOfBoundsException when index is outside items.
        val channel = items[index]
        // Per-tile focus flag, set by onFocusChanged below; it picks the background, border and
        // name colour and the weight of the name.
        val isFocused = remember { mutableStateOf(false) }

        // Up to two initials, shown when the channel has no usable logo
        val initials = remember(channel.name) {
            // Blank tokens from repeated spaces are dropped, so "Sky  Sports News" gives "SS"; an
            // empty name gives an empty string.
            channel.name.split(" ").filter { it.isNotEmpty() }.take(2)
                .joinToString("") { it.take(1) }
        }

        Column(
            modifier = Modifier
                .width(120.dp)
                .background(
                    (if (isFocused.value) FocusedBackgroundColor else Color.White)
                        .copy(alpha = if (isFocused.value) 0.9f else 0.06f),
                    RoundedCornerShape(8.dp)
                )
                .border(
                    1.dp,
                    if (isFocused.value) FocusedContentColor else Color.White.copy(alpha = 0.1f),
                    RoundedCornerShape(8.dp)
                )
                .onFocusChanged { isFocused.value = it.isFocused }
                // Only the first item takes the row's focus requester
                .then(if (index == 0) Modifier.focusRequester(focusRequester) else Modifier)
                .onKeyEvent { event ->
                    if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                    // Returning true consumes the key, so default focus search never sees the four
                    // handled keys.
                    when (event.key) {
                        // The guide callback runs before onDismiss, so it gets the channel while
                        // the row is still shown.
                        Key.Enter, Key.DirectionCenter -> {
                            openChannelGuide(channel)
                            onDismiss()
                            true
                        }
                        Key.DirectionLeft -> {
                            // At index 0 the key is still consumed without moving, so focus cannot
                            // leave the row to the left.
                            if (index > 0) focusManager.moveFocus(FocusDirection.Left)
                            true
                        }
                        Key.DirectionRight -> {
                            // The upper bound is visibleChannels.lastIndex; with five visible
                            // channels, index 4 consumes Right and focus stays put.
                            if (index < visibleChannels.lastIndex) focusManager.moveFocus(FocusDirection.Right)
                            true
                        }
                        Key.DirectionUp -> {
                            // Up is always consumed and given to onNavigateUp instead of letting
                            // the focus manager search upward.
                            onNavigateUp()
                            true
                        }
                        else -> false
                    }
                }
                .focusable()
                .padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val logoUrl = channel.logoUrl
            // A null or blank URL skips the image request and shows the initials box at once.
            if (!logoUrl.isNullOrBlank()) {
                // Once a load fails, the initials placeholder replaces the image for as long as
                // this tile stays in composition.
                val logoFailed = remember { mutableStateOf(false) }
                if (!logoFailed.value) {
                    AsyncImage(
                        model = channel.logoUrl,
                        contentDescription = null,
                        modifier = Modifier.size(56.dp, 32.dp),
                        contentScale = ContentScale.Fit,
                        onError = { logoFailed.value = true }
                    )
                } else {
                    Box(
                        modifier = Modifier
                            .size(56.dp, 32.dp)
                            .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(4.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(initials, color = CardTextColor, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
            } else {
                Box(
                    modifier = Modifier
                        .size(56.dp, 32.dp)
                        .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(4.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    Text(initials, color = CardTextColor, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
            }
            // The name is capped at two lines and ends with an ellipsis when longer.
            Text(
                displayChannelName(channel.name),
                color = if (isFocused.value) FocusedContentColor else CardTextColor,
                fontSize = 11.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                fontWeight = if (isFocused.value) FontWeight.SemiBold else FontWeight.Normal
            )
        }
    }
}

/**
 * Draws one search result and decides whether its card takes the first-item or last-played focus
 * requester.
 */
class SearchResultGridItem(
    private val channels: ArrayList<Channel>,
    private val allResults: ArrayList<Channel>,
    private val viewModel: SearchViewModel,
    private val onPlayChannel: (Channel, List<Channel>) -> Unit,
    private val firstItemFocusRequester: FocusRequester,
    private val lastPlayedFocusRequester: FocusRequester,
    private val lastPlayedChannelId: State<Int?>
) {

    @Composable
    fun SearchResultItem(index: Int) {
        val channel = channels[index]
        // Compares ids with the first entry of allResults, not index 0 of channels, and throws
        // NoSuchElementException if allResults is empty.
        val isFirst = channel.id == allResults.first().id
        // Reading the State here makes the item recompose when the last-played id changes; null
        // means no channel matches.
        val isLastPlayed = lastPlayedChannelId.value != null && channel.id == lastPlayedChannelId.value

        // Each requester is given only to the matching card and null to all others, so each one is
        // attached to at most one card per id.
        SearchResultCard(
            channel,
            { viewModel.selectChannel(channel, onPlayChannel) },
            if (isFirst) firstItemFocusRequester else null,
            if (isLastPlayed) lastPlayedFocusRequester else null
        )
    }
}

/**
 * Draws one EPG channel entry for a sport event, with focus taken from shared int states instead
 * of Compose focus.
 */
class EpgEntryItem(
    private val items: List<ChannelEntry>,
    private val selectedChannelIds: Set<String>,
    private val event: SportEvent,
    private val onOpenGuide: (Channel, List<Channel>) -> Unit,
    private val matchedChannels: ArrayList<Channel>,
    private val focusedCardIndex: MutableIntState,
    private val selectedSection: MutableIntState
) {

    @Composable
    fun EntryItem(index: Int) {
        val entry = items[index]
        val channel = entry.channel
        val isFirst = index == 0
        // A card shows focus only when section 1 is the active section and its index equals
        // focusedCardIndex; in any other section no card shows focus.
        val isFocused = index == focusedCardIndex.intValue && selectedSection.intValue == 1
        // Selection is keyed by stream URL, so entries that share a URL are selected together.
        val isSelected = selectedChannelIds.contains(entry.channel.streamUrl)
        val hasMatch = entry.epgVerified
        val confidence = entry.confidence
        val isLive = event.isLive

        // Opening the guide passes the whole matchedChannels list along with the chosen channel.
        ChannelCard(
            channel,
            isFirst,
            isFocused,
            isSelected,
            hasMatch,
            confidence,
            isLive,
            { onOpenGuide(entry.channel, matchedChannels) }
        )
    }
}
