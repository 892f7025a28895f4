/*
 * Bundles captured values into one three-argument callback, and index picks what it does. Index 0
 * saves playlist credentials from a dialog, and index 1 records a selected channel with its
 * siblings and group. Any other index forwards everything to a coroutine channels function. The
 * first two branches return Unit, and the last returns whatever that function returns.
 */
package app.ui.settings

import androidx.compose.runtime.MutableState
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.Playlist

// The captured values change meaning with the index; each branch casts them to what it needs.
class ChannelSelectAction : (Any?, Any?, Any?) -> Any? {
    /**
     * Picks the branch in invoke. Only 0 and 1 have fixed meanings, and every other value takes
     * the forwarding branch.
     */
    val index: Int
    val state: Any?
    val groups: Any?
    val selectedGroup: Any?

    constructor(
        state: MutableState<Any?>,
        groups: MutableState<Any?>,
        selectedGroup: MutableState<Any?>,
    ) {
        // This constructor always builds the channel-selection variant.
        index = 1
        this.state = state
        this.groups = groups
        this.selectedGroup = selectedGroup
    }

    /**
     * Argument order here is groups, selectedGroup, state, which differs from the other
     * constructor's state-first order, so swapping them silently changes which cast each value
     * gets.
     */
    constructor(groups: Any?, selectedGroup: Any?, state: Any?, index: Int) {
        this.index = index
        this.groups = groups
        this.selectedGroup = selectedGroup
        this.state = state
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (index) {
            0 -> {
                val onSave = groups as (Any?, Any?, Any?, Any?) -> Any?
                val playlist = selectedGroup as Playlist
                val dialogState = state as MutableState<Any?>
                val server = p1 as String
                val user = p2 as String
                val pass = p3 as String
                // The dialog state is cleared before onSave runs, so it is already null even if
                // onSave throws.
                dialogState.value = null
                onSave(playlist, server, user, pass)
                return Unit
            }
            1 -> {
                val siblingsState = state as MutableState<Any?>
                val groupState = groups as MutableState<Any?>
                val channelState = selectedGroup as MutableState<Any?>
                val channel = p1 as Channel
                val siblings = p2 as List<*>
                // The group may be null and is stored as it is.
                val group = p3 as String?
                siblingsState.value = siblings
                groupState.value = group
                channelState.value = channel
                return Unit
            }
            else -> {
                // The captured values and arguments are cast to the types this function takes, and
                // its result is returned. A value of the wrong type throws ClassCastException.
                return kotlinx.coroutines.channels.d_2.a(
                    groups,
                    selectedGroup as kotlinx.coroutines.channels.d_2,
                    state as kotlinx.coroutines.selects.m_2,
                    p1 as Throwable,
                    p2,
                    p3 as y4.h_2,
                )
            }
        }
    }
}
