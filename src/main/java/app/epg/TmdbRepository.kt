/*
 * Looks up movies, TV shows and season episode lists on TMDB. Each successful answer is cached as
 * JSON in tmdb_cache under a key such as "movie:<query>", "tv:<query>" or "season:<id>:<n>". Every
 * read tries the cache first, and a missing or unparseable entry falls through to the network.
 * Nothing is cached for a miss or a failure, so those are asked again on the next call.
 */
package app.epg

import com.almenix.tv.data.db.TmdbCacheDao
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.TmdbCache
import com.almenix.tv.data.network.TmdbApi
import com.almenix.tv.data.network.TmdbDetailResponse
import com.almenix.tv.di.AppModule
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * TMDB look-ups by title, each answer kept in tmdb_cache under its query so a title is fetched
 * once. A miss or a failed call gives null (or an empty list).
 */
class TmdbRepository(
    private val api: TmdbApi,
    private val cacheDao: TmdbCacheDao,
    val moshi: Moshi
) {
    private val resultAdapter by lazy { moshi.adapter(TmdbResult::class.java) }
    private val episodesAdapter by lazy {
        moshi.adapter<List<TmdbEpisodeDetail>>(Types.newParameterizedType(List::class.java, TmdbEpisodeDetail::class.java))
    }

    suspend fun fetchMovie(query: String): TmdbResult? = cached("movie:$query") {
        // Only the first search result is used; an empty result list ends in null, which is not
        // cached.
        val hit = api.searchMovie(query, AppModule.tmdbApiKey).results.firstOrNull() ?: return@cached null
        api.getMovieDetails(hit.id, AppModule.tmdbApiKey).toResult()
    }

    suspend fun fetchTv(query: String): TmdbResult? = cached("tv:$query") {
        val hit = api.searchTv(query, AppModule.tmdbApiKey).results.firstOrNull() ?: return@cached null
        api.getTvDetails(hit.id, AppModule.tmdbApiKey).toResult()
    }

    suspend fun matchMovie(title: String): TmdbResult? = fetchMovie(title)

    suspend fun matchTvShow(title: String): TmdbResult? = fetchTv(title)

    /** A movie (vod) is looked up as a movie, anything else as a TV show. */
    suspend fun enrichChannel(ch: Channel): TmdbResult? =
        if (ch.type == "vod") fetchMovie(util.TextNormalizer.normalize(ch.name)) else fetchTv(util.TextNormalizer.normalize(ch.name))

    suspend fun loadEpisodes(tvId: Int, season: Int): List<TmdbEpisodeDetail> = fetchSeasonEpisodes(tvId, season)

    suspend fun fetchSeasonEpisodes(tvId: Int, season: Int): List<TmdbEpisodeDetail> {
        val key = "season:$tvId:$season"
        // A cached list that cannot be parsed is ignored and fetched again.
        cacheDao.get(key)?.let { c -> runCatching { episodesAdapter.fromJson(c.result) }.getOrNull()?.let { return it } }
        // A failed request returns an empty list without caching. A successful one is cached even
        // when the season has no episodes, so that empty answer is later served from the cache.
        val episodes = runCatching {
            api.getSeasonDetails(tvId, season, AppModule.tmdbApiKey).episodes.map {
                TmdbEpisodeDetail(it.episodeNumber, it.name.orEmpty(), it.overview, image(it.stillPath), it.runtime)
            }
        }.getOrElse { return emptyList() }
        cacheDao.insert(TmdbCache(key, episodesAdapter.toJson(episodes), System.currentTimeMillis()))
        return episodes
    }

    private suspend fun cached(key: String, fetch: suspend () -> TmdbResult?): TmdbResult? {
        cacheDao.get(key)?.let { c -> runCatching { resultAdapter.fromJson(c.result) }.getOrNull()?.let { return it } }
        // Exceptions from the search or the details call are caught here, so callers get null
        // instead of an exception.
        val result = runCatching { fetch() }.getOrNull() ?: return null
        cacheDao.insert(TmdbCache(key, resultAdapter.toJson(result), System.currentTimeMillis()))
        return result
    }

    private fun image(path: String?): String? = path?.let { AppModule.tmdbImageBaseUrl + "w500" + it }

    /**
     * TV details have no title, so the name is used instead. The year is the first four characters
     * of the release or first-air date, and is empty when both are missing. The cast is the ten
     * lowest-ordered names, with entries lacking an order placed last. Posters use the w500 size
     * and backdrops use w1280.
     */
    private fun TmdbDetailResponse.toResult() = TmdbResult(
        id = id,
        title = title ?: name.orEmpty(),
        overview = overview.orEmpty(),
        posterUrl = image(posterPath),
        backdropUrl = backdropPath?.let { AppModule.tmdbImageBaseUrl + "w1280" + it },
        genres = genres.map { it.name },
        rating = voteAverage,
        year = (releaseDate ?: firstAirDate).orEmpty().take(4),
        director = credits?.crew?.firstOrNull { it.job == "Director" }?.name,
        cast = credits?.cast.orEmpty().sortedBy { it.order ?: Int.MAX_VALUE }.mapNotNull { it.name }.take(10),
        runtime = runtime ?: episodeRunTime?.firstOrNull(),
        seasons = numberOfSeasons
    )
}

/** The screens' names for the cached TMDB answers. */
typealias ChannelViewState = TmdbResult
typealias CachedEpisode = TmdbEpisodeDetail
