/*
 * Clears the dialog state, then passes the captured playlist and the new value to onSave. Index 0
 * expects a Boolean.
 */
package app.ui.settings

import androidx.compose.runtime.MutableState
import com.almenix.tv.data.models.Playlist

class PlaylistEditAction(
    val onSave: (Any?, Any?) -> Any?, // (Playlist, Boolean or String)
    val playlist: Playlist,
    val state: MutableState<Any?>,
    val index: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (index) {
            0 -> { val v = p1 as Boolean; state.value = null; onSave(playlist, v) }
            // Index 1 and every other index run the same String branch.
            1 -> { val v = p1 as String; state.value = null; onSave(playlist, v) }
            else -> { val v = p1 as String; state.value = null; onSave(playlist, v) }
        }
        return Unit
    }
}
