/*
 * An update callback with two constructors, chosen through the variant field. Variant 0 writes the
 * incoming PlayerView into the shared state and reapplies the resize mode. Variant 1 passes the
 * resize mode, the stored collection and the incoming list to SnapshotStateList.c. target holds
 * the MutableState or the collection, depending on the constructor.
 */
package app.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.ui.PlayerView

class PlayerViewUpdater : (Any?) -> Any? {
    private val variant: Int
    private val resizeMode: Int
    private val target: Any

    // Variant 0: stores the player view and applies the resize mode
    constructor(
        playerViewState: MutableState<PlayerView?>,
        resizeMode: Int
    ) {
        variant = 0
        this.target = playerViewState
        this.resizeMode = resizeMode
    }

    // Variant 1: forwards the list to SnapshotStateList
    constructor(
        resizeMode: Int,
        collection: Collection<*>
    ) {
        variant = 1
        this.resizeMode = resizeMode
        this.target = collection
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        // Only the two constructors set variant, so anything other than 0 here means variant 1.
        if (variant == 0) {
            val mutableState = target as MutableState<PlayerView?>
            // The value must be a PlayerView; any other value throws ClassCastException.
            val pv = value as PlayerView
            mutableState.value = pv
            // The resize mode is reapplied on every update, so the view keeps the mode captured by
            // this instance.
            pv.resizeMode = resizeMode
            return Unit
        } else {
            return SnapshotStateList.c(resizeMode, target as Collection<*>, value as List<*>)
        }
    }
}
