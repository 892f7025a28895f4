/*
 * Holds one sports event along with derived display values. The live, finished and upcoming flags
 * come from status. The status text and day offset are computed on each read, using the device's
 * default time zone and locale.
 */
package com.almenix.tv.data.models

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** One event of the sports schedule; startUtc is epoch milliseconds, null when the feed gave no time. */
data class SportEvent(
    val id: String,
    val sport: String,
    val league: String,
    val leagueId: Int? = null,
    val country: String = "",
    val homeTeam: String,
    val awayTeam: String,
    val homeLogo: String = "",
    val awayLogo: String = "",
    val leagueLogo: String = "",
    val countryFlag: String = "",
    val startUtc: Long? = null,
    val venue: String = "",
    val status: SportStatus = SportStatus.SCHEDULED,
    val elapsed: Int? = null,
    val scoreHome: Int? = null,
    val scoreAway: Int? = null,
    val htScoreHome: Int? = null,
    val htScoreAway: Int? = null,
    val detail: String? = null,
    val round: String = "",
    val keywords: List<String> = emptyList(),
    val source: String = "",
) {
    val isLive: Boolean get() = status == SportStatus.LIVE || status == SportStatus.HALFTIME
    val isFinished: Boolean get() = status == SportStatus.FINISHED
    val isUpcoming: Boolean get() = status == SportStatus.SCHEDULED
    /**
     * Scores show only for live or finished events that have both numbers.
     */
    val showScore: Boolean get() = (isLive || isFinished) && scoreHome != null && scoreAway != null

    /** Minute while live, HT, FT, PPD, or the local start time while scheduled. */
    val statusText: String
        get() = when (status) {
            // A live event with elapsed 67 reads "67'"; without a minute it reads "LIVE".
            SportStatus.LIVE -> elapsed?.let { "$it'" } ?: "LIVE"
            SportStatus.HALFTIME -> "HT"
            SportStatus.FINISHED -> "FT"
            SportStatus.POSTPONED -> "PPD"
            SportStatus.SCHEDULED -> startUtc?.let { SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(it)) } ?: ""
        }

    /** Days from today to the event's local day: 0 today, 1 tomorrow, negative for past days. */
    val localDayOffset: Int
        get() {
            // An event with no start time counts as today.
            val start = startUtc ?: return 0
            fun day(ms: Long) = Calendar.getInstance().apply {
                timeInMillis = ms; set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            // Both times are cut to local midnight before subtracting. Rounding absorbs days of 23
            // or 25 hours at clock changes: 23 h / 24 h = 0.958, which rounds to a one-day offset.
            return Math.round((day(start) - day(System.currentTimeMillis())) / 86_400_000.0).toInt()
        }
}
