package com.almenix.tv.data.network

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** Thin client for The Movie Database's v3 endpoints.
 *
 *  • /search/tv, /search/movie → match titles by name
 *  • /tv/{id}     → series detail + append_to_response=credits
 *  • /movie/{id}  → movie detail + append_to_response=credits
 *  • /tv/{id}/season/{season} → episode list for a single season
 */
interface TmdbApi {

    /**
     * The key goes in the query string, so request URLs hold it and must not be logged. The page
     * parameter starts at 1.
     */
    @GET("search/tv")
    suspend fun searchTv(
        @Query("query") query: String,
        @Query("api_key") apiKey: String,
        @Query("page") page: Int = 1
    ): TmdbSearchResponse

    @GET("search/movie")
    suspend fun searchMovie(
        @Query("query") query: String,
        @Query("api_key") apiKey: String,
        @Query("page") page: Int = 1
    ): TmdbSearchResponse

    /**
     * Credits are appended to the detail call by default, so one request returns both, and the
     * same response type serves series and movies.
     */
    @GET("tv/{id}")
    suspend fun getTvDetails(
        @Path("id") id: Int,
        @Query("api_key") apiKey: String,
        @Query("append_to_response") append: String = "credits"
    ): TmdbDetailResponse

    @GET("movie/{id}")
    suspend fun getMovieDetails(
        @Path("id") id: Int,
        @Query("api_key") apiKey: String,
        @Query("append_to_response") append: String = "credits"
    ): TmdbDetailResponse

    /**
     * The season number goes straight into the path, so it must match the numbering the service
     * uses for that series.
     */
    @GET("tv/{id}/season/{season}")
    suspend fun getSeasonDetails(
        @Path("id") tvId: Int,
        @Path("season") seasonNum: Int,
        @Query("api_key") apiKey: String
    ): TmdbSeasonResponse
}
