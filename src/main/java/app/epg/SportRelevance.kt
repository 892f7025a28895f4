/*
 * Scores how well a channel or programme listing fits a given sport event, using keyword and
 * substring heuristics over channel names, titles and league names. The object holds only
 * read-only keyword tables; its functions read them and share no mutable state, so they can be
 * called in any order. Each scoring function returns a partial score, a boost above zero or a
 * penalty below it, or a yes/no classification, and the caller is left to combine these. Most
 * matching is case-sensitive against lowercase keywords, so channel and title text must arrive
 * lowercased unless a function lowercases it itself.
 */
package app.epg

import com.almenix.tv.data.models.SportEvent
import java.util.regex.Pattern

/**
 * Every table below is built once, when the object is first accessed, and is never modified
 * afterwards.
 */
object SportRelevance {

    /**
     * Lowercase fragments that mark text as sports-related; matching against them is by substring,
     * so "sport" also covers "sports".
     */
    val sportKeywords = listOf(
        "sport", "sports", "live event", "live sports",
        "live tv", "ppv", "pay per view",
        "fight", "boxing", "ufc", "mma",
        "football", "soccer", "futbol", "calcio",
        "nba", "nfl", "nhl", "mls", "nwsl",
        "basketball", "baseball", "hockey",
        "cricket", "ipl", "t20"
    )

    /**
     * Maps a lowercase league fragment to one canonical league name, and many fragments share a
     * target. As a map it keeps only one value per key.
     */
    val leagueAliases = mapOf(
        "epl" to "premier league",
        "pl" to "premier league",
        "premier league" to "premier league",
        "english premier" to "premier league",
        "barclays" to "premier league",
        "championship" to "championship",
        "efl championship" to "championship",
        "la liga" to "la liga",
        "laliga" to "la liga",
        "primera division" to "la liga",
        "spanish league" to "la liga",
        "serie a" to "serie a",
        "calcio" to "serie a",
        "italian league" to "serie a",
        "bundesliga" to "bundesliga",
        "german league" to "bundesliga",
        "ligue 1" to "ligue 1",
        "french league" to "ligue 1",
        "champions league" to "champions league",
        "ucl" to "champions league",
        "europa" to "europa league",
        "europa league" to "europa league",
        "uel" to "europa league",
        "uefa" to "uefa",
        "conference league" to "conference league",
        "fa cup" to "fa cup",
        "carabao" to "carabao cup",
        "league cup" to "carabao cup",
        "copa del rey" to "copa del rey",
        "dfb pokal" to "dfb pokal",
        "coppa italia" to "coppa italia",
        "coupe de france" to "coupe de france",
        "mls" to "major league soccer",
        "major league soccer" to "major league soccer",
        "nwsl" to "nwsl",
        "national women" to "nwsl",
        "nba" to "nba",
        "national basketball" to "nba",
        "nfl" to "nfl",
        "national football league" to "nfl",
        "american football" to "nfl",
        "nhl" to "nhl",
        "national hockey" to "nhl",
        "ice hockey" to "nhl",
        "ufc" to "ufc",
        "mma" to "ufc",
        "boxing" to "fighting",
        "fight night" to "fighting",
        "copa" to "copa",
        "copa america" to "copa america",
        "copa libertadores" to "copa libertadores",
        "libertadores" to "copa libertadores",
        "concacaf" to "concacaf",
        "eredivisie" to "eredivisie",
        "primeira liga" to "primeira liga",
        "liga mx" to "liga mx",
        "brasileirao" to "brasileirao",
        "saudi pro" to "saudi pro league",
        "world cup" to "world cup",
        "euro" to "euro championship",
        "nations league" to "nations league",
        "friendly" to "international friendly",
        "friendlies" to "international friendly",
        "international friendly" to "international friendly",
        "international" to "international friendly",
        "fifa friendly" to "international friendly",
        "world cup qualif" to "world cup qualifiers",
        "wc qualif" to "world cup qualifiers",
        "afcon" to "africa cup of nations",
        "africa cup" to "africa cup of nations",
        "asian cup" to "asian cup",
        "afc" to "asian cup",
        "gold cup" to "gold cup",
        "ipl" to "indian premier league",
        "indian premier league" to "indian premier league",
        "cricket" to "cricket",
        "t20" to "t20",
        "big bash" to "big bash league",
        "cpl" to "caribbean premier league"
    )

