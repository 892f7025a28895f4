package app.ui.settings

import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.tvguide.ChannelSelection
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.network.PlaylistSyncDto
import com.almenix.tv.ui.livetv.TvGuideViewModel
import com.almenix.tv.ui.settings.SettingsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

/**
 * Coroutine bodies for importing cloud playlists, moving focus once a code
 * is ready, and scrolling the channel list to the selected channel.
 */
internal class ImportPlaylistsCoroutine {

    /**
     * Imports each synced playlist, collecting the names of those that failed.
     */
    suspend fun importPlaylists(model: SettingsViewModel, items: List<PlaylistSyncDto>): Unit {
        val failedNames = mutableListOf<String>()
        for ((index, item) in items.withIndex()) {
            val isFirst = index == 0
            if (isFirst) {
                // First playlist: report progress in the screen state
                model._state.update { it.copy(importProgress = 0, importCurrent = 1, importingName = item.name) }
            } else {
                // Additional playlists: show overlay
                model.profileManager.showOverlay("Importing ${item.name}...", true)
            }
            try {
                val playlist = model.playlistSync.toPlaylist(item)
                val reachable = model.isServerReachable(playlist)
                if (reachable) {
                    model.db.playlistDao().insertOrUpdate(playlist)
                    model.loadPlaylists()
                    model.importPlaylistInline(playlist)
                } else {
                    Log.w("SettingsVM", "Server unreachable for ${item.name}, skipping")
                    failedNames.add(item.name)
                    // A skipped playlist bypasses the activation step below; an unreachable first
                    // playlist is never made active here.
                    continue
                }
            } catch (e: Exception) {
                Log.e("SettingsVM", "Cloud sync failed for ${item.name}: ${e.message}", e)
                failedNames.add(item.name)
                // Clean up any channels that were inserted before the failure
                runCatching { model.db.channelDao().deleteByProviderKey(item.providerKey + "_reimport") }
            }
            // With several playlists, runs after the first item even when its import failed, so
            // the first playlist is still made active.
            if (isFirst && items.size > 1) {
                // Make the first playlist active while the rest keep importing
                val providerKey = model.playlistSync.toPlaylist(items[0]).providerKey
                model.db.playlistDao().setActivePlaylist(providerKey)
                model._state.update {
                    it.copy(
                        statusMessage = "First playlist imported \u2014 loading channels...",
                        importProgress = null,
                        importCurrent = 0,
                        importTotal = 0,
                        importingName = "",
                        failedImports = null
                    )
                }
                model.profileManager.update(true)
                // Holds the status message for two seconds before the next playlist replaces it
                // with an overlay.
                delay(2_000L)
            } else if (isFirst && items.size == 1 && failedNames.isEmpty()) {
                val providerKey = model.playlistSync.toPlaylist(items[0]).providerKey
                model.db.playlistDao().setActivePlaylist(providerKey)
                model._state.update { it.copy(statusMessage = "Playlist imported successfully") }
            }
        }
        // Show success overlay for 3 seconds before dismissing
        if (items.size > 1) {
            // With three items and one failure this reads "All playlists imported (1 failed)".
            val failText = if (failedNames.isNotEmpty()) " (${failedNames.size} failed)" else ""
            model.profileManager.showOverlay("All playlists imported$failText", true)
            delay(3_000L)
        }
        model.profileManager.update(false)
        model.profileManager.overlayMessage.value = null
        // EPG loading runs in the view model's scope on the IO dispatcher, so this function does
        // not wait for it.
        model.viewModelScope.launch(Dispatchers.IO) {
            model.loadEpg()
        }
        model.playlistSync.syncPlaylists()
        model._state.update {
            it.copy(
                cloudPlaylists = emptyList(),
                importCurrent = 0,
                importTotal = 0,
                importingName = "",
                failedImports = failedNames,
                importStartedAt = 0L
            )
        }
        model.loadPlaylists()
    }

    /**
     * Focuses the code field when ready, otherwise retries focusing the retry button.
     */
    suspend fun focusWhenReady(kb: SoftwareKeyboardController?, codeReady: MutableState<Boolean>, codeFocusRequester: FocusRequester, retryFocusRequester: FocusRequester): Unit {
        if (codeReady.value) {
            // Wait briefly, then give the code field focus.
            delay(80)
            runCatching { codeFocusRequester.requestFocus() }
        } else {
            // Not ready — hide the keyboard and move focus to Retry button.
            kb?.hide()
            // Retries at most six times at 80 ms intervals, about half a second, and stops as soon
            // as the code becomes ready.
            repeat(6) {
                delay(80)
                // Returns from the whole function, so the code field is not focused from this
                // branch.
                if (codeReady.value) return
                runCatching { retryFocusRequester.requestFocus() }
            }
        }
    }

    /**
     * Scrolls the channel list so the selected channel is visible.
     */
    suspend fun scrollToSelected(model: TvGuideViewModel, items: List<Channel>, selection: ChannelSelection, listState: LazyListState, lastScrolledIndex: MutableIntState, hasScrolledToSelected: MutableState<Boolean>): Unit {
        val selectedUrl = selection.selectedStreamUrl ?: return
        if (items.isEmpty()) return
        val targetIndex = items.indexOfFirst { it.streamUrl == selectedUrl }
        if (targetIndex < 0) return
        // Recorded before the one-time scroll guard, so it tracks the selected index on every
        // call.
        lastScrolledIndex.intValue = targetIndex
        // Set the active channel if none is set yet
        if (selection.activeChannel == null) {
            model.setActiveChannel(items[targetIndex])
        }
        // The flag is set before the wait, so a later call returns here even if this scroll fails
        // or the list was still empty.
        if (hasScrolledToSelected.value) return
        hasScrolledToSelected.value = true
        var waited = 0
        // Polls every 50 ms for at most 500 ms until the list has laid out items; if it never
        // does, the scroll below is still attempted.
        while (listState.layoutInfo.totalItemsCount == 0 && waited < 500) {
            delay(50)
            waited += 50
        }
        // Lands two rows above the target so it sits below the top edge, e.g. index 7 scrolls to
        // 5; indexes 0 and 1 clamp to 0.
        val scrollTo = (targetIndex - 2).coerceAtLeast(0)
        runCatching { listState.scrollToItem(scrollTo) }
    }

}
