/*
 * Loads the "vod" channels once when the view model is created and groups them by group name. It
 * also fetches TMDB metadata for single channels on demand. Both results are merged into one
 * MoviesState flow that the UI observes.
 */
package com.almenix.tv.ui.movies

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.models.Channel
import dagger.hilt.android.lifecycle.HiltViewModel
import app.epg.TmdbRepository
import ui.movies.MoviesState
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class MoviesViewModel @Inject constructor(
    private val db: AppDatabase,
    private val tmdbService: TmdbRepository,
) : ViewModel() {

    /**
     * Starts in the loading state with no groups and no metadata.
     */
    private val _state = MutableStateFlow(MoviesState(emptyMap(), true, emptyMap()))
    val state: StateFlow<MoviesState> = _state.asStateFlow()

    init { load() }

    private fun load() {
        viewModelScope.launch {
            // A single snapshot of the movie list, so later database changes do not reach the state.
            val movies = db.channelDao().getChannelsByType("vod")
            // A null group name becomes an empty key, so channels with no group and channels with
            // an empty group name share one bucket.
            _state.update { it.copy(grouped = movies.groupBy { m -> m.groupName.orEmpty() }, isLoading = false) }
        }
    }

    fun enrichIfNeeded(ch: Channel) {
        // Only finished, non-null lookups are in the map, so a channel whose lookup is still
        // running or returned null is requested again on a later call.
        if (_state.value.tmdbData.containsKey(ch.id)) return
        viewModelScope.launch {
            val data = tmdbService.enrichChannel(ch) ?: return@launch
            // The update lambda adds to the latest map, so lookups that finish at the same time do
            // not drop each other's entries.
            _state.update { it.copy(tmdbData = it.tmdbData + (ch.id to data)) }
        }
    }
}
