/*
 * Packs many unrelated UI callbacks into one function type taking one argument, each holding three
 * untyped captures plus an integer that picks the behaviour. invoke switches on that integer,
 * casts the captures and the argument to the types that case expects, and runs it. Cases cover
 * building the EPG and continue-watching lists, catch-up and channel switching in the player,
 * search field actions, focus routing, and shell and TV guide actions; several others just forward
 * to helpers. Each caller must put captures in the order its case reads them, otherwise the casts
 * throw ClassCastException. The secondary constructors reorder arguments so a MutableIntState
 * lands in the second slot.
 */
package app.player

import android.content.Context
import androidx.compose.foundation.BasicTooltipKt
import androidx.compose.foundation.BasicTooltipState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridMeasureContext
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridMeasureKt
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionStateKt
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState_androidKt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import app.home.HomeState
import app.home.categories
import app.tvguide.ChannelSelection
import app.solvitix.ContentTab
import app.solvitix.groupedTabs
import app.solvitix.openChannelDetail
import app.solvitix.writeFlag
import ui.sports.SportsGridItemContent
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.ui.detail.DetailViewModel
import com.almenix.tv.ui.livetv.TvGuideViewModel
import com.almenix.tv.ui.player.PlayerViewModel
import com.almenix.tv.ui.search.SearchViewModel
import com.almenix.tv.ui.shell.ShellViewModel
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineScope

/** Shared function object for several UI callbacks; [caseIndex] selects which callback runs. */
class TvUiLambda(val firstCapture: Any?, val secondCapture: Any?, val thirdCapture: Any?, val caseIndex: Int) : (Any?) -> Any? {
    /**
     * Fixes the case to 17 and stores items first and the state second, matching the order case 17
     * reads them.
     */
    constructor(rowsState: MutableIntState, items: List<*>, viewModel: ((Any?) -> Any?)?) :
        this(items, rowsState, viewModel, 17)

    /**
     * Moves the MutableIntState into the second capture slot, where cases 0, 9, 11 and 13 read
     * one.
     */
    constructor(first: Any?, third: Any?, state: MutableIntState, caseIndex: Int) :
        this(first, state, third, caseIndex)