    /**
     * Keys are lowercase fragments, while the values are capitalised country names, so a result
     * cannot be compared directly with lowercased text.
     */
    val countryAliases = mapOf(
        "uk" to "England",
        "england" to "England",
        "british" to "England",
        "us" to "USA",
        "usa" to "USA",
        "american" to "USA",
        "spanish" to "Spain",
        "spain" to "Spain",
        "italian" to "Italy",
        "italy" to "Italy",
        "german" to "Germany",
        "germany" to "Germany",
        "french" to "France",
        "france" to "France",
        "brazil" to "Brazil",
        "mexican" to "Mexico",
        "mexico" to "Mexico",
        "arab" to "Arab",
        "african" to "Africa",
        "canada" to "Canada",
        "canadian" to "Canada"
    )

    /**
     * Despite the name, the entries cover both UK and North American channels;
     * leagueRelevanceScore treats any hit here as its "isUS" flag. Leading and trailing spaces and
     * the "| uk" and "(uk)" forms are part of the substring, so they match only region tags
     * written that way.
     */
    val usBroadcasters = listOf("sky sport", "bt sport", "tnt sport", "bbc sport", "itv sport", "channel 4",
        "espn", "fox sport", "nbc", "cbs sport", "abc", "paramount+", "peacock", "usa network", "tsn",
        "sportsnet", "supersport", "optus", "premier sport", " uk", "| uk", "(uk)", "english",
        "uefa-uki", "| uki", "-uki ", "uki ")
    /**
     * Short entries such as "as " and " es " keep their spaces so that they match a separate word
     * or tag rather than any occurrence inside a longer word.
     */
    val spanishBroadcasters = listOf("movistar", "gol", "telecinco", "antena", "marca", "as ", "deportes",
        "futbol", "univision", "telemundo", "espanol", " es ", "| es", "(es)", "spanish", "liga tv")
    val frenchBroadcasters = listOf("canal+", "rmc", "tf1", "france ", "sfr", "free ", "| fr", "(fr)", "french",
        "beinsport")
    val germanBroadcasters = listOf("sky de", "ard", "zdf", "sport1", "nitro", "rtl", "| de", "(de)", "german",
        "fussball")
    val italianBroadcasters = listOf("sky it", "rai", "mediaset", "calcio", "premium", "| it", "(it)", "italian",
        "serie")
    /**
     * Nordic and Turkish hits are penalised together in leagueRelevanceScore for the major
     * English, European and domestic leagues.
     */
    val nordicBroadcasters = listOf("svensk", "viasat", "tv2 ", "nrk", "yle", "c more", "swedish", "norwegian",
        "danish", "finnish", "| se", "| no", "| dk", "| fi", "(se)", "(no)", "(dk)")
    val arabicBroadcasters = listOf("arabic", "mbc", "al jazeera", "abu dhabi", "dubai", "ssc", "| ar", "(ar)", "arab")
    val turkishBroadcasters = listOf("bein tr", "trt", "show tv", "atv", "lig tv", "| tr", "(tr)", "turkish", "turk")
    val portugueseBroadcasters = listOf("sport tv", "benfica", "porto", "sporting", "sic", "tvi", "| pt", "(pt)",
        "portuguese", "brasileir")

    /**
     * simplifyLeague returns the first entry found, so longer forms such as "bein sports" are
     * listed before their shorter prefixes to win when both match.
     */
    val broadcasterKeywords = listOf(
        "bein sports", "bein sport", "sky sports", "sky sport", "bt sport", "tnt sports", "tnt sport",
        "fox sports", "fox sport", "star sports", "star sport", "supersport", "super sport",
        "canal+ sport", "canal +", "sport tv", "arena sport", "nova sport", "eleven sport",
        "premier sport", "eurosport", "espn", "dazn", "paramount+", "peacock", "viaplay",
        "nbc", "cbs", "abc", "tsn", "sportsnet"
    )

    /**
     * A list of pairs rather than a map, so lookup order is preserved and more specific phrases
     * can be tried before generic ones such as "qualifier".
     */
    val competitionAliases = listOf(
        "international friend" to "international friendly",
        "men's international friend" to "international friendly",
        "women's international friend" to "international friendly",
        "men's friend" to "international friendly",
        "women's friend" to "international friendly",
        "fifa friend" to "international friendly",
        "football friend" to "international friendly",
        "soccer friend" to "international friendly",
        "friendly match" to "international friendly",
        "friendlies" to "international friendly",
        "friendly:" to "international friendly",
        "int. friend" to "international friendly",
        "intl friend" to "international friendly",
        "intl. friend" to "international friendly",
        "world cup qualif" to "world cup qualifiers",
        "wc qualif" to "world cup qualifiers",
        "euro qualif" to "euro qualifiers",
        "european qualif" to "euro qualifiers",
        "qualifier" to "world cup qualifiers",
        "nations league" to "nations league",
        "uefa nations" to "nations league",
        "africa cup" to "africa cup of nations",
        "afcon" to "africa cup of nations",
        "asian cup" to "asian cup",
        "gold cup" to "gold cup",
        "copa america" to "copa america",
        "concacaf" to "concacaf"
    )

