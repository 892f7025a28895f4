/*
 * Scores every channel against one sport event and keeps only channels with a positive total,
 * highest confidence first. A score adds one point per team token found in the title of the EPG
 * programme airing at the event's start. It then adds the SportRelevance boosts and penalties for
 * the channel's name and group text.
 */
package com.almenix.tv.ui.sports

import app.epg.ChannelEntry
import app.epg.SportRelevance
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.data.models.SportEvent

/** Ranks live channels for a sport event with the SportRelevance scores; best match first. */
object SportsMatcher {

    fun findMatches(event: SportEvent, channels: List<Channel>, epg: Map<String, List<EpgEntry>>): List<ChannelEntry> {
        // SportRelevance expects lowercased text on both sides.
        val ev = event.copy(keywords = event.keywords.map { it.lowercase() })
        // An event with no start time is matched against what is airing now. The range check below
        // includes both ends of a programme.
        val at = event.startUtc ?: System.currentTimeMillis()
        val teams = listOf(event.homeTeam, event.awayTeam).flatMap { SportRelevance.tokenizeLeagueName(it) }
        return channels.mapNotNull { ch ->
            val name = ch.name.lowercase()
            val text = "$name ${ch.groupName.orEmpty().lowercase()}"
            // The EPG map is keyed by epgId, else tvgId, and only the first entry covering the
            // moment is used.
            val title = epg[ch.epgId ?: ch.tvgId ?: ""]
                ?.firstOrNull { at in it.start..it.end }?.title?.lowercase().orEmpty()
            // Example: two team tokens both found in the lowercased title give 2.0 here and mark
            // the entry as a team hit. A channel with no airing programme has an empty title and
            // gets 0.
            val teamHits = teams.count { title.contains(it) }
            val score = teamHits * 1.0 +
                SportRelevance.broadcasterBoostScore(ev, text) +
                SportRelevance.leagueRelevanceScore(ev, text, "") +
                SportRelevance.sportMismatchScore(ev.sport, text, title) +
                SportRelevance.countryMismatchScore(ev, text, ev.league.lowercase()) +
                SportRelevance.newsChannelPenalty("$text $title", name)
            // Channels whose total is zero or less are dropped, so the penalties can remove a
            // channel even when it has team hits.
            if (score > 0.0) ChannelEntry(ch, score, teamHits > 0) else null
        }.sortedByDescending { it.confidence }
    }
}
