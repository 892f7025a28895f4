/*
 * Streams a downloaded M3U playlist line by line, pairing each #EXTINF line with the next URL
 * line. Each pair is classified by detectCategory and turned into a Channel row. Rows go to the
 * DAO in batches of 1000. Series entries are collapsed into one shell row per title, while their
 * episodes collect in an in-memory map. That map is written as gzipped NDJSON only after the whole
 * stream is read. The pending extLine is the only state carried between lines, and it is cleared
 * once a URL consumes it.
 */
package app.iptv.xtream

import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.db.ChannelDao
import java.io.BufferedOutputStream
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * PlaylistParser — parses M3U playlist entries and classifies each one as
 * "live", "vod" or "series".
 *
 * Series episodes are grouped in memory (keyed by series title) and written to
 * a gzipped NDJSON file via [writeSeriesFile].
 *
 * Category resolution order (first match wins):
 *   1. tvg-type / type attribute in line → authoritative
 *   2. season/episode/series fields present in this entry → series
 *   3. URL path segment (/live/, /vod/, /series/, /movie/, file extension)
 *   4. group-title keyword matching + name regex heuristics
 */
class PlaylistParser(
    private val db: AppDatabase,
    private val dao: ChannelDao,
    private val okHttp: OkHttpClient
) {

    /**
     * Static helpers, so detectCategory and attribute parsing can be called without a parser
     * instance.
     */
    companion object {

        /**
         * Finds the value of a quoted attribute (`name="value"`) in [line];
         * returns null when it is missing or empty.
         */
        fun findAttribute(line: String, attrName: String): String? {
            // Including `="` in the prefix means "tvg-serie" never matches "tvg-serie-title", but
            // "type" does match inside `tvg-type="..."`.
            val prefix = "$attrName=\""
            var idx = 0
            while (idx <= line.length - prefix.length) {
                // Jumps to the next occurrence of the prefix's first character instead of testing
                // every offset.
                val hit = line.indexOf(prefix[0], idx)
                if (hit < 0) break
                // The comparison ignores case, so `Group-Title="News"` is still found when asking
                // for "group-title".
                if (line.regionMatches(hit, prefix, 0, prefix.length, ignoreCase = true)) {
                    val valueStart = hit + prefix.length
                    val quoteEnd = line.indexOf('"', valueStart)
                    // The first matching attribute wins. A missing closing quote or an empty value
                    // gives null.
                    return if (quoteEnd >= 0) line.substring(valueStart, quoteEnd).takeIf { it.isNotEmpty() } else null
                }
                // Advances past a false hit so the scan continues after it.
                idx = hit + 1
            }
            return null
        }

        /** Title after the last comma in an `#EXTINF` line (standard M3U shape). */
        fun parseNameAfterComma(line: String): String? {
            // The last comma is used, so commas inside attribute values are harmless, but "Hello,
            // World" as a title yields only "World".
            val comma = line.lastIndexOf(',')
            if (comma < 0) return null
            return line.substring(comma + 1).trim().takeIf { it.isNotEmpty() }
        }

        /** First capture group of [regex] in [text], without trailing separators. */
        fun firstGroup(regex: Regex, text: String): String? {
            val match = regex.find(text) ?: return null
            // Example: epTitlePattern on "Show - Ep 3" captures "Show -", and the separator strip
            // then returns "Show".
            val value = match.groupValues[1]
            val cleaned = ChannelFilter.trailingSeparatorPattern.replace(value, "")
            return cleaned.takeIf { it.isNotEmpty() }
        }

        /** Classifies an entry as "live", "vod" or "series". */
        fun detectCategory(
            name: String,
            group: String?,
            url: String,
            extLine: String?,
            season: String?,
            episode: String?,
            explicitSeriesId: String?,
        ): String {
            // Group, name and URL are lowercased once, so every later keyword and path test
            // ignores case.
            val g = (group ?: "").lowercase().trim()
            val n = name.lowercase().trim()
            val u = url.lowercase()

            // Because findAttribute has no boundary check, this also picks up tvg-type. Unknown
            // values fall through to the later rules.
            val tvgType = extLine?.let { findAttribute(it, "type") }?.lowercase()
            if (tvgType != null) {
                when (tvgType) {
                    "live" -> return "live"
                    "movie", "vod" -> return "vod"
                    "series" -> return "series"
                }
            }

            // In parseAndWrite these three values come from the tvg-season, tvg-episode and
            // tvg-serie attributes.
            if (season != null || episode != null || explicitSeriesId != null) return "series"
            if (extLine != null) {
                val lower = extLine.lowercase()
                // This raw text check also catches attributes that are present but empty, which
                // findAttribute reports as null, e.g. tvg-season="".
                if (lower.contains("tvg-serie=") || lower.contains("tvg-season=") ||
                    lower.contains("tvg-episode=") || lower.contains("serie-title=")
                ) return "series"
            }

            // Path checks run in order, so a URL containing both "/live/" and ".mp4" is live.
            if ("/live/" in u) return "live"
            if ("/vod/" in u) return "vod"
            if ("/series/" in u) return "series"
            if ("/movie/" in u ||
                u.endsWith(".mp4") || u.endsWith(".mkv") ||
                u.endsWith(".avi") || u.endsWith(".mov")
            ) return "vod"

            // Group keywords are checked only after the URL gave no answer.
            if (ChannelFilter.movieKeywords.any { g.contains(it) }) return "vod"
            if (ChannelFilter.seriesKeywords.any { g.contains(it) }) return "series"

            // Name markers are the last series test, e.g. "show s02e04" becomes series here.
            if (ChannelFilter.seasonEpisodePattern.containsMatchIn(n) ||
                ChannelFilter.seasonEpisodeWordsPattern.containsMatchIn(n) ||
                ChannelFilter.nxnPattern.containsMatchIn(n) ||
                ChannelFilter.epPattern.containsMatchIn(n) ||
                ChannelFilter.episodeWordPattern.containsMatchIn(n)
            ) return "series"

            // Stream-style URLs and anything left over are treated as live.
            if (u.contains(".m3u8") || u.endsWith(".ts")) return "live"

            // Classification never fails; any entry no earlier rule claimed becomes "live".
            return "live"
        }
    }

    /**
     * Series title for an episode: [explicitTitle] when given, else the name up to
     * the season/episode marker, else the name without trailing separators and
     * quality tags.
     */
    private fun extractSeriesTitle(name: String, explicitTitle: String?): String {
        // An explicit tvg-serie value is used verbatim, without any trimming.
        if (explicitTitle != null) return explicitTitle
        // Patterns are tried in order SxxExx, NxN, ep/episode, and the first non-empty capture
        // wins.
        val fromPattern = firstGroup(ChannelFilter.sxxExxTitlePattern, name)
            ?: firstGroup(ChannelFilter.nxnTitlePattern, name)
            ?: firstGroup(ChannelFilter.epTitlePattern, name)
        if (fromPattern != null) return fromPattern
        val stripped = ChannelFilter.qualityTagPattern.replace(
            ChannelFilter.trailingSeparatorPattern.replace(name, ""),
            ""
        )
        // If stripping leaves nothing, e.g. a name of "---", the original name is kept, so the key
        // is never empty.
        return stripped.ifEmpty { name }
    }

    /**
     * Downloads the playlist at [url], classifies its entries and writes grouped
     * series episodes to [seriesDir].
     */
    suspend fun parseAndWrite(
        url: String,
        providerKey: String,
        onProgress: ((Int) -> Unit)? = null,
        seriesDir: File,
    ): ParseResult = withContext(Dispatchers.IO) {
        // execute() blocks, which is why the whole body runs on Dispatchers.IO; use closes the
        // response even when an exception is thrown.
        val request = Request.Builder().url(url).build()
        okHttp.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            var total = 0
            var liveCount = 0
            var movieCount = 0
            var seriesEpisodes = 0
            var epgUrl: String? = null
            var extLine: String? = null
            // LinkedHashMap keeps series in first-seen order, so the file lists them in playlist
            // order.
            val grouped = LinkedHashMap<String, MutableList<M3uEpisode>>()
            // The capacity matches the 1000-row flush threshold below.
            val batch = ArrayList<com.almenix.tv.data.models.Channel>(1000)

            // A null body skips the loop and returns all counts as zero.
            response.body?.byteStream()?.bufferedReader()?.useLines { lines ->
                for (raw in lines) {
                    val line = raw.trim()
                    if (line.isEmpty()) continue
                    if (line.startsWith("#EXTM3U")) {
                        // url-tvg is preferred over x-tvg-url, and a later #EXTM3U line overwrites
                        // the earlier value.
                        epgUrl = findAttribute(line, "url-tvg") ?: findAttribute(line, "x-tvg-url")
                        continue
                    }
                    if (line.startsWith("#EXTINF")) {
                        // A second #EXTINF before any URL replaces the first, which is then
                        // dropped.
                        extLine = line
                        continue
                    }
                    // Other directives are skipped without clearing the pending extLine.
                    if (line.startsWith("#")) continue

                    // A URL line with no pending #EXTINF is ignored. Clearing extLine pairs each
                    // #EXTINF with exactly one URL.
                    val info = extLine ?: continue
                    extLine = null
                    // Entries without a title after the comma are skipped and not counted in
                    // total.
                    val name = parseNameAfterComma(info) ?: continue
                    val group = findAttribute(info, "group-title")
                    val season = findAttribute(info, "tvg-season")
                    val episode = findAttribute(info, "tvg-episode")
                    val seriesTitle = findAttribute(info, "tvg-serie")

                    total++
                    when (detectCategory(name, group, line, info, season, episode, seriesTitle)) {
                        "series" -> {
                            // Episodes that share a key are merged. The shell row is added only
                            // for the first episode, with stableId set to the key.
                            val key = extractSeriesTitle(name, seriesTitle)
                            if (key !in grouped) batch.add(m3uChannel(key, info, group, line, "series_shell", providerKey).copy(stableId = key))
                            grouped.getOrPut(key) { mutableListOf() }
                                .add(M3uEpisode(name, line, findAttribute(info, "tvg-logo"), season, episode))
                            seriesEpisodes++
                        }
                        "vod" -> {
                            movieCount++
                            batch.add(m3uChannel(name, info, group, line, "vod", providerKey))
                        }
                        else -> {
                            liveCount++
                            batch.add(m3uChannel(name, info, group, line, "live", providerKey))
                        }
                    }
                    // Flushing at 1000 rows bounds memory on large playlists.
                    if (batch.size >= 1000) { dao.insertAll(batch); batch.clear() }
                    // Progress fires at every 1000 entries, not on the final partial count.
                    if (total % 1000 == 0) onProgress?.invoke(total)
                }
            }

            // Writes the remaining rows, which may be an empty list.
            dao.insertAll(batch)
            // With no series, no file is written, so a file left by an earlier run stays on disk.
            if (grouped.isNotEmpty()) {
                writeSeriesFile(seriesDir, providerKey, grouped)
            }
            // seriesCount is the number of distinct titles, while seriesEpisodes counts every
            // series entry.
            ParseResult(total, liveCount, movieCount, grouped.size, seriesEpisodes, epgUrl)
        }
    }

    /**
     * For a series shell, name is the series key and the logo is the first episode's tvg-logo.
     */
    private fun m3uChannel(name: String, info: String, group: String?, url: String, type: String, providerKey: String) =
        com.almenix.tv.data.models.Channel(
            name = name,
            logoUrl = findAttribute(info, "tvg-logo"),
            groupName = group,
            streamUrl = url,
            type = type,
            provider = "m3u",
            tvgId = findAttribute(info, "tvg-id"),
            providerKey = providerKey,
        )

    /**
     * Write grouped series buffer to a gzipped NDJSON file on disk.
     * Each line: {"k":"<series key>","e":[{"n":"name","u":"url","l":"logo","s":"season","e":"episode"},...]}
     */
    private fun writeSeriesFile(
        seriesDir: File,
        providerKey: String,
        grouped: LinkedHashMap<String, MutableList<M3uEpisode>>,
    ) {
        seriesDir.mkdirs()
        // One file per provider key; FileOutputStream truncates any previous file.
        val file = File(seriesDir, "m3u_series_$providerKey.ndjson.gz")
        // Closing the outer writer through use also finishes the gzip stream and writes its
        // trailer.
        BufferedWriter(
            OutputStreamWriter(
                GZIPOutputStream(BufferedOutputStream(FileOutputStream(file), 8192)),
                Charsets.UTF_8
            ),
            8192
        ).use { writer ->
            for ((key, eps) in grouped) {
                val obj = JSONObject().apply {
                    put("k", key)
                    val arr = JSONArray()
                    for (ep in eps) {
                        val epObj = JSONObject().apply {
                            put("n", ep.name)
                            put("u", ep.url)
                            // Null fields are omitted rather than written as JSON null.
                            if (ep.logo != null) put("l", ep.logo)
                            if (ep.season != null) put("s", ep.season)
                            if (ep.episode != null) put("e", ep.episode)
                        }
                        arr.put(epObj)
                    }
                    put("e", arr)
                }
                writer.write(obj.toString())
                // newLine writes the platform line separator, so each series ends up on its own
                // line.
                writer.newLine()
            }
        }
    }

}
