/*
 * Packs many small no-argument actions into one class. Each instance holds two captured values and
 * an index, and invoke casts the captures to the types the selected branch needs, runs that branch
 * and returns a result. Branches 0 to 9 hand off to runtime and foundation helpers and return what
 * those helpers return. Later branches act on app view models, mutable state, focus requesters and
 * coroutine scopes, and return Unit. Apart from the captured objects themselves, the class keeps
 * no state between calls.
 */
package androidx.compose.animation.core

import app.player.DelayedFocusRequest
import app.solvitix.ContentTab
import app.solvitix.ScreenState
import app.solvitix.ShellBackgroundJob
import solvitix.setFlag

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemProviderKt
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.foundation.text.selection.SelectionManager_androidKt
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.MovableContentStateReference
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NextFrameEndCallbackQueue
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.State
import androidx.compose.runtime.retain.RetainKt
import androidx.compose.runtime.retain.RetainedValueHolder
import androidx.compose.runtime.retain.RetainedValuesStore
import androidx.compose.runtime.tooling.CompositionErrorContextImpl
import androidx.compose.ui.focus.FocusRequester

import com.almenix.tv.data.db.ProfileEntity
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.Playlist
import com.almenix.tv.data.models.Recording
import com.almenix.tv.data.models.RegisteredDevice
import com.almenix.tv.data.network.PlaylistSyncDto
import com.almenix.tv.ui.lists.UserListsViewModel
import com.almenix.tv.ui.search.SearchViewModel
import com.almenix.tv.ui.shell.ShellViewModel

import functions.KeyEventHandler
import functions.NodeFactory
import app.home.HomeState
import app.home.KidsTile
import app.tvguide.ChannelSelection
import app.epg.RecordingController

import kotlinx.coroutines.channels.g_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import collection.ModifiedValueSet

