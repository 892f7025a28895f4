package app.backtotop

import app.player.ItemContentTypeLambda

import androidx.compose.foundation.lazy.LazyListScope

import com.almenix.tv.data.models.Channel

import java.text.SimpleDateFormat

/**
 * Extension function to add the list of channels to the LazyListScope.
 *
 * Each channel is displayed using a ChannelRowItem composable.
 *
 * @param channels The list of channels to display.
 * @param selectedIndex The index of the currently selected channel.
 * @param isFocused Boolean indicating if the list is focused.
 * @param channel The currently playing channel.
 * @param onClick Callback invoked when a channel is clicked.
 * @param dateFormat The date format to use for formatting program start times.
 * @param favoriteIds The set of favorite channel IDs.
 */
fun LazyListScope.channelList(
    channels: List<Channel>,
    selectedIndex: Int,
    isFocused: Boolean,
    channel: Channel?,
    onClick: (Channel) -> Unit,
    dateFormat: SimpleDateFormat,
    favoriteIds: Set<String>
) {

    // Null key makes items keyed by position, so reordering channels does not carry item state
    // along.
    items(
        count = channels.size,
        key = null,
        contentType = ItemContentTypeLambda(
            channels, 17
        )
    ) {
        ChannelRowItem(
            channels = channels,
            selectedIndex = selectedIndex,
            playing = isFocused,
            currentChannel = channel,
            epgLookup = null,
            timeFormat = dateFormat,
            favoriteUrls = favoriteIds
        ).invoke(this, it)
    }
}