    /**
     * Reduces a league or channel label to a short grouping key. Example: "Sky Sports Main Event
     * [HD]" becomes "sky sports main event", which returns "sky sports" because that entry
     * precedes "sky sport". "Premier League (UK) Round 5" contains no broadcaster and returns
     * "premier league".
     */
    fun simplifyLeague(name: String): String {
        val lower = name.lowercase().trim()
        // The non-greedy patterns remove each bracketed or parenthesised group separately,
        // together with the whitespace before it, so text between two groups survives.
        val cleaned = lower.replace(Regex("""\s*\[.*?\]"""), "")
            .replace(Regex("""\s*\(.*?\)"""), "").trim()

        // The first broadcaster found anywhere in the cleaned text wins, so the order of
        // broadcasterKeywords decides ties.
        for (keyword in broadcasterKeywords) {
            if (cleaned.startsWith(keyword) || cleaned.contains(keyword)) return keyword
        }
        // With no broadcaster present, the key is the first two whitespace-separated words, or
        // fewer if the text is shorter.
        val words = cleaned.split(Regex("\\s+"))
        return words.take(2).joinToString(" ")
    }

    /**
     * Returns -2.5 when the channel or league text points at a country other than the event's, and
     * 0.0 in every other case; it never boosts.
     */
    fun countryMismatchScore(event: SportEvent, channel: String, league: String): Double {
        // Events without a country, and international competitions (for which any country's
        // channel is plausible), are never penalised.
        if (event.country.isEmpty() || isInternationalCompetition(event.league)) return 0.0

        // This league parameter is separate from event.league and is not lowercased here, so the
        // indicators match only lowercase input.
        val combined = "$channel $league"

        val countryLower = event.country.lowercase()

        // Indicators that tie a channel to a country
        val channelCountryMap = mapOf(
            "italy"       to listOf("| it", "(it)", "italy", "italian", "italia", "rai ", "mediaset", "sky it"),
            "brazil"      to listOf("| br", "(br)", "brazil", "brasil", "brasileir", "globo", "sportv", "premiere fc"),
            "spain"       to listOf("| es", "(es)", "spain", "spanish", "espanol", "movistar", "gol ", "telecinco"),
            "france"      to listOf("| fr", "(fr)", "france", "french", "canal+", "rmc", "tf1", "sfr"),
            "germany"     to listOf("| de", "(de)", "germany", "german", "deutsch", "sky de", "ard", "zdf", "sport1"),
            "england"     to listOf("| uk", "(uk)", "england", "british", "sky sport", "bt sport", "tnt sport", "bbc sport"),
            "turkey"      to listOf("| tr", "(tr)", "turkey", "turkish", "turk", "bein tr", "trt", "lig tv"),
            "argentina"   to listOf("| ar", "argentin", "tyc", "tnt sport ar", "fox sport ar"),
            "portugal"    to listOf("| pt", "(pt)", "portug", "sport tv", "benfica tv", "porto canal"),
            "netherlands" to listOf("| nl", "(nl)", "dutch", "holland", "nederland", "ziggo", "eredivisie"),
            "greece"      to listOf("| gr", "(gr)", "greek", "greece", "novasport gr"),
            "mexico"      to listOf("| mx", "(mx)", "mexico", "mexican", "tudn", "azteca", "tv azteca"),
            "usa"         to listOf("| us", "(us)", "usa ", "american", "espn", "fox sport", "nbc", "cbs", "abc"),
            "saudi-arabia" to listOf("| sa", "saudi", "ssc", "ssc sport"),
            "scotland"    to listOf("scottish", "scotland"),
            "switzerland" to listOf("swiss", "switzerland", "| ch", "(ch)")
        )

        // First country whose indicators appear in the channel or league text
        val matchedCountry = channelCountryMap.entries.firstOrNull { (_, indicators) ->
            indicators.any { combined.contains(it) }
        }?.key ?: return 0.0

        // Alternative spellings of the event's country
        val countryNameVariants = mapOf(
            "england" to setOf("england", "uk", "united kingdom", "great britain"),
            "usa" to setOf("usa", "united states", "us", "america"),
            "brazil" to setOf("brazil", "brasil")
        )

        // Example: channel "sky sport 1 | de", league "la liga", country "Spain". The first
        // indicator hit is "| de", giving germany. "spain" and "germany" contain neither one
        // another, and no variant set exists for germany, so countryMatches is false.
        val countryMatches = countryLower.contains(matchedCountry) || matchedCountry.contains(countryLower)
                || countryNameVariants[matchedCountry]?.any { variant ->
                    countryLower.contains(variant) || variant.contains(countryLower)
                } == true

        if (countryMatches) return 0.0
        // Only the channel is checked for these multinational brands; a brand word appearing in
        // the league text does not lift the penalty.
        if (channel.containsAny(listOf("bein sport", "espn", "dazn", "paramount+", "eurosport"))) return 0.0
        // This is reached only when a country was matched that differs from the event's and the
        // channel is not one of the brands above.
        return -2.5
    }