// No-argument callback whose two captured values are routed to the lambda body selected by [e].
class b_2(
    @JvmField val f: Any?,
    @JvmField val g: Any?,
    @JvmField val e: Int
) : NodeFactory {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        // Only the casts check that the captures match the index, and a mismatch throws
        // ClassCastException. Any index above 27 falls to the else branch.
        return when (e) {
            0 -> AnimateAsStateKt.a(f as g_2<Any?>, g)
            1 -> LazyStaggeredGridItemProviderKt.a(f as State<*>, g as LazyStaggeredGridState)
            2 -> TextFieldSelectionState.f(f as TextFieldSelectionState, g as Handle)
            3 -> SelectionManager_androidKt.f(f as SelectionManager, g as MutableState<*>)
            4 -> TextFieldSelectionManager_androidKt.k(f as TextFieldSelectionManager, g as MutableState<*>)
            5 -> ComposerImpl.f(f as ComposerImpl, g as MovableContentStateReference)
            6 -> NextFrameEndCallbackQueue.a(f as NextFrameEndCallbackQueue, g as NodeFactory)
            7 -> Recomposer.e(f as ModifiedValueSet, g as ControlledComposition)
            8 -> RetainKt.a(f as RetainedValueHolder, g as RetainedValuesStore)
            9 -> CompositionErrorContextImpl.a(f as CompositionErrorContextImpl, g)
            // From this branch onward, each branch runs for its side effect and returns Unit so
            // that the Any return type is met.
            10 -> {
                (f as KeyEventHandler).invoke(g as ProfileEntity)
                Unit
            }
            11 -> {
                val viewModel = f as SearchViewModel
                val query = g as MutableState<String>
                // The view model query and the local text state are both cleared, so the field and
                // the search results reset together.
                viewModel.setQuery("")
                query.value = ""
                Unit
            }
            12 -> {
                (f as SearchViewModel).setPlaylistFilter((g as Playlist).providerKey)
                Unit
            }
            13 -> {
                val scope = f as CoroutineScope
                val requester = g as FocusRequester
                // The focus request runs in a job launched in the given scope, and invoke returns
                // without waiting for it.
                scope.launch(block = DelayedFocusRequest(requester, null, 15))
                Unit
            }
            14 -> {
                val action = f as NodeFactory
                val lastPressed = g as MutableLongState
                val now = System.currentTimeMillis()
                // This check throttles repeated presses, and the action runs only when more than
                // 350 ms have passed since the last accepted press. For example, with a stored
                // value of 1000, a press at 1300 is ignored, and a press at 1351 runs the action
                // and stores 1351. Ignored presses leave the stored time unchanged, so the window
                // is always measured from the last accepted press.
                if (now - lastPressed.longValue > 350L) {
                    lastPressed.longValue = now
                    action.invoke()
                }
                Unit
            }
            15 -> {
                (f as KeyEventHandler).invoke(g as PlaylistSyncDto)
                Unit
            }
            16 -> {
                val requester = g as FocusRequester
                // runCatching absorbs any exception that requestFocus throws, so a failed focus
                // request does not escape the callback.
                runCatching { requester.requestFocus() }
                Unit
            }
            17 -> {
                (f as KeyEventHandler).invoke((g as RegisteredDevice).deviceId)
                Unit
            }
            18 -> {
                val scope = f as CoroutineScope
                val model = g as ShellViewModel
                // The view model job is launched in the captured scope, and invoke does not wait
                // for it to finish.
                scope.launch(block = ShellBackgroundJob(model, null, 18))
                Unit
            }
            19 -> {
                val selectionStatus = f as MutableState<Boolean>
                val screenState = g as MutableState<ScreenState>
                selectionStatus.setFlag(false)
                screenState.value = ScreenState.NAV
                Unit
            }
            20 -> {
                val model = f as ShellViewModel
                val selectedItem = g as MutableState<Pair<String, Boolean>?>
                val groupId = model.createCustomLiveGroup()
                // An empty id leaves the current selection as it is. Any other id becomes the
                // selected item, paired with true.
                if (groupId.isNotEmpty()) {
                    selectedItem.value = Pair(groupId, true)
                }
                Unit
            }
            21 -> {
                val channel = f as Channel
                val controller = g as RecordingController
                val path = kotlin.text.n_2.F0(channel.streamUrl, "file://")
                val recording = (controller.recordings.value as Iterable<Recording>).firstOrNull { it.filePath == path }
                recording?.let { controller.deleteRecording(it.id) }
                Unit
            }
            22 -> {
                val action = f as KeyEventHandler
                val channel = kotlin.collections.t.u0((g as State<HomeState>).value.spotlight) as Channel?
                val type = channel?.type
                // Only a type of "series" or "series_shell" picks SERIES. Any other type, a null
                // type or a missing spotlight channel picks MOVIES.
                action.invoke(
                    if (type != "series" && type != "series_shell")
                        ContentTab.MOVIES
                    else
                        ContentTab.SERIES
                )
                Unit
            }
            23 -> {
                (f as KeyEventHandler).invoke((g as KidsTile).tab)
                Unit
            }
            24 -> {
                val query = f as MutableState<String?>
                val submittedAt = g as MutableLongState
                query.value = null
                // The time is written on every call, so it changes even when the query was already
                // null.
                submittedAt.longValue = System.currentTimeMillis()
                Unit
            }
            25 -> {
                val channelSelection = f as ChannelSelection
                val userListsViewModel = g as UserListsViewModel
                // Nothing is toggled when no channel is selected or its streamUrl is null.
                channelSelection.channel?.streamUrl?.let { url ->
                    userListsViewModel.toggleFavorite(url)
                }
                Unit
            }
            26 -> {
                val model = f as ShellViewModel
                val channel = g as Channel
                // A group id is requested from createCustomLiveGroup on each call, and the
                // channel's streamUrl is toggled in that group.
                model.toggleCustomLiveChannel(
                    model.createCustomLiveGroup(),
                    channel.streamUrl
                )
                Unit
            }
            27 -> {
                (g as MutableState<Channel?>).value = f as Channel
                Unit
            }
            else -> {
                (f as KeyEventHandler).invoke(kotlin.text.n_2.W0((g as MutableState<String>).value).toString())
                Unit
            }
        }
    }
}
