package com.almenix.tv.ui.series

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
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
 * The series tab: TMDB data per series (filled by loadSeriesTmdb) and the active profile's prefs.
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
}
