/*
 * Retrofit interface whose three suspend GET calls are resolved against the client's base URL and
 * all decode into CfSportsResponse.
 */
package com.almenix.tv.data.network

import retrofit2.http.GET

/**
 * refreshSports hits the same path as getSports, adding only a bare refresh query parameter.
 */
interface SportsApi {

    /** Returns the sports schedule. */
    @GET("api/sports")
    suspend fun getSports(): CfSportsResponse

    /** Returns the sports schedule, requesting a refresh. */
    @GET("api/sports?refresh")
    suspend fun refreshSports(): CfSportsResponse

    /** Returns the live scores. */
    @GET("api/live-scores")
    suspend fun getLiveScores(): CfSportsResponse
}