    /**
     * Penalises channels or titles that name a different sport from the event's. Sport codes other
     * than the six handled below produce an empty list, so the result is 0.0.
     */
    fun sportMismatchScore(sport: String, channel: String, title: String): Double {
        val combined = "$channel $title"

        val footballKeywords = listOf("soccer", "futbol", "calcio", "fussball")
        val basketballKeywords = listOf("nba", "basketball", "ncaa basketball", "wnba")
        val hockeyKeywords = listOf("nhl", "hockey", "nhl network")
        val nflKeywords = listOf("nfl", "nfl network", "redzone", "red zone", "gridiron")
        val mlbKeywords = listOf("mlb", "baseball", "mlb network")
        val cricketKeywords = listOf("cricket", "ipl", "willow")
        val tennisKeywords = listOf("tennis", "atp", "wta")
        val golfKeywords = listOf("golf", "pga")

        // Each case adds the keyword groups of the sports it considers incompatible. Basketball
        // does not penalise tennis or golf, and ice_hockey also leaves out cricket, tennis and
        // golf.
        val wrongSportKeywords = mutableListOf<String>()

        when (sport) {
            "soccer" -> {
                wrongSportKeywords += basketballKeywords
                wrongSportKeywords += hockeyKeywords
                wrongSportKeywords += nflKeywords
                wrongSportKeywords += mlbKeywords
                wrongSportKeywords += cricketKeywords
                wrongSportKeywords += tennisKeywords
                wrongSportKeywords += golfKeywords
            }
            "basketball" -> {
                wrongSportKeywords += footballKeywords
                wrongSportKeywords += hockeyKeywords
                wrongSportKeywords += nflKeywords
                wrongSportKeywords += mlbKeywords
                wrongSportKeywords += cricketKeywords
            }
            "ice_hockey" -> {
                wrongSportKeywords += footballKeywords
                wrongSportKeywords += basketballKeywords
                wrongSportKeywords += nflKeywords
                wrongSportKeywords += mlbKeywords
            }
            "american_football" -> {
                wrongSportKeywords += footballKeywords
                wrongSportKeywords += basketballKeywords
                wrongSportKeywords += hockeyKeywords
                wrongSportKeywords += mlbKeywords
            }
            "cricket" -> {
                wrongSportKeywords += footballKeywords
                wrongSportKeywords += basketballKeywords
                wrongSportKeywords += hockeyKeywords
                wrongSportKeywords += nflKeywords
                wrongSportKeywords += mlbKeywords
                wrongSportKeywords += tennisKeywords
                wrongSportKeywords += golfKeywords
            }
            "fighting" -> {
                wrongSportKeywords += footballKeywords
                wrongSportKeywords += basketballKeywords
                wrongSportKeywords += hockeyKeywords
                wrongSportKeywords += mlbKeywords
                wrongSportKeywords += cricketKeywords
                wrongSportKeywords += tennisKeywords
                wrongSportKeywords += golfKeywords
            }
        }

        // Keywords are tried in the order they were added, and the first one that triggers a
        // penalty decides the result. A keyword found in the combined text that fails both checks
        // below lets the loop continue.
        for (kw in wrongSportKeywords) {
            if (combined.contains(kw)) {
                // A wrong-sport word in the channel name takes precedence and gives the heavier
                // -3.0. Example: sport "soccer" with channel "nba tv" returns -3.0 at "nba".
                if (channel.contains(kw)) return -3.0
                // A wrong-sport word only in the title is excused when the title also says
                // "sport", "sports" or "live", as on general sports shows.
                if (title.contains(kw) && !title.containsAny(listOf("sport", "sports", "live"))) return -2.0
            }
        }
        return 0.0
    }

    /**
     * Detects a listing that names only a competition rather than a specific match, such as "ucl
     * event" or "nba tv". The comparison is case-sensitive, so the text must already be lowercase.
     */
    fun isTournamentEvent(text: String): Boolean {
        // Bracketed and parenthesised tags are removed first, so "ucl (live)" is reduced to "ucl"
        // before the checks.
        val t = text.replace(Regex("\\[.*?\\]"), "").replace(Regex("\\(.*?\\)"), "").trim()
        if (t.containsAny(listOf("uefa event", "ucl event", "champions league event", "europa league event", "conference league event"))) return true
        // The known-league test applies only to labels of at most two words. "premier league
        // arsenal" has three words and returns false, whereas "nba tv" passes because it starts
        // with "nba ".
        if (t.split(Regex("\\s+")).filter { it.isNotEmpty() }.size <= 2) {
            val known = listOf("mls", "epl", "ucl", "uel", "uecl", "nfl", "nba", "nhl",
                "premier league", "champions league", "europa league", "conference league",
                "la liga", "serie a", "bundesliga", "ligue 1", "copa america", "world cup")
            // Either the whole label equals the league or the label starts with it followed by a
            // space, so "nbastream" does not count.
            if (known.any { t == it || t.startsWith("$it ") }) return true
        }
        return false
    }

