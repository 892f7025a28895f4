/*
 * Steps selectedIndex through playlists with D-pad Left and Right, passing the newly selected
 * playlist's providerKey to onProviderSelected. Enter or D-pad center reports the current one
 * again, while other keys and key-ups return false so outer handlers see them.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.almenix.tv.data.models.Playlist

class PlaylistKeyHandler(
    private val selectedIndex: MutableIntState,
    private val playlists: List<Playlist>,
    private val onProviderSelected: (String) -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != androidx.compose.ui.input.key.KeyEventType.KeyDown) return false
        return when (event.key) {
            // Movement stops at both ends: at index 0, Left is consumed without a callback.
            Key.DirectionLeft -> { if (selectedIndex.intValue > 0) { selectedIndex.intValue--; onProviderSelected(playlists[selectedIndex.intValue].providerKey) }; true }
            Key.DirectionRight -> { if (selectedIndex.intValue < playlists.size - 1) { selectedIndex.intValue++; onProviderSelected(playlists[selectedIndex.intValue].providerKey) }; true }
            // This line indexes playlists directly, so selectedIndex must already be a valid
            // index.
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> { onProviderSelected(playlists[selectedIndex.intValue].providerKey); true }
            else -> false
        }
    }
}
