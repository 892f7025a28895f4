/*
 * Holds the shared regexes, decoration test and keyword sets that the playlist parser uses to
 * classify entries and derive series titles. The marker patterns decide whether a name looks like
 * an episode. The title patterns cut the name just before that marker. The separator and
 * quality-tag patterns tidy whatever is left.
 */
package app.iptv.xtream

abstract class ChannelFilter {

    companion object {
        // ======================= Patterns =======================

        val seasonEpisodePattern = Regex("s\\d{1,2}\\s*e\\d{1,3}", RegexOption.IGNORE_CASE)
        /**
         * The lazy gap lets text sit between the two words, as in "Season 2 - Episode 7".
         */
        val seasonEpisodeWordsPattern = Regex("season\\s*\\d+.*?episode\\s*\\d+", RegexOption.IGNORE_CASE)
        val nxnPattern = Regex("\\d{1,2}x\\d{1,3}")
        /**
         * The word boundaries keep "step 3" from matching, because the "ep" there follows a
         * letter.
         */
        val epPattern = Regex("""\bep\.?\s*\d+\b""", RegexOption.IGNORE_CASE)
        val episodeWordPattern = Regex("""\bepisode\s*\d+\b""", RegexOption.IGNORE_CASE)

        // Series title: strip episode/season info using dedicated Regex instances
        val sxxExxTitlePattern = Regex("(.*?)\\s*[sS]\\d{1,2}\\s*[eE]\\d{1,3}")
        /**
         * The lazy group stops at the first marker, so "Show 1x02" yields "Show".
         */
        val nxnTitlePattern = Regex("(.*?)\\s*\\d{1,2}x\\d{1,3}")
        val epTitlePattern = Regex("""(.*?)\s*\b(?:ep|episode)\s*\d+\b""", RegexOption.IGNORE_CASE)

        // Trailing separator stripping & quality tag removal
        val trailingSeparatorPattern = Regex("[\\s\\-\\u2013\\u2014|:,._]+$")
        /**
         * Removes one bracketed year or quality tag, but only when it ends the string: "Film
         * (2020)" becomes "Film", while "Film (2020) x" is left unchanged.
         */
        val qualityTagPattern = Regex(
            """\s*[\[(](?:\d{4}|4k|hd|sd|uhd|1080p|720p|480p|hevc|h265|x265|multi)[)\]]\s*$""",
            RegexOption.IGNORE_CASE
        )


        // ======================= Decoration Filtering =======================

        val decorationChars = "✴✶★☆●◆■□▶►▸═━─╌┄~*•·✦✧⚡⭐🔥♦♠♣♥◇◈"

        /**
         * Returns true for names that are treated as separator or banner rows rather than real
         * titles.
         */
        fun isDecorated(name: String): Boolean {
            // Empty or fewer than 3 letters/digits → likely garbage
            val clean = name.trim()
            if (clean.length == 0) return true

            val alphaOnly = clean.filter { it.isLetterOrDigit() }
            // A name with fewer than three letters or digits counts as decorated; "★ TV ★" has
            // only two.
            if (alphaOnly.lowercase().length < 3) return true

            val hasDecorationPrefix =
                decorationChars.any { clean.startsWith(it.toString()) } || clean.startsWith("*") || clean.startsWith("=") || clean.startsWith("-")
            val hasDecorationSuffix =
                decorationChars.any { clean.endsWith(it.toString()) } || clean.endsWith("*") || clean.endsWith("=") || clean.endsWith("-")

            // Only decoration at both ends counts here; decoration on one side alone falls through
            // to the density test.
            if (hasDecorationPrefix && hasDecorationSuffix) return true

            val cleanLen = clean.length

            // Heuristic: high density of non-alphanumeric, non-space chars
            val specialCount = clean.count { !it.isLetterOrDigit() && !it.isWhitespace() && it !in "|:-+.,/()[]'\"&#@" }
            // Any character that is not a letter, digit, space or listed punctuation counts as
            // special. "N~e~w~s~1" has 4 of 9, a ratio of 0.44, so it is decorated.
            return specialCount >= 4 && specialCount.toFloat() / cleanLen >= 0.35f
        }

        // ======================= Category Keyword Sets =======================

        val seriesKeywords = setOf(
            // English
            "series", "tv series", "tv shows", "shows", "tvshow", "tv show",
            // Arabic
            "مسلسلات", "مسلسل",
            // General international
            "anime", "cartoon", "cartoons", "kids series",
            // Regional
            "novela", "novelas", "telenovela", "telenovelas",
            "drama", "dramas",
            "season", "episode", "episodes",
            "reality", "reality tv", "reality show",
            "sitcom", "dizi", "dorama", "k-drama", "kdrama", "j-drama", "jdrama",
            "soap opera", "soap",
            "miniseries", "mini series", "mini-series",
            "limited series", "web series",
        )

        /**
         * Both sets are matched as substrings of the lowercased group title, and movie words are
         * checked first. A group named "Drama Movies" therefore becomes vod, even though "drama"
         * is a series word.
         */
        val movieKeywords = setOf(
            // English
            "movie", "movies", "film", "films", "cinema",
            "vod",
            // Arabic
            "فيلم",
            // Special categories
            "documentary", "documentaries", "documentaire", "documental", "documentaria",
            // Regional cinema labels
            "bollywood", "hollywood",
            // Quality-labelled movie groups
            "4k movies", "4k films", "4k vod", "hd movies", "hd films", "uhd movies",
        )
    }
}
