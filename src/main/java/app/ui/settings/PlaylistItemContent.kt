/*
 * Renders one entry of a lazy playlist list as a PlaylistTile. It highlights the tile when the
 * playlist's providerKey equals providerKey. The click and select callbacks are wrapped in
 * remembered action objects, so they are rebuilt only when their keys change.
 */
package app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.almenix.tv.data.models.Playlist
import e6.PlaylistClickAction

@Composable
 fun LazyItemScope.PlaylistItemContent(
    index: Int,
    playlists: List<Playlist>,
    providerKey: String,
    selectedProviderKey: String,
    selectedItemIndex: Int?,
    onItemClick: (Playlist) -> Unit,
    isSelectable: Boolean,
    onItemAction: (Playlist) -> Unit,
    selectionState: MutableState<Playlist?>
) {
    val playlist = playlists[index]
    val isSelected = playlist.providerKey == providerKey
    val isSelectedProvider = playlist.providerKey == selectedProviderKey
    // Only the tile whose provider matches selectedProviderKey receives selectedItemIndex; every
    // other tile gets null.
    val selectedIndex = if (isSelectedProvider) selectedItemIndex else null
    val onClick = remember(onItemClick, playlist) { PlaylistClickAction(3, onItemClick, false, playlist) }
    val onSelect = remember(playlist, providerKey, isSelectable, onItemAction) {
        PlaylistSelectAction2(playlist, providerKey, isSelectable, onItemAction, selectionState)
    }
    PlaylistTile(
        playlist = playlist,
        highlighted = isSelected,
        isProviderSelected = isSelectedProvider,
        selectedIndex = selectedIndex,
        onClick = onClick,
        onSelect = onSelect,
    )
}