    /**
     * Splits on runs of whitespace and hyphens, then drops tokens of two characters or fewer and
     * any token in stopWords. Example: "Real-Madrid FC Barcelona" gives "real", "madrid",
     * "barcelona". Stop words are compared after lowercasing, so they must be lowercase.
     */
    fun tokenizeWords(stopWords: Set<String>, text: String): List<String> {
        return text.lowercase().split(Regex("[\\s\\-]+"))
            .filter { it.length > 2 && !stopWords.contains(it) }
    }

    /**
     * Matching is by substring after lowercasing. Because "euro" is a substring of "europa", any
     * league containing "europa" also returns true here.
     */
    fun isInternationalCompetition(league: String): Boolean {
        val l = league.lowercase()
        return l.contains("friend") || l.contains("nations league") || l.contains("qualif") ||
                l.contains("international") || l.contains("world cup") || l.contains("euro") ||
                l.contains("copa america") || l.contains("gold cup") || l.contains("afcon") ||
                l.contains("africa cup") || l.contains("asian cup") || l.contains("concacaf")
    }

    /**
     * Plain substring test with no lowercasing, so the text must already be lowercase to match
     * these keywords.
     */
    fun isPayPerView(text: String): Boolean {
        return text.containsAny(listOf("ppv", "pay per view", "espn+", "espn plus",
            "ufc fight", "fight night", "showtime ppv", "dazn ppv"))
    }

    /**
     * Adds up adjustments from several independent blocks, and a league can hit more than one
     * block. The total may be negative. event.league is lowercased here, but channel is not.
     * countryCode selects one extra language bonus, and unknown codes add nothing.
     */
    fun leagueRelevanceScore(event: SportEvent, channel: String, countryCode: String): Double {
        val l = event.league.lowercase()
        var score = 0.0
        // Each flag is a substring hit against one regional list. A channel can set several flags
        // at once; "espn", for example, is in the US list, and the Spanish list contains
        // "deportes".
        val isUS = channel.containsAny(usBroadcasters)
        val isES = channel.containsAny(spanishBroadcasters)
        val isFR = channel.containsAny(frenchBroadcasters)
        val isDE = channel.containsAny(germanBroadcasters)
        val isIT = channel.containsAny(italianBroadcasters)
        val isNordic = channel.containsAny(nordicBroadcasters)
        val isAr = channel.containsAny(arabicBroadcasters)
        val isTR = channel.containsAny(turkishBroadcasters)
        val isPT = channel.containsAny(portugueseBroadcasters)

        // These keywords are broad: "premier" also matches other leagues that carry the word
        // premier, and "championship" covers any league with that word in it.
        val isEngl = l.contains("premier") || l.contains("fa cup") || l.contains("championship") || l.contains("carabao") || l.contains("league cup")
        val isEuro = l.contains("champions") || l.contains("europa") || l.contains("conference")
        // These sports are treated like English and European competitions, so US-group channels
        // get the same boost for them.
        val isImport = event.sport == "basketball" || event.sport == "american_football" || event.sport == "fighting"

        // Example: channel "espn 2", league "Premier League", countryCode "en". Only isUS is set,
        // so this block adds 0.6, and the "en" case adds 0.1 because the league is not niche,
        // giving 0.7.
        if (isEngl || isEuro || isImport) {
            if (isUS) score += 0.6
            if (isNordic || isTR) score -= 0.5
            if (isAr && !channel.contains("bein sport")) score -= 0.3
            if (isES && !channel.contains("espn")) score -= 0.3
            if (isFR && !channel.contains("canal+")) score -= 0.3
        }

        if (l.contains("la liga") || l.contains("primera") || l.contains("copa del rey")) {
            // These are two independent statements on one line, not an if/else, so a channel in
            // both groups receives both bonuses.
            if (isES) score += 0.5; if (isUS) score += 0.3
            if (isNordic || isTR) score -= 0.4
        }
        if (l.contains("serie a") || l.contains("coppa italia")) {
            if (isIT) score += 0.5; if (isUS) score += 0.3
            if (isNordic || isTR) score -= 0.4
        }
        if (l.contains("bundesliga") || l.contains("dfb")) {
            if (isDE) score += 0.5; if (isUS) score += 0.3
            if (isNordic || isTR) score -= 0.4
        }
        if (l.contains("ligue 1") || l.contains("coupe de france")) {
            if (isFR) score += 0.5; if (isUS) score += 0.3
            if (isNordic || isTR) score -= 0.4
        }

        // A league outside the major competitions handled above
        val isNiche = !isEngl && !isEuro && !isImport &&
                !l.contains("la liga") && !l.contains("serie a") &&
                !l.contains("bundesliga") && !l.contains("ligue 1")

        // "en" gives only a small extra bonus, and only for US-group channels on major leagues.
        // The other codes give 0.7 whenever the channel matches that language's list.
        when (countryCode) {
            "en" -> {
                // isNiche is used only here, so niche leagues lose just this 0.1 and no other
                // adjustment.
                if (isUS && !isNiche) score += 0.1
            }
            "es" -> if (isES) score += 0.7
            "fr" -> if (isFR) score += 0.7
            "de" -> if (isDE) score += 0.7
            "it" -> if (isIT) score += 0.7
            "ar" -> if (isAr) score += 0.7
            "tr" -> if (isTR) score += 0.7
            "pt" -> if (isPT) score += 0.7
        }

        // Central American and Argentine competitions favour Spanish-language channels slightly
        // over the US group.
        if (l.contains("concacaf") || l.contains("liga mx") || l.contains("liga profesional")) {
            if (isUS) score += 0.4; if (isES) score += 0.5
        }
        if (l.contains("libertadores") || l.contains("sudamericana") ||
            l.contains("brasileir") || l.contains("copa do brasil") || l.contains("recopa")) {
            if (isPT) score += 0.5; if (isES) score += 0.4
            if (isUS) score += 0.1
        }
        // There is no clamping; positive and negative adjustments are summed as they are.
        return score
    }

