/*
 * Supplies composable content for two shell layers from one class: a channel detail overlay inside
 * an animated visibility scope, and the My Library section as a lazy list item. Each secondary
 * constructor fills only the fields its layer needs. Each invoke overload force-unwraps those
 * fields, so content built with one constructor must be invoked through the matching overload, or
 * it throws. Both read their data from stateFlow, cast to DetailState or HomeState.
 */
package app.solvitix

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import channeldetail.ChannelDetailOverlay
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.detail.DetailViewModel
import com.almenix.tv.ui.home.HomeViewModel
import com.almenix.tv.ui.lists.UserListsViewModel
import com.almenix.tv.ui.shell.ShellViewModel
import ui.detail.DetailState
import app.home.HomeState
import app.home.MyLibrarySection
import app.home.UserListToggle

/**
 * All fields default to null, and the public constructors decide which ones are set.
 */
class ShellLayerContent2 private constructor(val mode: Int = 0, val stateFlow: State<*>? = null, val visibleState: MutableState<*>? = null, val detailViewModel: DetailViewModel? = null, val userListsViewModel: UserListsViewModel? = null, val shellViewModel: ShellViewModel? = null, val keysState: State<Set<String>>? = null, val otherKeysState: State<Set<String>>? = null, val selectedChannelState: MutableState<Channel?>? = null, val previewChannelState: MutableState<Channel?>? = null, val detailOrSelect: ((Any?) -> Unit)? = null, val listsOrPlay: ((Any?, Any?) -> Unit)? = null, val shellOrAction: ((Any?) -> Unit)? = null, val onHide: ((Any?) -> Unit)? = null, val onAction: ((Any?) -> Unit)? = null, val homeOrState: HomeViewModel? = null, val onSelect: ((Any?, Any?) -> Unit)? = null) {

    /**
     * Detail overlay setup: visibleState holds the channel to show, and stateFlow holds the
     * DetailState.
     */
    constructor(detailViewModel: DetailViewModel, userListsViewModel: UserListsViewModel, shellViewModel: ShellViewModel, visibleState: MutableState<Channel?>, stateFlow: State<*>, keysState: State<Set<String>>, otherKeysState: State<Set<String>>, selectedChannelState: MutableState<Channel?>, previewChannelState: MutableState<Channel?>) : this(mode = 0, stateFlow = stateFlow, visibleState = visibleState, detailViewModel = detailViewModel, userListsViewModel = userListsViewModel, shellViewModel = shellViewModel, keysState = keysState, otherKeysState = otherKeysState, selectedChannelState = selectedChannelState, previewChannelState = previewChannelState)

    /**
     * Library setup: stateFlow must hold a HomeState, and visibleState receives the focused
     * continue-watching entry.
     */
    constructor(detailOrSelect: (Any?) -> Unit, listsOrPlay: (Any?, Any?) -> Unit, shellOrAction: (Any?) -> Unit, onHide: (Any?) -> Unit, onAction: (Any?) -> Unit, homeOrState: HomeViewModel, onSelect: (Any?, Any?) -> Unit, stateFlow: State<*>, visibleState: MutableState<*>) : this(mode = 1, stateFlow = stateFlow, visibleState = visibleState, detailOrSelect = detailOrSelect, listsOrPlay = listsOrPlay, shellOrAction = shellOrAction, onHide = onHide, onAction = onAction, homeOrState = homeOrState, onSelect = onSelect)

    @androidx.compose.runtime.Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // nothing to show until a channel is chosen
        val channel = visibleState!!.value as Channel? ?: return
        // The cast throws unless stateFlow currently holds a DetailState.
        val detailState = stateFlow!!.value as DetailState
        val keys = keysState!!.value
        val otherKeys = otherKeysState!!.value
        // Selecting a channel sets it as selected and clears the preview, through mode 0 of
        // ChannelSelectionAction2.
        val selectAction = remember { ChannelSelectionAction2(selectedChannelState!!, previewChannelState!!, 0) }
        // Playing removes the channel's saved continue-watching position from the profile prefs,
        // keyed by the hash of its stream URL. It then selects the channel and clears the preview.
        val playAction: (Channel) -> Unit = remember(shellViewModel) { { arg ->
            shellViewModel!!.profilePrefs("tvpro_continue_watching").edit().remove("pos_" + arg.streamUrl.hashCode()).apply()
            selectedChannelState!!.value = arg
            previewChannelState!!.value = null
        } }
        // Dismissing only clears the preview and leaves the selection untouched.
        val dismissAction = remember { { previewChannelState!!.value = null } }
        ChannelDetailOverlay(channel, detailState, detailViewModel!!, keys, otherKeys, userListsViewModel!!, selectAction, playAction, dismissAction)
    }
    @androidx.compose.runtime.Composable
    operator fun invoke(scope: LazyItemScope) {
        val home = homeOrState!!
        val homeState = stateFlow!!.value as HomeState
        // Focusing a continue-watching entry stores it in visibleState through an unchecked cast,
        // so that state must accept such entries.
        @Suppress("UNCHECKED_CAST") val focusHandler: (app.home.ContinueWatchingEntry) -> Unit = remember { { (visibleState as MutableState<Any?>).value = it } }
        // UserListToggle with modes 0 and 1 backs the remove actions passed for continue watching
        // and favorites.
        val onRemoveContinue = remember(home) { UserListToggle(home, 0) }
        val onRemoveFavorite = remember(home) { UserListToggle(home, 1) }
        MyLibrarySection(homeState.continueWatching, homeState.favorites, homeState.watchLater, homeState.tmdbData, detailOrSelect!!, listsOrPlay!!, focusHandler, shellOrAction!!, onHide!!, onAction!!, onRemoveContinue, onRemoveFavorite, onSelect!!)
    }
}
