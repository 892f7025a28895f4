/*
 * Loads episode lists and TMDB details for a series or movie detail screen and exposes them as a
 * DetailState flow. loadEpisodes and loadTmdb mark the state as loading, then launch
 * DetailDataLoader with this view model and a numeric mode. The suspend episode sources and
 * SeriesCacheLoader run on the IO dispatcher. Name parsers pull series names and season and
 * episode numbers out of free-form channel titles, falling back to 1. The current series id and
 * tmdbLoadingForUrl stop repeat loads, and clearEpisodes resets both the state and that URL.
 */
package com.almenix.tv.ui.detail

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.models.Channel
import app.epg.ProfileManager
import app.epg.TmdbRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import ui.detail.DetailDataLoader
import ui.detail.DetailState
import ui.detail.SeriesCacheLoader
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import ui.detail.loadSeriesEpisodes

@HiltViewModel
class DetailViewModel @Inject constructor(
    @ApplicationContext val context: Context,
    val db: AppDatabase,
    val tmdbService: TmdbRepository,
    val okHttp: OkHttpClient,
    private val profileManager: ProfileManager,
) : ViewModel() {

    /**
     * Strips, in order, a trailing four-digit year with optional parentheses, then one trailing
     * quality tag, then one trailing bracketed part. For example, "Heat [x] (1995)" becomes "Heat
     * [x]" and then "Heat".
     */
    private fun cleanTitle(name: String): String =
        name.replace(Regex("\\s*\\(?\\d{4}\\)?$"), "")
            .replace(Regex("(?i)\\s*(HD|FHD|4K|SDR|HDR|HEVC|x265|Eng|Dub|Sub)\\s*$"), "")
            .replace(Regex("(?i)\\s*\\[.*?\\]\\s*$"), "")
            .trim()

    /**
     * Tries the SxxEyy pattern, then NxM, then "ep/episode N". It keeps the text before the marker
     * with trailing separators removed, and the first non-empty result wins. For example, "Lost -
     * S01E02" gives "Lost -", which becomes "Lost". With no match it uses the group name unless
     * that is empty or "Other", and otherwise returns the whole name.
     */
    private fun extractSeriesNameFromEp(epName: String, fallbackGroup: String?): String {
        val trailingClean = Regex("[\\s\\-–—|:,._]+$")
        val patterns = listOf(
            Regex("(.*?)\\s*[sS]\\d{1,2}\\s*[eE]\\d{1,3}"),
            Regex("(.*?)\\s*\\d{1,2}x\\d{1,3}"),
            Regex("(.*?)\\s*\\b(?:ep|episode)\\s*\\d+\\b", RegexOption.IGNORE_CASE),
        )
        for (p in patterns) {
            val m = p.find(epName)
            if (m != null) {
                var n = m.groups[1]?.value ?: continue
                n = trailingClean.replace(n, "").trim()
                if (n.isNotEmpty()) return n
            }
        }
        fallbackGroup?.takeIf { it.isNotEmpty() && it != "Other" }?.let { return it }
        return epName
    }

    suspend fun fetchXtreamEpisodes(series: Channel): List<Channel> {
        // Only series URLs containing get_series_info are handled; any other URL returns an empty
        // list without switching dispatchers.
        val url = series.streamUrl.takeIf { it.contains("get_series_info") } ?: return emptyList()
        return withContext(Dispatchers.IO) {
            loadSeriesEpisodes(this@DetailViewModel, url, series)
        }
    }


    /**
     * Returns the first non-empty match tier. Only the last tier, a substring match, can return an
     * empty list after a non-empty group. An empty group returns nothing at all.
     */
    suspend fun loadEpisodesByNameFallback(series: Channel): List<Channel> {
        val providerKey = series.providerKey.orEmpty()
        val g = series.groupName.orEmpty()
        if (g.isEmpty()) return emptyList()

        // All series channels in the target group
        val all = db.channelDao().getChannelsForGroupMultiType(providerKey, listOf("series"), g)

        // If the series name IS the group name, no smarter matching needed
        if (series.name.equals(g, ignoreCase = true)) return all

        // 1. Structured: parse channel names for "SeriesName SxxExx" patterns
        val structured = all.filter { c ->
            extractSeriesNameFromEp(c.name, g).equals(series.name, ignoreCase = true)
        }
        if (structured.isNotEmpty()) return structured

        // 2. Cleaned: strip trailing separators and a trailing version/quality tag, match series name
        val versionTags = Regex("""\s*[\[(](?:\d{4}|4k|hd|sd|uhd|1080p|720p|480p|hevc|h265|x265|multi)[)\]]\s*$""", RegexOption.IGNORE_CASE)
        val trailing = Regex("[\\s\\-–—|:,._]+$")
        val targetClean = series.name.trim()
        val cleanMatch = all.filter { c ->
            val cleaned = c.name.replace(trailing, "").replace(versionTags, "").trim()
            cleaned.equals(targetClean, ignoreCase = true)
        }
        if (cleanMatch.isNotEmpty()) return cleanMatch

        // 3. Trimmed name equals the series name, ignoring case
        val trimmedMatch = all.filter { c ->
            c.name.trim().equals(targetClean, ignoreCase = true)
        }
        if (trimmedMatch.isNotEmpty()) return trimmedMatch

        // 4. Substring: channel name contains our series name
        return all.filter { c ->
            c.name.contains(series.name, ignoreCase = true)
        }
    }

    suspend fun loadM3uShellEpisodes(series: Channel): List<Channel> =
        withContext(Dispatchers.IO) {
            // The element type is not checked by this cast, so a list holding other types would
            // only fail where its elements are used.
            @Suppress("UNCHECKED_CAST")
            SeriesCacheLoader(SeriesCacheLoader.MODE.LOAD_SERIES, this@DetailViewModel, series).run() as List<Channel>
        }

    val _state = MutableStateFlow(DetailState())
    val state: StateFlow<DetailState> = _state.asStateFlow()
    /**
     * The streamUrl of the last loadTmdb request. Together with a non-null tmdb result, it makes
     * repeat calls for the same URL return early.
     */
    var tmdbLoadingForUrl: String? = null

    /**
     * Checks patterns from most to least specific: "S02E07" gives 7, "2x05" gives 5, and "Season 1
     * Episode 4" gives 4. A name with no marker gives 1.
     */
    fun parseEpisodeNum(s: String): Int {
        Regex("[sS]\\d{1,2}\\s*[eE](\\d{1,3})").find(s)?.groups?.get(1)?.value?.toIntOrNull()?.let { return it }
        Regex("\\d{1,2}\\s*x\\s*(\\d{1,3})", RegexOption.IGNORE_CASE).find(s)?.groups?.get(1)?.value?.toIntOrNull()?.let { return it }
        Regex("season\\s*\\d+.*?\\b(?:ep|episode)\\s*(\\d+)\\b", RegexOption.IGNORE_CASE).find(s)?.groups?.get(1)?.value?.toIntOrNull()?.let { return it }
        Regex("\\b(?:ep|episode)\\s*(\\d+)\\b", RegexOption.IGNORE_CASE).find(s)?.groups?.get(1)?.value?.toIntOrNull()?.let { return it }
        return 1
    }

    /**
     * "S02E07" gives 2, "3x04" gives 3 and "Season 5" gives 5. Anything else, including a bare
     * "Episode 6", gives 1.
     */
    fun parseSeasonNum(s: String): Int {
        Regex("[sS](\\d{1,2})\\s*[eE]\\d").find(s)?.groups?.get(1)?.value?.toIntOrNull()?.let { return it }
        Regex("(\\d{1,2})\\s*x\\s*\\d{1,3}", RegexOption.IGNORE_CASE).find(s)?.groups?.get(1)?.value?.toIntOrNull()?.let { return it }
        Regex("season\\s*(\\d+)", RegexOption.IGNORE_CASE).find(s)?.groups?.get(1)?.value?.toIntOrNull()?.let { return it }
        if (Regex("\\b(?:ep|episode)\\s*\\d+\\b", RegexOption.IGNORE_CASE).containsMatchIn(s)) return 1
        return 1
    }

    fun loadEpisodes(series: Channel) {
        val current = _state.value.currentSeries
        // The same series id already being current means no reload; a different series clears the
        // old episodes and resume positions first.
        if (current != null && current.id == series.id) return
        _state.update {
            it.copy(episodes = emptyList(), resumePositions = emptyMap(), isLoading = true, currentSeries = series)
        }
        // This passes mode 0; loadTmdb passes 1.
        viewModelScope.launch { DetailDataLoader(series, this@DetailViewModel, 0)(this) }
    }

    fun clearEpisodes() { tmdbLoadingForUrl = null; _state.value = DetailState() }

    fun loadSeasonDetails(tmdbId: Int?, seasonNum: Int) {
        tmdbId ?: return
        viewModelScope.launch {
            val eps = tmdbService.loadEpisodes(tmdbId, seasonNum)
            // Replaces the whole map. If two episodes share a number, associateBy keeps the last
            // one.
            _state.update { it.copy(tmdbEpisodes = eps.associateBy { ep -> ep.episodeNumber }) }
        }
    }

    fun loadTmdb(channel: Channel) {
        // Skips only once a result exists for this URL; while tmdb is still null, a repeat call
        // starts another load.
        if (_state.value.tmdb != null && tmdbLoadingForUrl == channel.streamUrl) return
        tmdbLoadingForUrl = channel.streamUrl
        _state.update { it.copy(tmdb = null, tmdbLoading = true, tmdbEpisodes = emptyMap()) }
        viewModelScope.launch { DetailDataLoader(channel, this@DetailViewModel, 1)(this) }
    }

    fun loadMovieResume(movie: Channel) {
        viewModelScope.launch { SeriesCacheLoader(SeriesCacheLoader.MODE.UPDATE_RESUME_POSITION, this@DetailViewModel, movie).run() }
    }

    /**
     * Looked up through profileManager on every access rather than cached in a field.
     */
    val prefs: SharedPreferences get() = profileManager.prefs("tvpro_continue_watching")

    fun resumeLabel(positionMs: Long): String {
        // For 3,725,000 ms: s is 3725, h is 1 and m is 2, giving "1h 2m". For 65,000 ms it gives
        // "1m 5s". Seconds are dropped once there are hours.
        val s = (positionMs / 1000).toInt()
        val h = s / 3600
        val m = (s % 3600) / 60
        return if (h > 0) "${h}h ${m}m" else "${m}m ${s % 60}s"
    }

    fun seasonLabel(seasonNum: Int): String = "Season $seasonNum"
}