    /**
     * True if any keyword is a substring of text; an empty keyword list gives false. Case is not
     * normalised.
     */
    fun containsAny(text: String, keywords: List<String>): Boolean {
        return keywords.any { text.contains(it) }
    }

    /**
     * Returns 0.0 or a fixed penalty of -5, -6, -8 or -10. The first rule that matches decides the
     * result, so the order of these checks sets the priority.
     */
    fun newsChannelPenalty(text: String, channelName: String): Double {
        // Any sports word in the text clears the channel entirely, even when its name says news or
        // regional.
        if (containsAny(text, listOf("sport", "sports", "espn"))) return 0.0

        val badNewsKeywords = listOf("cnn", "msnbc", "fox news", "sky news", "bbc news", "france 24",
            "euronews", "cnbc", "bloomberg", "al arabiya", "rt news",
            "dw news", "noticias", "al jazeera news", "news nation",
            "oan", "newsmax")
        if (containsAny(text, badNewsKeywords)) return -10.0
        // Any other "news" in the text gets a lighter penalty than the named news brands above.
        if (text.contains("news")) return -5.0

        // Only channelName is lowercased here; text is matched as it was passed in.
        val lowerChName = channelName.lowercase()
        if (lowerChName.contains("news") && lowerChName.contains("regional")) return -10.0
        if (lowerChName.contains("news")) return -6.0
        // Example: text "weather now" with channel name "Local 5" has no news words and returns -8
        // here, before the entertainment list (which contains "weather") is reached.
        if (lowerChName.contains("regional") || lowerChName.contains("affiliate") || lowerChName.contains("local")) return -8.0

        val badEntKeywords = listOf("cartoon", "disney", "nickelodeon", "nick jr", "discovery",
            "history", "national geographic", "nat geo", "hgtv", "food network",
            "cooking", "tlc", "lifetime", "hallmark", "weather",
            "mtv", "vh1", "bravo", "e!",
            "bein series", "bein movies", "bein drama", "bein gourmand",
            "bein entertainment", "bein junior", "paramount comedy", "paramount network",
            "paramount movie", "comedy", "stand up", "laugh",
            "mbc drama", "mbc bollywood", "osn movies", "osn series",
            "osn kids", "starz", "cinemax", "syfy", "amc ",
            "fox life", "fox crime", "fox family", "fox movie",
            "sky cinema", "sky atlantic", "sky comedy", "sky arts", "sky kids",
            "sky one", "sky two", "sky sci-fi", "sky documentar",
            "drama", "reality", "telenovela")
        // Entertainment, kids and film channels are penalised only when none of the earlier rules
        // returned.
        if (containsAny(text, badEntKeywords)) return -10.0
        return 0.0
    }

