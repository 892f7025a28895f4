/*
 * Keeps the series tab's state in one StateFlow and fills its TMDB map on demand. A card calls
 * enrichIfNeeded with its channel. The call skips ids already present, otherwise fetches in
 * viewModelScope and merges the result under the channel id. profilePrefs hands out per-profile
 * SharedPreferences from ProfileManager.
 */
package com.almenix.tv.ui.series

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.almenix.tv.data.models.Channel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.epg.ProfileManager
import app.epg.TmdbRepository
import app.tasks.SeriesState
import com.almenix.tv.data.db.AppDatabase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The series tab: TMDB data per series (filled by enrichIfNeeded) and the active profile's prefs.
 */
@HiltViewModel
class SeriesViewModel @Inject constructor(
    val db: AppDatabase,
    val tmdbService: TmdbRepository,
    private val profileManager: ProfileManager,
) : ViewModel() {

    val _state = MutableStateFlow(SeriesState())
    val state: StateFlow<SeriesState> = _state.asStateFlow()

    fun profilePrefs(baseName: String): SharedPreferences = profileManager.prefs(baseName)

    /** A series card's TMDB data, looked up once per channel id. */
    fun enrichIfNeeded(ch: Channel) {
        // A fetch that returns null stores nothing, so a later call for the same channel tries
        // again.
        if (_state.value.tmdbData.containsKey(ch.id)) return
        viewModelScope.launch {
            val data = tmdbService.enrichChannel(ch) ?: return@launch
            // update applies the copy against the latest state, so two fetches finishing close
            // together both keep their entries. Adding a pair makes a new map, which gives
            // StateFlow a changed value to emit.
            _state.update { it.copy(tmdbData = it.tmdbData + (ch.id to data)) }
        }
    }
}
