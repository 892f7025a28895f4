package com.almenix.tv.data.models

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The state of a match as the sports back-end reports it ("live", "halftime", "finished", ...). */
enum class SportStatus {
    SCHEDULED, LIVE, HALFTIME, FINISHED, POSTPONED;

    companion object {
        fun fromString(value: String?): SportStatus = when (value?.lowercase()) {
            "live", "inplay", "in_play" -> LIVE
            "halftime", "ht" -> HALFTIME
            "finished", "ft" -> FINISHED
            "postponed", "cancelled" -> POSTPONED
            else -> SCHEDULED
        }
    }
}

/** One match of the sports schedule, built from a CfSportEventDto. */
data class SportEvent(
    val id: String,
    val sport: String,
    val league: String,
    val leagueId: Int?,
    val country: String,
    val homeTeam: String,
    val awayTeam: String,
    val homeLogo: String,
    val awayLogo: String,
    val leagueLogo: String,
    val countryFlag: String,
    val startUtc: Long?,
    val venue: String,
    val status: SportStatus,
    val elapsed: Int?,
    val scoreHome: Int?,
    val scoreAway: Int?,
    val htScoreHome: Int?,
    val htScoreAway: Int?,
    val detail: String?,
    val round: String,
    val keywords: List<String>,
    val source: String,
) {
    val isLive: Boolean get() = status == SportStatus.LIVE || status == SportStatus.HALFTIME
    val isFinished: Boolean get() = status == SportStatus.FINISHED
    val isUpcoming: Boolean get() = status == SportStatus.SCHEDULED
    val showScore: Boolean get() = (isLive || isFinished) && (scoreHome != null || scoreAway != null)

    /** "67'", "HT", "FT", "PPD", or the local kick-off time for a scheduled match. */
    val statusText: String get() = when (status) {
        SportStatus.LIVE -> elapsed?.let { "$it'" } ?: "LIVE"
        SportStatus.HALFTIME -> "HT"
        SportStatus.FINISHED -> "FT"
        SportStatus.POSTPONED -> "PPD"
        SportStatus.SCHEDULED -> startUtc?.let { SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(it)) } ?: "TBD"
    }

    /** Days from today (local time) to the start: 0 today, 1 tomorrow, -1 yesterday. */
    val localDayOffset: Int get() {
        val start = startUtc ?: return 0
        fun day(ms: Long) = Calendar.getInstance().apply {
            timeInMillis = ms; set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        return Math.round((day(start) - day(System.currentTimeMillis())) / 86_400_000.0).toInt()
    }
}
