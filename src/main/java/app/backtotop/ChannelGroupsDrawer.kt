/*
 * Draws a channel overlay at the end edge of the screen. It has a channel column and, only while
 * focused, a group column before it. Each column is a lazy list that opens at its selected index.
 * A keyed effect reruns the scroll helper whenever that index or the list's size changes. Group
 * rows are built by ChannelListItem and channel rows by channelList, which also gets the shared
 * time formatter and hiddenGroups.
 */
package app.backtotop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.lazy.items
import app.player.ChannelListItem
import app.player.ScrollToEdgeCoroutine
import com.almenix.tv.data.models.Channel
import theme.AppColors
import java.text.SimpleDateFormat
import java.util.Locale
import com.almenix.tv.data.models.TimeFormatHolder

@Composable
fun drawChannelGroups(channels: List<Channel>, channel: Channel?, selectedIndex: Int, isFocused: Boolean, selectedGroup: String?, groupNames: List<String>, groupCounts: Map<String, Int>, selectedGroupIndex: Int, onClick: (Channel) -> Unit, hiddenGroups: Set<String> = emptySet()) {
    // 12-hour or 24-hour clock pattern
    val timeFormat = remember {
        // remember has no keys, so is24h is read only on first composition; a later toggle does
        // not rebuild the formatter while this stays composed.
        val pattern = if (!TimeFormatHolder.is24h) {
            "h:mm a"
        } else {
            "HH:mm"
        }
        SimpleDateFormat(pattern, Locale.getDefault())
    }
    // A negative selectedIndex such as -1 starts the list at item 0. The initial index only
    // applies when the state is first created; later moves go through the effect below.
    val listState = rememberLazyListState(if (selectedIndex < 0) 0 else selectedIndex)
    // Reruns only when selectedIndex or the list size changes. A new list of the same length, or a
    // change in isFocused alone, does not restart it. The trailing () invokes the object the
    // constructor returns, inside the effect's coroutine.
    LaunchedEffect(selectedIndex, channels.size) {
        ScrollToEdgeCoroutine(isFocused, listState, selectedIndex, channels, false)()
    }
    val groupListState = rememberLazyListState(if (selectedGroupIndex < 0) 0 else selectedGroupIndex)
    LaunchedEffect(selectedGroupIndex, groupNames.size) {
        ScrollToEdgeCoroutine(isFocused, groupListState, selectedGroupIndex, groupNames, true)()
    }
    // CenterEnd pins the Row to the end edge, so showing the group column widens the overlay from
    // 340dp to 560dp toward the centre.
    val align = Alignment.CenterEnd
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = align) {
        val verticalAlignment = Arrangement.Top
        // This vertical centering is passed as the header Row's verticalAlignment, not as a
        // horizontal setting.
        val horizontalAlignment = Alignment.CenterVertically
        Row(modifier = Modifier.fillMaxHeight(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            if (isFocused) {
                Column(modifier = Modifier.width(220.dp).fillMaxHeight().background(Color(0xFF0A0E14).copy(alpha = 0.88f)).padding(vertical = 8.dp), verticalArrangement = verticalAlignment, horizontalAlignment = Alignment.Start) {
                    Text(text = "Groups", modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), color = AppColors.TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(alpha = 0.08f)))
                    LazyColumn(modifier = Modifier.fillMaxSize(), state = groupListState) {
                        // A null selectedGroup is passed as an empty string. Each row is produced
                        // by invoking the returned item builder with this item scope and the row
                        // index.
                        items(groupNames.size) { ChannelListItem(groupNames, selectedGroupIndex, selectedGroup ?: "", groupCounts, 0).invoke(this, it) }
                    }
                }
            }
            Column(modifier = Modifier.width(340.dp).fillMaxHeight().background(Color(0xFF0D1117).copy(alpha = 0.88f)).padding(vertical = 8.dp), verticalArrangement = verticalAlignment, horizontalAlignment = Alignment.Start) {
                Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = horizontalAlignment) {
                    Column(verticalArrangement = verticalAlignment, horizontalAlignment = Alignment.Start) {
                        Text(text = "Channels", color = AppColors.TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        // The hint appears only when groups exist; with no selected group it reads
                        // "All  ·  ◀ Groups".
                        if (groupNames.isNotEmpty()) {
                            val groupsHint = "  \u00b7  \u25c0 Groups"
                            Text(text = (selectedGroup ?: "All") + groupsHint, color = AppColors.TextSecondary.copy(alpha = 0.5f), fontSize = 10.sp)
                        }
                    }
                    // Counts the channels passed in, e.g. 42 gives "42 ch".
                    Text(text = channels.size.toString() + " ch", color = AppColors.TextSecondary.copy(alpha = 0.4f), fontSize = 11.sp)
                }
                Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(alpha = 0.08f)))
                LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
                    // Rows are emitted straight into this LazyColumn's scope, so listState indexes
                    // match channel positions.
                    channelList(channels, selectedIndex, isFocused, channel, onClick, timeFormat, hiddenGroups)
                }
            }
        }
    }
}
