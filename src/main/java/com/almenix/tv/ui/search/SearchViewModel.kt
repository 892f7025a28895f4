package com.almenix.tv.ui.search

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.epg.ProfileManager
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.models.Channel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject
import search.overlay.ContentFilter
import search.overlay.ParallelSearchLoader
import kotlin.jvm.internal.Ref
import search.overlay.SearchState

/**
 * Holds the search overlay's state: typed queries run through a debounced pipeline into search(),
 * which gathers movies, series and live channels from the playlist database, caps and merges them,
 * and remembers queries that found something.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class SearchViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    val db: AppDatabase,
    private val profileManager: ProfileManager
) : ViewModel() {

    /**
     * Single source of truth for the overlay; it starts with an empty query, the ALL scope and no
     * playlist selected.
     */
    private val _state = MutableStateFlow(
        SearchState(
            query = "",
            results = emptyList(),
            isLoading = false,
            recentSearches = emptyList(),
            scope = ContentFilter.ALL,
            playlists = emptyList(),
            selectedPlaylistKey = null
        )
    )
    val state: StateFlow<SearchState> = _state.asStateFlow()

    private val _lastPlayedId = MutableStateFlow<Int?>(null)
    val lastPlayedId: StateFlow<Int?> = _lastPlayedId.asStateFlow()
    /**
     * Kept apart from state.query so the text field updates at once while only this flow drives
     * the debounced search.
     */
    private val _query = MutableStateFlow("")

    /**
     * A getter, so the preferences are fetched from profileManager on every access rather than
     * cached once.
     */
    private val prefs: SharedPreferences get() = profileManager.prefs("tvpro_search")

    init {
        loadRecentSearches()
        loadPlaylists()
        viewModelScope.launch {
            // debounce waits for 80 ms without a new value, and collectLatest cancels a
            // still-running search when a newer query arrives; typing "ne" then "new" quickly
            // searches only "new". The initial "" also arrives here and clears the results.
            _query.debounce(80).collectLatest { q ->
                search(q)
            }
        }
    }

    private fun loadPlaylists() {
        viewModelScope.launch {
            val playlists = db.playlistDao().getAll()
            val activeKey = db.playlistDao().getActiveKey()
            _state.update {
                it.copy(
                    playlists = playlists,
                    selectedPlaylistKey = activeKey
                )
            }
        }
    }

    private fun loadRecentSearches() {
        // Recent searches are stored as one "|"-joined string; a blank value means no history, and
        // at most 8 entries are loaded.
        val saved = prefs.getString("recent", "") ?: ""
        val recent = if (saved.isBlank()) emptyList() else saved.split("|").filter { it.isNotBlank() }.take(8)
        _state.update { it.copy(recentSearches = recent) }
    }

    private fun saveRecentSearch(query: String) {
        // The same two-character minimum that search() enforces.
        if (query.length < 2) return
        val current = _state.value.recentSearches.toMutableList()
        // Removing before inserting moves a repeat to the front: saving "b" over [a, b, c] gives
        // [b, a, c], and take(8) drops the oldest.
        current.remove(query)
        current.add(0, query)
        val trimmed = current.take(8)
        prefs.edit().putString("recent", trimmed.joinToString("|")).apply()
        _state.update { it.copy(recentSearches = trimmed) }
    }

    suspend fun search(query: String) {
        // Short queries clear the results without touching the database.
        if (query.length < 2) {
            _state.update { it.copy(results = emptyList(), isLoading = false) }
            return
        }

        _state.update { it.copy(isLoading = true) }
        val scope = _state.value.scope
        val selectedPlaylist = _state.value.selectedPlaylistKey
        // The active key is only looked up when no playlist is selected.
        val activeKey = if (selectedPlaylist == null) db.playlistDao().getActiveKey() else null
        val playlistKey = selectedPlaylist ?: activeKey ?: ""
        // With nothing selected, no active key and at most one playlist known, there is nothing to
        // search. Otherwise playlistKey may fall back to "".
        if (selectedPlaylist == null && activeKey == null && _state.value.playlists.size <= 1) {
            _state.update { it.copy(results = emptyList(), isLoading = false) }
            return
        }
        // Multi-playlist mode needs no selection and more than one playlist, even when an active
        // key exists.
        val multiPlaylist = selectedPlaylist == null && _state.value.playlists.size > 1

        // Movies, series, series shells and live channels, in ParallelSearchLoader's order. With
        // several playlists and none selected, every playlist is searched.
        val found = List(4) { Ref.ObjectRef<List<Channel>>().apply { element = emptyList() } }
        // coroutineScope returns only after every coroutine the loader launched in it has
        // finished, so the found lists are complete when read below.
        coroutineScope { ParallelSearchLoader(found[0], found[1], found[2], found[3], scope, multiPlaylist, this@SearchViewModel, query, playlistKey).load(this) }
        // Channels are capped at 30 and movies at 40. Series stay uncapped until after
        // deduplication.
        val channels = found[3].element.take(30)
        val movies = found[0].element.take(40)
        val series = found[1].element + found[2].element

        val dedupedSeries = dedupeSearchSeries(series)
        // Order decides priority under the 60-row cap: live channels first, then movies and series.
        val results = (channels + movies + dedupedSeries).take(60)

        _state.update { it.copy(results = results, isLoading = false) }

        // Only queries that produced results go into the history.
        if (results.isNotEmpty()) {
            saveRecentSearch(query)
        }
    }

    /**
     * Keeps the first episode for each series key and renames it to that key. "Show S01E02" and
     * "Show - S01E03" without a stable id both yield "Show": the lazy group stops before the
     * marker, and clean() strips the trailing " -". "Show 1x02" reaches the same key through
     * altPattern.
     */
    private fun dedupeSearchSeries(episodes: List<Channel>): List<Channel> {
        val seen = mutableSetOf<String>()
        val out = mutableListOf<Channel>()
        val sePattern = Regex("(.*?)\\s*[sS]\\d{1,2}[eE]\\d{1,3}")
        val altPattern = Regex("(.*?)\\s*\\d{1,2}x\\d{1,3}")
        val cleanRegex = Regex("[\\s\\-–—|:,._]+$")
        fun String.clean() = replace(cleanRegex, "").trim()
        // Series key: stable id, else the title before the episode marker, else the group, else the name
        val listKey: (Channel) -> String = { ep ->
            ep.stableId?.takeIf { it.isNotEmpty() }
                ?: sePattern.find(ep.name)?.groupValues?.get(1)?.clean()?.takeIf { it.isNotEmpty() }
                ?: altPattern.find(ep.name)?.groupValues?.get(1)?.clean()?.takeIf { it.isNotEmpty() }
                ?: ep.groupName?.takeIf { it.isNotEmpty() }
                ?: ep.name
        }
        for (ep in episodes) {
            val key = listKey(ep)
            // add returns false for a key already seen, so later episodes of that series are
            // skipped.
            if (seen.add(key)) {
                out.add(ep.copy(name = key))
            }
        }
        return out
    }

    /**
     * Changing the filter re-runs the current query straight away, bypassing the debounce.
     */
    fun setPlaylistFilter(key: String?) {
        _state.update { it.copy(selectedPlaylistKey = key) }
        if (_state.value.query.length >= 2) {
            viewModelScope.launch { search(_state.value.query) }
        }
    }

    fun setScope(scope: ContentFilter) {
        _state.update { it.copy(scope = scope) }
        if (_state.value.query.length >= 2) {
            viewModelScope.launch { search(_state.value.query) }
        }
    }

    /**
     * Updates the visible query immediately and feeds the debounced search pipeline.
     */
    fun setQuery(q: String) {
        _state.update { it.copy(query = q) }
        _query.value = q
    }

    fun setLastPlayed(id: Int) {
        _lastPlayedId.value = id
    }

    /** A picked result is remembered so the overlay refocuses it when it opens again. */
    fun onChannelSelected(channel: Channel) = setLastPlayed(channel.id)

    /**
     * Clears the stored history and the list shown.
     */
    fun clearRecentSearches() {
        prefs.edit().remove("recent").apply()
        _state.update { it.copy(recentSearches = emptyList()) }
    }
}