    /**
     * Returns Unit for every case except 3 to 8, which return whatever their helper returns.
     */
    override fun invoke(arg: Any?): Any? {
        when (this.caseIndex) {
            0 -> {
                val items = this.firstCapture as List<*>
                val listState = this.secondCapture as MutableIntState
                val timeFormat = this.thirdCapture as SimpleDateFormat
                val scope = arg as LazyListScope
                // The row index counts header rows too, so it is the entry's position in the whole
                // list rather than among programs only.
                items.forEachIndexed { row, item ->
                    val listItem = item as ListItem
                    when {
                        // Day headers get no key, so their identity is positional; an item with
                        // neither a header nor an entry emits nothing.
                        listItem.dayHeader != null -> {
                            scope.item {
                                EpgHeaderContent(listItem)
                            }
                        }
                        listItem.entry != null -> {
                            // Entries are keyed by start time, so no two entries in one list may
                            // share a start; a lazy list rejects duplicate keys.
                            scope.item(key = listItem.entry.start) {
                                EpgEntryContent(row, listState, listItem.entry, timeFormat)
                            }
                        }
                    }
                }
                return Unit
            }
            1 -> {
                val viewModel = this.firstCapture as PlayerViewModel
                val channel = this.secondCapture as Channel
                val playStream = this.thirdCapture as (Any?) -> Any?
                val program = arg as EpgEntry
                // When the channel and program give no catch-up URL, nothing happens and the
                // catch-up panel stays open.
                val catchupUrl = viewModel.buildCatchupUrl(channel, program)
                if (catchupUrl != null) {
                    // The panel is hidden before playback starts.
                    viewModel.hideCatchupPanel()
                    playStream.invoke(catchupUrl)
                }
                return Unit
            }
            2 -> {
                val group = this.firstCapture as List<*>
                val viewModel = this.secondCapture as PlayerViewModel
                val onSwitchChannel = this.thirdCapture as (Any?) -> Any?
                val ch = arg as Channel
                // Channels are matched by id rather than by object identity; idx is -1 when the
                // channel is not in the group.
                var idx = group.indexOfFirst { (it as Channel).id == ch.id }
                if (idx >= 0) viewModel.setChannelIndex(idx)
                viewModel.hideChannelHistory()
                // The zap overlay still gets a position when the channel is not in the group: 0 of
                // group.size, while the stored channel index is left unchanged.
                viewModel.showZap(ch, idx.takeIf { it2 -> it2 >= 0 } ?: 0, group.size)
                onSwitchChannel.invoke(ch)
                return Unit
            }
            3 -> {
                // Cases 3 to 8 forward their three captures and the argument to the named helpers
                // and return the helper's result unchanged.
                return BasicTooltipKt.c(this.firstCapture as String, this.secondCapture as CoroutineScope, this.thirdCapture as BasicTooltipState, arg as SemanticsPropertyReceiver)
            }
            4 -> {
                return LazyStaggeredGridMeasureKt.a(this.firstCapture as List<*>, this.secondCapture as LazyStaggeredGridMeasureContext, this.thirdCapture as LazyLayoutMeasureScope, arg as Placeable.PlacementScope)
            }
            5 -> {
                return LazyStaggeredGridMeasureKt.c(this.firstCapture as LazyStaggeredGridMeasureContext, this.secondCapture as ArrayList<*>, this.thirdCapture as LazyLayoutMeasureScope, arg as Placeable.PlacementScope)
            }
            6 -> {
                return TextFieldSelectionState.l(this.firstCapture as kotlin.jvm.internal.g0_2, this.secondCapture as TextFieldSelectionState, this.thirdCapture as kotlin.jvm.internal.g0_2, arg as Offset)
            }
            7 -> {
                return TextFieldSelectionStateKt.a(this.firstCapture as () -> Any?, this.secondCapture as TextFieldSelectionState, this.thirdCapture as () -> Any?, arg as Offset)
            }
            8 -> {
                return TextFieldSelectionState_androidKt.d(this.firstCapture as TextFieldSelectionState, this.secondCapture as CoroutineScope, this.thirdCapture as Context, arg as TextContextMenuBuilderScope)
            }
            17 -> {
                val listState = this.firstCapture as List<*>
                val gridState = this.secondCapture as MutableIntState
                val viewModel = this.thirdCapture as ((Any?) -> Any?)?
                val index = arg as Int
                // The grid index is written before the callback runs, and the callback gets the
                // list element at that index; a null callback only moves the index.
                gridState.intValue = index
                viewModel?.invoke(listState[index])
                return Unit
            }
            // Runs the pick callback first, then hides the suggestions, then bumps queryVersion so
            // anything keyed on it sees a new value.
            9 -> {
                val pick = this.firstCapture as (Any?) -> Any?
                val showSuggestions = this.thirdCapture as MutableState<Boolean>
                val queryVersion = this.secondCapture as MutableIntState
                arg as String
                pick.invoke(arg)
                showSuggestions.value = false
                queryVersion.intValue = queryVersion.intValue + 1
                return Unit
            }
            10 -> {
                val onBusyChanged = this.firstCapture as SearchViewModel
                val showSuggestions = this.secondCapture as MutableState<Boolean>
                val queryState = this.thirdCapture as State<*>
                arg as KeyboardActionScope
                showSuggestions.value = false
                // Hides the suggestions, then passes the trimmed text of the captured query state
                // to the captured SearchViewModel's setQuery.
                onBusyChanged.setQuery((queryState.value as String).trim().toString())
                return Unit
            }
            11 -> {
                val noPeopleDonor = this.firstCapture as FocusRequester
                val assistDonor = this.thirdCapture as FocusRequester
                val rowsState = this.secondCapture as MutableIntState
                val preserveAssistSelection = arg as FocusProperties
                // Down focus from this node goes to the first capture's requester while rowsState
                // is 1, and to the third capture's requester for any other value.
                val down = if (rowsState.intValue == 1) noPeopleDonor else assistDonor
                preserveAssistSelection.down = down
                return Unit
            }
            13 -> {
                val focusedField = this.firstCapture as MutableState<Boolean>
                val rowsState = this.secondCapture as MutableIntState
                val focusedPass = this.thirdCapture as MutableIntState
                arg as KeyboardActionScope
                // The flag is written through writeFlag, and the two counters are then reset to 1
                // and 0.
                focusedField.writeFlag(false)
                rowsState.intValue = 1
                focusedPass.intValue = 0
                return Unit
            }
            12 -> {
                val save = this.firstCapture as (Any?) -> Any?
                val autoStart = this.secondCapture as (Any?) -> Any?
                val showSuggestions = this.thirdCapture as MutableState<Boolean>
                arg as String
                // Saves the string, then calls the second callback with true, and only then hides
                // the suggestions.
                save.invoke(arg)
                autoStart.invoke(true)
                showSuggestions.value = false
                return Unit
            }
            14 -> {
                val viewModel = this.firstCapture as DetailViewModel
                val infoChannel = this.secondCapture as MutableState<Any?>
                val playChannel = this.thirdCapture as MutableState<Any?>
                arg as Channel
                // Hands the view model, both channel states and the chosen channel to
                // openChannelDetail.
                openChannelDetail(viewModel, infoChannel, playChannel, arg)
                return Unit
            }
            15 -> {
                val viewModel = this.firstCapture as ShellViewModel
                val pinNavLockedUntil = this.secondCapture as MutableLongState
                val pendingGroups = this.thirdCapture as State<*>
                arg as String
                val now = System.currentTimeMillis()
                val tabs = groupedTabs
                // The lock field receives the current time, and the group named by the argument is
                // hidden under the tab held in the third capture.
                pinNavLockedUntil.longValue = now
                viewModel.hideGroup(arg, pendingGroups.value as ContentTab)
                return Unit
            }
            16 -> {
                val vm = this.firstCapture as ShellViewModel
                val playing = this.secondCapture as MutableState<Channel?>
                val infoChannel = this.thirdCapture as MutableState<Any?>
                arg as Channel
                // Removes the saved entry under the pos_ key built from the hash of the stream
                // URL, so this channel has no resume entry before it is set as playing and the
                // info channel is cleared.
                vm.profilePrefs("tvpro_continue_watching").edit().remove("pos_" + arg.streamUrl.hashCode()).apply()
                val tabs = groupedTabs
                playing.value = arg
                infoChannel.value = null
                return Unit
            }
            18 -> {
                val homeState = this.firstCapture as State<*>
                val episodeRequester = this.secondCapture as FocusRequester
                val infoChannel = this.thirdCapture as MutableState<Any?>
                val scope = arg as LazyListScope
                val continueItems = categories
                val inProgress = (homeState.value as HomeState).continueWatching
                val contentTypeProvider = kotlinx.coroutines.internal.o0_2(11)
                // Emits one lazy item per continue-watching entry; its key, content type and
                // composable content all read the same inProgress list, so the count and the index
                // lookups refer to one snapshot.
                scope.items(
                    count = inProgress.size,
                    key = MultiLambdaAdapter(contentTypeProvider, inProgress, 28),
                    contentType = ItemContentTypeLambda(inProgress, 27),
                    itemContent = composableLambdaInstance(
                        2039820996,
                        true,
                        SportsGridItemContent(inProgress, episodeRequester, infoChannel, 4)
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
                return Unit
            }
            19 -> {
                val sacs = (this.firstCapture as () -> Any?)
                val viewModel = this.secondCapture as TvGuideViewModel
                val playStream = this.thirdCapture as (Any?) -> Any?
                val channel = arg as Channel
                // The first capture runs before the active channel is set and playback starts.
                sacs.invoke()
                viewModel.setActiveChannel(channel)
                playStream.invoke(channel)
                return Unit
            }
            20 -> {
                val tuned = (this.firstCapture as ChannelSelection)
                val viewModel = this.secondCapture as TvGuideViewModel
                val catchupUrl = this.thirdCapture as MutableState<String?>
                val program = arg as EpgEntry
                val tunedChannel = tuned.selectedChannel
                // Nothing is written unless a channel is selected and it yields a catch-up URL; an
                // existing URL in the state is then left as it was.
                if (tunedChannel != null) {
                    val url = viewModel.buildCatchupUrl(tunedChannel, program)
                    if (url != null) {
                        catchupUrl.value = url
                    }
                }
                return Unit
            }
            else -> {
                // Handles every caseIndex not listed above, not only 21.
                val audioId = this.firstCapture as String?
                val viewModel = this.secondCapture as TvGuideViewModel
                val subtitleId = this.thirdCapture as String?
                arg as String
                // selectGroup runs only for a non-null, non-blank first capture; the third capture
                // may be null and is passed through as is.
                if (audioId != null) {
                    if (!audioId.isBlank()) {
                        viewModel.selectGroup(audioId, arg, subtitleId)
                    }
                }
                return Unit
            }
        }
    }
}