    /**
     * Adds three parts: rights-holder boosts tied to the league or sport, a general sports-channel
     * value (sv), and a bonus for event keywords found in the channel. League blocks are
     * independent, so they can stack. The channel must be lowercase, but event.league is
     * lowercased here.
     */
    fun broadcasterBoostScore(event: SportEvent, channel: String): Double {
        var broadcasterBoost = 0.0
        val l = event.league.lowercase()

        // Example: league "Premier League", sport "soccer", channel "sky sports football", no
        // keyword hits. This block adds 0.8, and sv is 0.1 + 0.2 + 0.3 = 0.6, for a total of 1.4.
        if (l.contains("premier")) {
            if (channel.containsAny(listOf("sky sports", "nbc", "nbcsn", "usa network", "peacock"))) broadcasterBoost += 0.8
            if (channel.containsAny(listOf("bein sport", "supersport", "star sports", "optus"))) broadcasterBoost += 0.6
        }
        if (l.contains("la liga") || l.contains("primera")) {
            if (channel.containsAny(listOf("bein sport", "espn", "movistar", "dazn"))) broadcasterBoost += 0.8
        }
        if (l.contains("champions") || l.contains("europa") || l.contains("conference")) {
            if (channel.containsAny(listOf("paramount+", "cbs sport", "bt sport", "tnt sports", "tnt sport",
                    "bein sport", "canal+", "movistar", "premier sport", "itv sport"))) broadcasterBoost += 0.8
        }
        if (l.contains("serie a")) {
            if (channel.containsAny(listOf("paramount+", "cbs sport", "bt sport", "bein sport", "dazn"))) broadcasterBoost += 0.8
            if (channel.containsAny(listOf("globo", "sportv", "premiere", "fanatiz"))) broadcasterBoost += 0.8
        }
        if (l.contains("bundesliga") && channel.containsAny(listOf("espn", "sky sport", "bein sport", "dazn"))) broadcasterBoost += 0.8
        if (l.contains("ligue 1") && channel.containsAny(listOf("bein sport", "canal+", "amazon", "dazn"))) broadcasterBoost += 0.8

        if (l.contains("nba") || event.sport == "basketball") {
            if (channel.containsAny(listOf("espn", "tnt", "nba tv", "abc", "nba league"))) broadcasterBoost += 0.8
            if (channel.containsAny(listOf("bein sport", "sky sports", "tsn", "sportsnet"))) broadcasterBoost += 0.5
        }
        if (event.sport == "fighting" && channel.containsAny(listOf("espn", "bt sport", "tnt sports", "dazn",
                "showtime", "hbo", "ppv", "fight", "ufc", "boxing", "combat"))) broadcasterBoost += 0.8
        if (event.sport == "american_football") {
            if (channel.containsAny(listOf("espn", "nfl", "fox sport", "cbs", "nbc", "abc", "amazon",
                    "thursday night", "monday night", "sunday night"))) broadcasterBoost += 0.8
            if (channel.containsAny(listOf("sky sports", "bein sport", "dazn", "tsn"))) broadcasterBoost += 0.5
        }
        if (l.contains("mls") || l.contains("major league soccer")) {
            if (channel.containsAny(listOf("apple tv", "mls", "espn", "fox sport", "fox soccer", "univision", "tudn"))) broadcasterBoost += 0.8
            if (channel.containsAny(listOf("bein sport", "sky sport", "dazn", "tsn", "sportsnet"))) broadcasterBoost += 0.5
        }
        if (l.contains("nwsl") || l.contains("national women")) {
            if (channel.containsAny(listOf("nwsl"))) broadcasterBoost += 0.8
            if (channel.containsAny(listOf("cbs sport", "paramount+", "ion"))) broadcasterBoost += 0.4
            if (channel.containsAny(listOf("espn", "amazon"))) broadcasterBoost += 0.3
        }
        if (event.sport == "cricket" && channel.containsAny(listOf("cricket", "willow", "ipl", "t20"))) broadcasterBoost += 0.8
        if (event.sport == "ice_hockey") {
            if (channel.containsAny(listOf("espn", "nhl", "tnt", "tbs", "nhl network"))) broadcasterBoost += 0.8
            if (channel.containsAny(listOf("sportsnet", "tsn", "bein sport", "sky sport"))) broadcasterBoost += 0.5
        }
        if (l.contains("world cup") || l.contains("euro") || l.contains("copa america")) {
            if (channel.containsAny(listOf("fox", "bbc", "itv", "bein sport", "telemundo", "univision"))) broadcasterBoost += 0.7
        }
        if (l.contains("friend") || l.contains("nations league") || l.contains("qualif") || l.contains("international")) {
            if (channel.containsAny(listOf("bein sport", "espn", "fox sport", "sky sport", "tnt sport",
                    "supersport", "star sport", "canal+", "dazn", "paramount+", "cbs sport"))) broadcasterBoost += 0.8
            if (channel.containsAny(listOf("bbc", "itv", "channel 4", "rte", "s4c", "tudn", "univision",
                    "telemundo", "premiere fc"))) broadcasterBoost += 0.6
        }

        // sv rewards channels that look like sports channels at all, independent of the league.
        val sport = event.sport
        var sv = 0.0
        // The +0.1 for any sports word stacks with the +0.2 for a major sports brand below.
        if (channel.containsAny(listOf("sport", "sports", "deportes", "esporte"))) sv += 0.1
        if (channel.containsAny(listOf("bein sport", "sky sport", "fox sport", "bt sport", "tnt sport",
                "dazn", "supersport", "star sport", "canal+ sport", "eurosport", "sport tv", "arena sport",
                "nova sport", "eleven sport", "premier sport", "viaplay"))) sv += 0.2
        if (channel.contains("espn")) sv += 0.1
        if (sport == "soccer" && channel.containsAny(listOf("football", "futbol", "calcio", "fussball"))) sv += 0.3
        if (sport == "basketball" && channel.containsAny(listOf("nba", "basketball"))) sv += 0.4
        if (sport == "fighting" && channel.containsAny(listOf("fight", "ufc", "boxing", "mma", "ppv", "combat", "bellator"))) sv += 0.4
        if (sport == "american_football" && channel.containsAny(listOf("nfl", "football", "gridiron", "redzone", "red zone"))) sv += 0.4

        // Generic sports channels with a number in the name (e.g. numbered feeds)
        if (channel.containsAny(listOf("sport", "sports", "deportes", "esporte")) &&
            !channel.containsAny(listOf("bein sport", "sky sport", "fox sport", "bt sport", "tnt sport",
                "dazn", "supersport", "star sport", "canal+ sport", "eurosport", "sport tv", "arena sport",
                "nova sport", "eleven sport", "premier sport", "viaplay"))) {
            // Example: "sports 3" gets 0.1 from the generic sports word and another 0.15 here,
            // while "sky sports 3" skips this block because it is a major brand.
            if (channel.contains(Regex("\\d"))) sv += 0.15
        }

        broadcasterBoost += sv

        // Event keywords of two characters or fewer are ignored, and each keyword counts once
        // however often it appears. Matching is case-sensitive against the channel text.
        var kwBoost = 0.0; var kwHits = 0
        for (kw in event.keywords) {
            if (kw.length > 2 && channel.contains(kw)) { kwHits++ }
        }
        // The bonus grows more slowly with each hit and stops at 0.35 for three or more hits.
        kwBoost = when (kwHits) { 0 -> 0.0; 1 -> 0.15; 2 -> 0.25; else -> 0.35 }

        // sv has already been folded into broadcasterBoost, so this sums all three parts.
        return broadcasterBoost + kwBoost
    }

