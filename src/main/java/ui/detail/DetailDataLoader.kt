/*
 * Fills a detail screen's state in the view model: mode 0 gathers a channel's episodes, and any
 * other mode looks up metadata through tmdbService. Episodes are read from the database by
 * stableId, with fallbacks chosen by type and provider, then sorted, grouped by season and paired
 * with saved resume positions. Metadata is written only while tmdbLoadingForUrl still equals the
 * channel's streamUrl. loadSeriesEpisodes separately turns a player_api.php JSON response into one
 * Channel per episode.
 */
package ui.detail

import android.net.Uri
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.detail.DetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject
import util.TextNormalizer

class DetailDataLoader(
    private val channel: Channel,
    private val viewModel: DetailViewModel,
    private val mode: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> loadEpisodes()
            else -> loadTmdb()
        }
    }

    private suspend fun loadEpisodes() {
        // Without a stableId the database is not queried and only the name-based fallback runs.
        val episodes = if (channel.stableId == null) {
            viewModel.loadEpisodesByNameFallback(channel)
        } else {
            val fromDb = viewModel.db.channelDao().getEpisodesByStableId(
                channel.stableId!!,
                channel.providerKey ?: "",
            )
            // Database rows win; otherwise m3u series shells, other series shells and all
            // remaining types each use their own loader.
            when {
                fromDb.isNotEmpty() -> fromDb
                channel.type == "series_shell" && channel.provider == "m3u" ->
                    viewModel.loadM3uShellEpisodes(channel)
                channel.type == "series_shell" -> viewModel.fetchXtreamEpisodes(channel)
                else -> viewModel.loadEpisodesByNameFallback(channel)
            }
        }
        // Orders by the season parsed from epgId, or from name when epgId is null, then by name
        // within a season.
        val sorted = episodes.sortedWith(
            compareBy({ viewModel.parseSeasonNum(it.epgId ?: it.name) }, { it.name }),
        )
        // toSortedMap orders seasons by ascending key, and each season's list keeps the order from
        // the sort above.
        val seasonsMap = sorted.groupBy { viewModel.parseSeasonNum(it.epgId ?: it.name) }.toSortedMap()
        val localResumeMap = java.util.LinkedHashMap<String, Long>()
        for (ep in sorted) {
            val pos = viewModel.prefs.getLong("pos_" + ep.streamUrl.hashCode(), 0L)
            // Only positions above 30_000 are kept, so exactly 30_000 is dropped; the
            // LinkedHashMap keeps the episodes' sorted order.
            if (pos > 30_000L) localResumeMap[ep.streamUrl] = pos
        }
        viewModel._state.update {
            it.copy(episodes = sorted, seasons = seasonsMap, isLoading = false, resumePositions = localResumeMap)
        }
    }

    private suspend fun loadTmdb() {
        val query = TextNormalizer.normalize(channel.name)
        val mediaType = when (channel.type) {
            "series_shell", "series" -> "tv"
            "vod" -> "movie"
            else -> ""
        }
        val result = when (mediaType) {
            "movie" -> withContext(Dispatchers.IO) { viewModel.tmdbService.fetchMovie(query) }
            "tv" -> withContext(Dispatchers.IO) { viewModel.tmdbService.fetchTv(query) }
            else -> null
        }
        // If the view model has moved to another channel's URL while this lookup was suspended,
        // the result is discarded and state is left untouched.
        if (viewModel.tmdbLoadingForUrl != channel.streamUrl) return
        viewModel._state.update { it.copy(tmdb = result, tmdbLoading = false) }

        if (result != null && (mediaType == "tv")) {
            val eps = withContext(Dispatchers.IO) {
                // Only season 1 is fetched; associateBy keeps the last episode when two share an
                // episodeNumber.
                viewModel.tmdbService.fetchSeasonEpisodes(result.id, 1)
            }
            // Checked again because the current URL can change during this second fetch.
            if (viewModel.tmdbLoadingForUrl == channel.streamUrl) {
                viewModel._state.update { it.copy(tmdbEpisodes = eps.associateBy { ep -> ep.episodeNumber }) }
            }
        }
    }
}

suspend fun loadSeriesEpisodes(detail: DetailViewModel, url: String, channel: Channel): List<Channel> = try {
    val body = detail.okHttp.newCall(Request.Builder().url(url).build()).execute().use { it.body?.string() }
    // A null body or a missing episodes object gives an empty list, and so does any exception
    // thrown anywhere in the block.
    val episodes = body?.let { JSONObject(it).optJSONObject("episodes") } ?: return emptyList()
    val parsed = Uri.parse(url)
    // The server may sit under a path (http://host/iptv), so the base is everything before player_api.php.
    val baseUrl = url.substringBefore("/player_api.php")
    val user = parsed.getQueryParameter("username").orEmpty()
    val pass = parsed.getQueryParameter("password").orEmpty()
    buildList<Channel> {
        episodes.keys().forEach { seasonKey ->
            val seasonNum = seasonKey.toIntOrNull() ?: return@forEach
            val seasonEpisodes = episodes.optJSONArray(seasonKey) ?: return@forEach
            for (i in 0 until seasonEpisodes.length()) {
                val episode = seasonEpisodes.optJSONObject(i) ?: continue
                val id = episode.optString("id").takeIf { it.isNotBlank() } ?: continue
                val ext = episode.optString("container_extension").ifBlank { "mp4" }
                val epNum = episode.optInt("episode_num", 0)
                // Episode 3 of season 1 with a blank title becomes the name S01E03 - Episode 3.
                val title = episode.optString("title").ifBlank { "Episode $epNum" }
                // A blank or absent movie_image falls back to the series channel's logo.
                val poster = episode.optJSONObject("info")?.optString("movie_image")?.ifBlank { channel.logoUrl } ?: channel.logoUrl
                add(Channel(
                    name = "S%02dE%02d - %s".format(seasonNum, epNum, title),
                    logoUrl = poster,
                    groupName = channel.groupName,
                    streamUrl = "$baseUrl/series/$user/$pass/$id.$ext",
                    type = "series",
                    provider = "xtream",
                    stableId = channel.stableId,
                    epgId = "S%02dE%02d".format(seasonNum, epNum),
                    providerKey = channel.providerKey
                ))
            }
        }
    }
} catch (_: Exception) {
    emptyList()
}
