/*
 * Wraps view model calls and state list edits into callbacks for player UI components.
 */
package app.player

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.solvitix.groupOrder
import com.almenix.tv.ui.player.PlayerViewModel

fun channelIndexSetter(vm: PlayerViewModel): (Int) -> Unit = { vm.setChannelIndex(it) }

/**
 * A second toggle of the same group removes it again, so each group appears at most once.
 */
fun groupToggler(toggledGroups: SnapshotStateList<String>): (String) -> Unit = { group ->
    if (toggledGroups.contains(group)) {
        toggledGroups.remove(group)
    } else {
        toggledGroups.add(group)
    }
}

// Groups without a known category are ordered as "Other"
fun groupOrderIndex(groupCategories: LinkedHashMap<String, String>): (String) -> Int = {
    groupOrder.indexOf(groupCategories[it] ?: "Other")
}