    /**
     * Splits on whitespace, hyphens, colons, underscores and pipes, then drops tokens of two
     * characters or fewer and the stop words.
     */
    fun tokenizeLeagueName(name: String): List<String> {
        val stopWords = setOf("fc", "ac", "sc", "ss", "cf", "cd", "rcd", "rc", "afc", "ssc", "de", "la",
            "the", "of", "fr", "vs", "and", "club", "athletic", "sport", "sporting")
        // Example: "United States - MLS | Sporting KC" gives "united", "states" and "mls";
        // "sporting" is a stop word and "kc" is too short.
        val tokens = name.lowercase().split(Regex("[\\s\\-:_|]+"))
            .filter { it.length > 2 && !stopWords.contains(it) }
        // Multi-word country names are kept as whole phrases
        val trimmed = name.lowercase().trim()
        val countryPhrases = mutableListOf<String>()
        if (trimmed.contains("united states")) countryPhrases.add("united states")
        if (trimmed.contains("united kingdom")) countryPhrases.add("united kingdom")
        // The phrases are appended after the single words, so "united" and "states" also stay in
        // the result as separate tokens.
        return tokens + countryPhrases
    }

    /**
     * Word boundaries are only the start or end of the text, whitespace, hyphens and underscores.
     * So "man-utd vs city" contains "utd", but "manutd" and "utd." do not. Matching is
     * case-sensitive.
     */
    fun containsWholeWord(text: String, word: String): Boolean {
        if (text == word) return true
        val escaped = Pattern.quote(word)
        // Pattern.quote makes any regex metacharacters in the word match literally. The pattern is
        // compiled again on every call.
        val regex = "(?:^|[\\s\\-_])" + escaped + "(?:[\\s\\-_]|$)"
        return Pattern.compile(regex).matcher(text).find()
    }
}

// Receiver-style shorthand for SportRelevance.containsAny
private fun String.containsAny(keywords: List<String>): Boolean = SportRelevance.containsAny(this, keywords)
