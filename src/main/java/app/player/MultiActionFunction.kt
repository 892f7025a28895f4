/*
 * Runs one of many screen callbacks chosen by kind, each branch reading its inputs from the
 * untyped slots arg2, arg3 and action and casting them to the types it expects, so a wrong pairing
 * of kind and arguments throws at call time rather than at construction. The public constructors
 * only reorder their arguments into the private primary one; the first fixes kind to 22 and the
 * others take kind as their last argument. Most branches update Compose state or call view models
 * and callbacks and then return Unit, while kinds 4 to 8 return what their helper returns. Any
 * kind outside 0 to 22 reaches the EPG favourite toggle.
 */
package app.player

import android.content.SharedPreferences
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.lazy.LazyListItemProviderKt
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.LazyLayoutPagerKt
import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.runtime.Anchor
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SlotWriter
import androidx.compose.runtime.State
import androidx.compose.runtime.changelist.OperationErrorContext
import androidx.compose.runtime.changelist.OperationKt
import androidx.compose.runtime.internal.AwaiterQueue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.LayoutCoordinates
import app.solvitix.ChannelHeaderItem
import app.solvitix.CustomCreateEntry
import app.home.ContinueWatchingEntry
import app.tvguide.ChannelSelection
import app.tvguide.EpgFavoriteToggler
import com.almenix.tv.MainActivity
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.ui.player.PlayerViewModel
import com.almenix.tv.ui.search.SearchViewModel
import com.almenix.tv.ui.settings.SettingsViewModel
import com.almenix.tv.ui.shell.ShellViewModel
import com.almenix.tv.ui.sports.SportsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Callback shared by several screens; [kind] selects the action that runs. */
public class MultiActionFunction private constructor(
    public val kind: Int,
    public val arg2: Any?,
    public val arg3: Any?,
    public val action: Any?,
) : () -> Any? {
    /**
     * Always builds kind 22, whose branch reads action and arg2 as MutableState and arg3 as the
     * MutableLongState given here.
     */
    public constructor(action: MutableState<*>, arg2: MutableState<*>, arg3: MutableLongState) : this(22, arg2, arg3, action)
    /**
     * These three four-argument overloads differ only in which parameters carry state types, so
     * Kotlin picks the most specific match. Each one passes kind through unchanged.
     */
    public constructor(arg2: Any?, action: MutableState<*>, arg3: MutableState<*>, kind: Int) : this(kind, arg2, arg3, action)
    public constructor(arg3: Any?, action: Any?, arg2: MutableIntState, kind: Int) : this(kind, arg2, arg3, action)
    public constructor(arg2: Any?, arg3: Any?, action: Any?, kind: Int) : this(kind, arg2, arg3, action)

    /**
     * The unchecked casts are needed because the generic type of a MutableState or a lambda cannot
     * be checked at runtime, so a mismatch surfaces only when the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Each branch casts the three slots differently, so the kind given at construction must
        // match the objects passed in.
        when (this.kind) {
            0 -> {
                val source = arg2 as MutableIntState
                val target = arg3 as MutableIntState
                val flag = action as MutableState<Boolean>
                // Copies the current int across and then clears the flag, for example source 7
                // makes target 7 and sets the flag to false.
                target.intValue = source.intValue
                flag.value = false
            }
            1 -> {
                val playerViewModel = arg2 as PlayerViewModel
                val eventId = arg3 as String
                val channel = action as Channel
                val profilePrefs: SharedPreferences = playerViewModel.profilePrefs("tvpro_sports")
                val key = "good_$eventId"
                // A missing key yields the default empty string, which splits to one blank piece
                // that the filter drops, giving an empty set.
                val stored = profilePrefs.getString(key, "")
                val urls: MutableSet<String> = if (stored != null) {
                    // toMutableSet keeps insertion order and drops duplicates, so a stored "a|b"
                    // plus URL "c" is saved as "a|b|c", while adding "a" again still saves "a|b".
                    stored.split("|").filter { !it.isBlank() }.toMutableSet()
                } else {
                    LinkedHashSet()
                }
                urls.add(channel.streamUrl)
                profilePrefs.edit().putString(key, urls.joinToString("|")).apply()
            }
            2 -> {
                val playerViewModel = arg2 as PlayerViewModel
                val onPlay = arg3 as (Channel) -> Unit
                val channel = action as Channel
                // The next-episode prompt is dismissed before onPlay runs, so the new channel
                // starts without it.
                playerViewModel.dismissNextEpisode()
                onPlay(channel)
            }
            3 -> {
                val first = arg2 as () -> Unit
                val second = arg3 as () -> Unit
                (action as MutableState<Boolean>).value = false
                first()
                second()
            }
            // Kinds 4 to 8 only forward their three slots to a helper and return its result
            // instead of Unit.
            4 -> return LazyListItemProviderKt.b(arg2 as State<*>, arg3 as LazyListState, action as LazyItemScopeImpl)
            5 -> return LazyLayoutPagerKt.e(arg2 as State<*>, arg3 as State<*>, action as Function0<*>)
            6 -> return BringIntoViewResponderNode.a(arg2 as BringIntoViewResponderNode, arg3 as LayoutCoordinates, action as Function0<*>)
            7 -> return OperationKt.a(arg2 as Anchor, arg3 as SlotWriter, action as OperationErrorContext)
            8 -> return AwaiterQueue.a(arg2 as AwaiterQueue.Awaiter, arg3 as AwaiterQueue, action as kotlin.jvm.internal.f0_2)
            9 -> {
                val key = arg2 as String
                val busy = action as MutableState<Boolean>
                val pin = arg3 as MutableState<String>
                // While busy is true, every key press is ignored.
                if (!busy.value) {
                    if (key == "back") {
                        if (pin.value.length > 0) {
                            // "back" removes one character and does nothing on an empty pin, for
                            // example "123" becomes "12".
                            pin.value = pin.value.dropLast(1)
                        }
                    } else if (pin.value.length < 4) {
                        // The key is appended only while the pin is shorter than 4 characters, for
                        // example "123" plus "4" gives "1234", after which further keys are
                        // ignored.
                        pin.value = pin.value + key
                    }
                }
            }
            10 -> {
                val onDone = arg3 as () -> Unit
                val visible = action as MutableState<Boolean>
                val counter = arg2 as MutableIntState
                // onDone runs first, then the dialog is hidden and the counter goes up by one, for
                // example 4 becomes 5.
                onDone()
                visible.value = false
                counter.intValue = counter.intValue + 1
            }
            11 -> {
                val mainActivity = arg2 as MainActivity
                val profileState = action as MutableState<Any?>
                val ready = arg3 as MutableState<Boolean>
                // ready is set only after the profile result has been stored, so any code watching
                // ready sees the value already assigned.
                profileState.value = mainActivity.profileViewModel.initialize()
                ready.value = true
            }
            12 -> {
                val searchViewModel = arg2 as SearchViewModel
                val query = arg3 as String
                val queryText = action as MutableState<String>
                // The view model gets the query before the text field state is updated to the same
                // string.
                searchViewModel.setQuery(query)
                queryText.value = query
            }
            13 -> {
                val header = arg3 as ChannelHeaderItem
                val onSelect = action as (Any?) -> Unit
                val focused = arg2 as MutableIntState
                val index = header.index
                // The focused index is recorded before onSelect gets the header's item; kind 14
                // does the same for a create entry before onClick.
                focused.intValue = index
                onSelect(header.item)
            }
            14 -> {
                val entry = arg3 as CustomCreateEntry
                val onClick = action as () -> Unit
                val focused = arg2 as MutableIntState
                val index = entry.index
                focused.intValue = index
                onClick()
            }
            15 -> {
                val shellViewModel = arg3 as ShellViewModel
                val selection = action as MutableState<Any?>
                val counter = arg2 as MutableIntState
                // The selection is cleared before the groups reload, and the counter is then
                // incremented by one.
                selection.value = null
                shellViewModel.reloadAllGroups()
                counter.intValue = counter.intValue + 1
            }
            16 -> {
                val settingsViewModel = arg2 as SettingsViewModel
                val shellViewModel = arg3 as ShellViewModel
                // toList hands the import a copy of the current pending list, and the shared
                // pending list is then replaced with an empty list.
                settingsViewModel.importPendingCloudPlaylists((action as State<List<Any?>>).value.toList())
                shellViewModel.playlistSyncMgr.pendingCloudPlaylists.value = emptyList()
            }
            17 -> {
                val sportsViewModel = arg2 as SportsViewModel
                val scope = arg3 as CoroutineScope
                val requester = action as FocusRequester
                sportsViewModel.clearSelectedEvent()
                // Focus is requested inside a coroutine on scope, not called inline, after the
                // selected event has been cleared.
                scope.launch { requester.requestFocus() }
            }
            18 -> {
                val entry = arg2 as ContinueWatchingEntry
                val onResume = arg3 as (Channel, Long) -> Unit
                val pending = action as MutableState<Any?>
                val channel = entry.channel
                val position = entry.position
                // The pending entry is cleared before onResume receives the channel and position
                // taken from the entry.
                pending.value = null
                onResume(channel, position)
            }
            19 -> {
                val selection = arg2 as ChannelSelection
                val onDismiss = arg3 as () -> Unit
                val onPlay = action as (Channel) -> Unit
                val channel = selection.channel
                // onPlay runs only when a channel is selected, while onDismiss runs in both cases.
                if (channel != null) {
                    onPlay(channel)
                }
                onDismiss()
            }
            20 -> {
                val onConfirm = arg2 as () -> Unit
                val first = action as MutableState<Boolean>
                val second = arg3 as MutableState<Boolean>
                // onConfirm runs only when both flags are true; otherwise nothing changes.
                if (first.value && second.value) {
                    onConfirm()
                }
            }
            21 -> {
                val scope = arg2 as CoroutineScope
                val visible = action as MutableState<Boolean>
                val hideJob = arg3 as MutableState<Job?>
                visible.value = true
                // Cancelling any earlier job means each call pushes the hide back: calls at 0 s
                // and 2 s hide the view at 5 s, not 3 s.
                hideJob.value?.cancel()
                // Restart the auto-hide timer
                hideJob.value = scope.launch {
                    delay(3_000L)
                    visible.value = false
                }
            }
            22 -> {
                val first = action as MutableState<Any?>
                val second = arg2 as MutableState<Any?>
                val timestamp = arg3 as MutableLongState
                // Both states are cleared and the current wall-clock time in milliseconds is
                // stored.
                first.value = null
                second.value = null
                timestamp.longValue = System.currentTimeMillis()
            }
            else -> {
                val toggler = arg2 as EpgFavoriteToggler
                val channelState = action as State<Channel?>
                val entryState = arg3 as State<EpgEntry?>
                // If either the channel or the programme is null, nothing happens.
                val channel = channelState.value
                if (channel != null) {
                    val entry = entryState.value
                    if (entry != null) {
                        val isFavorite = toggler.isFavorite(channel.name, entry.title, entry.start)
                        val favorites = toggler.favorites
                        if (isFavorite) {
                            val updated = favorites.value.toMutableSet()
                            // Entries are keyed as name|||title|||start, so this string must match
                            // the one added in the other branch.
                            updated.remove(channel.name + "|||" + entry.title + "|||" + entry.start)
                            // A new set is assigned rather than changing the old one in place, so
                            // the state sees a new value, and save runs after every toggle.
                            favorites.value = updated
                            toggler.save()
                        } else {
                            val updated = favorites.value.toMutableSet()
                            updated.add(channel.name + "|||" + entry.title + "|||" + entry.start)
                            favorites.value = updated
                            toggler.save()
                        }
                    }
                }
            }
        }
        // Every branch that does not return early reaches this line, including the EPG toggle.
        return Unit
    }
}
