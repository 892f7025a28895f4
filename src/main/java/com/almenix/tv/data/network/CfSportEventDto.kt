/*
 * Holds one sport event decoded from JSON. Every property is nullable and defaults to null, so an
 * object missing any key still decodes, and absent values stay null.
 */
package com.almenix.tv.data.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CfSportEventDto(
    val id: String? = null,
    val sport: String? = null,
    val league: String? = null,
    val leagueId: Int? = null,
    val country: String? = null,
    val round: String? = null,
    val homeTeam: String? = null,
    val awayTeam: String? = null,
    val homeLogo: String? = null,
    val awayLogo: String? = null,
    val leagueLogo: String? = null,
    val countryFlag: String? = null,
    val startUtc: String? = null,
    val venue: String? = null,
    val status: String? = null,
    val elapsed: Int? = null,
    val scoreHome: Int? = null,
    val scoreAway: Int? = null,
    val htScoreHome: Int? = null,
    val htScoreAway: Int? = null,
    val detail: String? = null,
    val keywords: List<String>? = null,
    val source: String? = null,
)
