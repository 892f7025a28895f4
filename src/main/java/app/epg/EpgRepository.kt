/*
 * Loads XMLTV programme guides from one URL or a list of source URLs, keeps the merged programmes
 * per channel key in a StateFlow, and answers now, next and past queries for a Channel by mapping
 * it onto one of those keys. A public load call cancels the running job, waits for it, and then
 * starts the private suspend load on an IO scope. That load calls loadEpg for each source, which
 * tries the binary cache file, then the raw downloaded file, then a conditional HTTP download, and
 * parses XML through parseXmltv. After merging, load rebuilds the lowercase and alphanumeric name
 * indexes and clears keyCache before it publishes the map. ETag, Last-Modified and the last
 * refresh time live in SharedPreferences, and the downloaded and binary copies live in the app
 * cache directory under names starting with epg_.
 */
package app.epg

import android.content.Context
import android.content.SharedPreferences
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FilterInputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class EpgRepository(private val appContext: Context) {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later load requests can
     * still start. Dispatchers.IO suits the blocking file and network work in loadEpg.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Maps each EPG channel key to its programmes. It is replaced as a whole on each successful
     * load and read by every lookup, so readers see either the old map or the new one.
     */
    private val epgMapState = MutableStateFlow<Map<String, List<EpgEntry>>>(emptyMap())

    val epgData: StateFlow<Map<String, List<EpgEntry>>> = epgMapState.asStateFlow()
    private val loadingState = MutableStateFlow(false)
    /**
     * True from the start of the private load until its finally block, including when every source
     * fails or the job is cancelled.
     */
    val isLoading: StateFlow<Boolean> = loadingState.asStateFlow()
    private val errorState = MutableStateFlow<String?>(null)
    /**
     * Set only when a load ends with nothing merged and no earlier map to fall back on; cleared
     * whenever a new load is requested.
     */
    val error: StateFlow<String?> = errorState.asStateFlow()

    /**
     * Source of the last single-URL load that published data; null after a list load or clear.
     */
    private var lastUrl: String? = null
    /**
     * Holds the sources that loaded successfully in the last list load, and is empty after a
     * single-URL load. A later list is skipped only when its filtered set equals this one, so a
     * list that contains a failed source is retried.
     */
    private var lastChannelKeys: Set<String> = emptySet()
    /**
     * Upper bound on how many distinct sources updateChannelList passes on; any extra ones are
     * dropped in list order.
     */
    private val maxChannelsLazy = lazy { 22 }
    /**
     * The running or last load job. Each new request cancels it and joins it before loading.
     */
    private var refreshJob: Job? = null
    /**
     * Maximum age of the cached files before loadEpg stops using them: 4 hours gives 4 × 3,600,000
     * = 14,400,000 ms.
     */
    var refreshHours: Int = 4
    private val prefsLazy = lazy { appContext.getSharedPreferences("tvpro_prefs", Context.MODE_PRIVATE) }
    /** Lazy SharedPreferences access. */
    private fun getPrefs(): SharedPreferences = prefsLazy.value

    /**
     * Reads the stored time during construction, so the preferences are opened as soon as the
     * repository is created; 0 means no load has been recorded.
     */
    private val lastRefreshState = MutableStateFlow(getPrefs().getLong("last_refresh_ms", 0L))
    val lastRefresh: StateFlow<Long> = lastRefreshState.asStateFlow()

    /** Cache resolved EPG keys per channel+tvgId that we've already looked up. */
    private val keyCache = ConcurrentHashMap<String, String>()
    /** Index of lowercase names to EPG keys for fuzzy matching. */
    private var nameIndex: Map<String, String> = emptyMap()
    /** Index of normalized (alphanumeric-only) names to EPG keys for fuzzy matching. */
    private var normalizedIndex: Map<String, String> = emptyMap()

    /**
     * Returns null when the channel has no key or its key has no list. The scan compares every
     * entry, so the merged lists need not be sorted, and on equal start times the first one in
     * list order wins.
     */
    fun nextEntry(channel: Channel): EpgEntry? {
        val now = System.currentTimeMillis()
        val epgKey = resolveEpgKey(channel) ?: return null
        val entries = epgMapState.value[epgKey] ?: return null
        // Find the entry with the earliest start time that hasn't started yet
        var nearest: EpgEntry? = null
        var minStart = Long.MAX_VALUE
        for (i in entries.indices) {
            val e = entries[i]
            // The strict comparison means an entry starting exactly now is not "next". It is
            // covered by currentEntry instead.
            if (e.start > now && e.start < minStart) {
                minStart = e.start
                nearest = e
            }
        }
        return nearest
    }

    /**
     * Returns the first entry in list order whose half-open range [start, end) contains now. For a
     * programme running from 10:00 to 11:00, a call at exactly 11:00 returns the following
     * programme or null.
     */
    fun currentEntry(channel: Channel): EpgEntry? {
        val now = System.currentTimeMillis()
        val epgKey = resolveEpgKey(channel) ?: return null
        val entries = epgMapState.value[epgKey] ?: return null
        for (i in entries.indices) {
            val e = entries[i]
            if (e.start <= now && now < e.end) return e
        }
        return null
    }

    fun getPastEntries(channel: Channel, maxCount: Int, days: Int): List<EpgEntry> {
        val now = System.currentTimeMillis()
        // days <= 0 removes the lower bound; days = 2 gives a cutoff of now − 172,800,000 ms. Only
        // programmes kept by parseXmltv can appear here, and parseXmltv drops those that ended
        // more than two hours before parsing.
        val cutoff = if (days > 0) now - days * 24L * 60L * 60L * 1000L else 0L
        val epgKey = resolveEpgKey(channel) ?: return emptyList()
        val entries = epgMapState.value[epgKey] ?: return emptyList()

        // Keeps programmes that have fully ended and began at or after the cutoff, newest first.
        // take throws on a negative maxCount.
        return entries.asSequence()
            .filter { it.end <= now && it.start >= cutoff }
            .sortedByDescending { it.start }
            .take(maxCount)
            .toList()
    }

    /**
     * Public access to the same cached key resolution that the lookups use.
     */
    fun epgKeyFor(channel: Channel): String? = resolveEpgKey(channel)

    /** The loaded programmes of [channels], keyed by their EPG keys. */
    fun getNowPlayingMap(channels: List<Channel>): Map<String, List<EpgEntry>> {
        // Channels without a resolved key or without programmes are left out, and channels that
        // resolve to the same key collapse into one map entry.
        val map = epgMapState.value
        return channels.mapNotNull { ch -> resolveEpgKey(ch)?.let { key -> map[key]?.let { key to it } } }.toMap()
    }

    /** Drops the loaded programmes and the cached EPG files. */
    fun clear(key: String? = null) {
        // A load cancelled here while it is still fetching ends at its next yield and does not
        // publish.
        refreshJob?.cancel()
        epgMapState.value = emptyMap()
        keyCache.clear()
        lastUrl = null
        lastChannelKeys = emptySet()
        // Deletes every cache-directory file whose name starts with epg_, including binary caches
        // and temp files. The stored ETag and Last-Modified values stay, but loadEpg sends them
        // only while a local copy exists, so the next download is unconditional.
        appContext.cacheDir.listFiles { f -> f.name.startsWith("epg_") }?.forEach { it.delete() }
    }

    fun load(url: String, force: Boolean = false) {
        // A blank URL is ignored without touching the loading or error state.
        if (url.isBlank()) return
        // Skip if already loaded, unless forced.
        if (!force && epgMapState.value.isNotEmpty()) {
            // With data present, an unforced request returns at once when it is for the URL last
            // loaded alone or for one of the sources loaded by the last list.
            if (url == lastUrl || lastChannelKeys.contains(url)) return
        }
        // Only one load runs at a time. A new request cancels the previous job and waits for its blocking download to end.
        val previous = refreshJob
        previous?.cancel()
        errorState.value = null
        // load(listOf(url), ...) resolves to the private suspend overload. Passing url as the
        // third argument records it as lastUrl and empties lastChannelKeys.
        refreshJob = scope.launch { previous?.join(); load(listOf(url), force, url) }
    }

    companion object {
        /**
         * Returns the programmes of one source, trying the binary cache first, then the raw
         * downloaded file, then the network. It runs blocking on the caller's thread and throws on
         * network errors or a final parse failure; the private load catches these per source.
         */
        fun loadEpg(repository: EpgRepository, url: String, force: Boolean): HashMap<String, List<EpgEntry>> {
            // Both files are named after url.hashCode(): .cache holds the body as downloaded, and
            // .bin holds the parsed result in the layout of writeCache.
            val cacheFile = File(repository.appContext.cacheDir, "epg_${url.hashCode()}.cache")
            val deserializedFile = File(repository.appContext.cacheDir, "epg_${url.hashCode()}.bin")

            // Forcing deletes both copies, which also stops the If-None-Match and
            // If-Modified-Since headers below from being sent.
            if (force) {
                cacheFile.delete()
                deserializedFile.delete()
            }

            // Fast path: binary deserialized cache still valid (avoids re-parsing XML entirely)
            val binMaxAgeMs = repository.refreshHours * 3_600_000L
            // Age comes from the file's modification time. With refreshHours = 4, a .bin file
            // written 3 hours ago is read and one written 5 hours ago is skipped. If readCache
            // returns null, control falls through to the next step.
            if (deserializedFile.exists() && System.currentTimeMillis() - deserializedFile.lastModified() < binMaxAgeMs) {
                val cached = readCache(deserializedFile)
                if (cached != null) return cached
            }

            // The raw file is parsed again when the binary cache is missing, stale or unreadable.
            // Success rewrites the .bin file so the next call takes the fast path.
            if (cacheFile.exists() && System.currentTimeMillis() - cacheFile.lastModified() < binMaxAgeMs) {
                try {
                    val stream = openMaybeGzip(BufferedInputStream(FileInputStream(cacheFile), 8 * 1024))
                    val map = parseXmltv(stream)
                    writeCache(deserializedFile, map)
                    return map
                } catch (e: Exception) {
                    try {
                        // sanitizeXml rewrites the file only if escaping changed something, and
                        // then the file is parsed once more. A second failure deletes the raw file
                        // so the download below starts fresh.
                        repository.sanitizeXml(cacheFile)
                        val stream = openMaybeGzip(BufferedInputStream(FileInputStream(cacheFile), 8 * 1024))
                        val map = parseXmltv(stream)
                        writeCache(deserializedFile, map)
                        return map
                    } catch (e2: Exception) {
                        cacheFile.delete() // Corrupted, re-download
                    }
                }
            }

            // Download fresh EPG
            val url2 = URL(url)
            val conn = (url2.openConnection() as HttpURLConnection).apply {
                // Allows 20 s to connect and 120 s between reads. A timeout throws out of loadEpg,
                // and the source is skipped.
                connectTimeout = 20_000
                readTimeout = 120_000
                setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 10; SM-G973F Build/QP1A.190711.020) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.120 Mobile Safari/537.36")
                // The body is stored as received; openMaybeGzip later tells gzip from plain XML by
                // its first two bytes.
                setRequestProperty("Accept-Encoding", "gzip, deflate")
                setRequestProperty("Accept", "*/*")
                setRequestProperty("Connection", "keep-alive")
            }

            // Preference keys are etag_<hash> and lastmod_<hash>, using the same hash as the file
            // names.
            val key = url.hashCode().toString()
            // Validators are sent only while a local copy exists: a 304 carries no body to parse.
            val haveCopy = cacheFile.exists() || deserializedFile.exists()
            val cachedEtag = repository.getPrefs().getString("etag_$key", null)
            // Either validator can make the server reply 304 Not Modified.
            if (cachedEtag != null && haveCopy) conn.setRequestProperty("If-None-Match", cachedEtag)
            val cachedLastMod = repository.getPrefs().getString("lastmod_$key", null)
            if (cachedLastMod != null && haveCopy) conn.setRequestProperty("If-Modified-Since", cachedLastMod)

            try {
                // Reading responseCode sends the request. For a 4xx or 5xx reply, reading
                // inputStream later throws, so the source fails.
                val code = conn.responseCode
                if (code == 304) {
                    if (deserializedFile.exists()) {
                        val cached = readCache(deserializedFile)
                        if (cached != null) {
                            // Touching the modification time after a 304 keeps the .bin file valid
                            // for another refreshHours.
                            deserializedFile.setLastModified(System.currentTimeMillis())
                            return cached
                        }
                    }
                    // If the .bin file is missing or unreadable, the raw file is parsed and the
                    // .bin file is rebuilt from it.
                    if (cacheFile.exists()) {
                        try {
                            val stream = openMaybeGzip(BufferedInputStream(FileInputStream(cacheFile), 8 * 1024))
                            val map = parseXmltv(stream)
                            cacheFile.setLastModified(System.currentTimeMillis())
                            writeCache(deserializedFile, map)
                            return map
                        } catch (_: Exception) { /* fall through to fresh download */ }
                    }
                }

                // Reached for any reply other than a usable 304. The stored validators are
                // replaced by the new ones, and a missing or blank header removes the old value so
                // it is not sent next time.
                val newEtag = conn.getHeaderField("ETag")
                val newLastMod = conn.getHeaderField("Last-Modified")
                val editor = repository.getPrefs().edit()
                if (!newEtag.isNullOrBlank()) editor.putString("etag_$key", newEtag) else editor.remove("etag_$key")
                if (!newLastMod.isNullOrBlank()) editor.putString("lastmod_$key", newLastMod) else editor.remove("lastmod_$key")
                // apply writes to disk asynchronously, but the new values are in memory for the
                // next call right away.
                editor.apply()

                // The body goes to a .tmp file first and is renamed onto .cache only after the
                // copy finishes, so an interrupted transfer does not replace the raw file.
                val tempFile = File(repository.appContext.cacheDir, "epg_${url.hashCode()}.tmp")
                tempFile.outputStream().buffered().use { outS ->
                    val inS = conn.inputStream
                    // The connection's stream is wrapped only if it is not already buffered.
                    val bufferedInS = if (inS is BufferedInputStream) inS else BufferedInputStream(inS, 8 * 1024)
                    bufferedInS.copyTo(outS)
                }
                tempFile.renameTo(cacheFile)

                // A parse failure sanitizes the file and retries once; a second failure propagates
                // out of loadEpg.
                val map = try {
                    val stream = openMaybeGzip(BufferedInputStream(FileInputStream(cacheFile), 8 * 1024))
                    parseXmltv(stream)
                } catch (e: Exception) {
                    // Sanitize malformed XML (raw ampersands, etc.) and retry
                    repository.sanitizeXml(cacheFile)
                    val stream = openMaybeGzip(BufferedInputStream(FileInputStream(cacheFile), 8 * 1024))
                    parseXmltv(stream)
                }
                // The .bin file is written after every successful parse, so later calls within
                // refreshHours skip XML parsing.
                writeCache(deserializedFile, map)
                return map
            } finally {
                // Runs on every path, including the early returns after a 304.
                conn.disconnect()
            }
        }

        /**
         * Peeks at two bytes and rewinds. mark(2) must come before the reads so that reset returns
         * to the first byte and the parser sees the whole stream. 0x1F 0x8B is the gzip header;
         * anything else is passed on unchanged, including an empty or one-byte file where read
         * returns -1.
         */
        private fun openMaybeGzip(stream: BufferedInputStream): FilterInputStream {
            stream.mark(2)
            val b1 = stream.read()
            val b2 = stream.read()
            stream.reset()
            return if (b1 == 0x1F && b2 == 0x8B) GZIPInputStream(stream) else stream
        }

        private fun parseXmltv(stream: FilterInputStream): LinkedHashMap<String, List<EpgEntry>> {
            // Handles two forms: the full XMLTV form with a zone offset after a space, and a
            // 14-digit form without one. These instances are local because SimpleDateFormat keeps
            // mutable state.
            val fmt = java.text.SimpleDateFormat("yyyyMMddHHmmss Z", java.util.Locale.US)
            val fmtNoZone = java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US)
            var channelId = ""
            var start = 0L
            var end = 0L
            val buffer = StringBuilder(128)
            val descBuffer = StringBuilder(256)
            var inTitle = false
            var inDesc = false
            var inProgramme = false
            var skipCurrentProgramme = false
            // Keep programmes that end after 2 hours ago (now - 7_200_000ms)
            // and start before 24h from now. This ensures currently-playing shows are always included.
            val now = System.currentTimeMillis()
            // Example: at 12:00, a programme from 08:00 to 09:30 is dropped because it ended
            // before 10:00, while one from 09:00 to 10:30 is kept. Anything starting at or after
            // 12:00 the next day is also dropped.
            val lookbackWindowMs = 2L * 60 * 60 * 1000  // 2 hours
            val lookaheadMs = 24L * 60 * 60 * 1000
            val minStartTs = now - lookbackWindowMs
            val maxStartTs = now + lookaheadMs
            // Lists are appended in document order and sorted per channel after parsing.
            val map = LinkedHashMap<String, ArrayList<EpgEntry>>()
            var parseErrors = 0
            // Track whether we captured a description for the current programme
            var currentProgrammeHasDesc = false

            try {
                val parser = XmlPullParserFactory.newInstance().newPullParser()
                // A null encoding lets the parser detect the encoding from the XML declaration or
                // the stream.
                parser.setInput(stream, null)
                var eventType = parser.eventType
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    try {
                        when (eventType) {
                            XmlPullParser.START_TAG -> {
                                when (parser.name) {
                                    "programme" -> {
                                        // Missing attributes become empty strings. An unparsable
                                        // stop time gives 0, which makes end <= minStartTs true,
                                        // so the programme is skipped; a start of 0 fails the
                                        // check at the end tag.
                                        channelId = parser.getAttributeValue(null, "channel") ?: ""
                                        val st = parser.getAttributeValue(null, "start") ?: ""
                                        start = parseXmltvTime(fmt, fmtNoZone, st)
                                        val en = parser.getAttributeValue(null, "stop") ?: ""
                                        end = parseXmltvTime(fmt, fmtNoZone, en)
                                        inProgramme = true
                                        // Only skip if completely outside the lenient window
                                        skipCurrentProgramme = end <= minStartTs || start >= maxStartTs
                                        // Buffers are cleared at each programme start, so text
                                        // from a skipped or broken programme never carries into
                                        // the next one.
                                        buffer.setLength(0)
                                        descBuffer.setLength(0)
                                        // Title text is collected only while buffer is empty at a
                                        // title start tag, so a second title element adds nothing
                                        // once the first has text.
                                        currentProgrammeHasDesc = false
                                    }
                                    "title" -> { if (inProgramme && !skipCurrentProgramme) { if (buffer.isEmpty()) inTitle = true } }
                                    "desc" -> { if (inProgramme && !skipCurrentProgramme && !currentProgrammeHasDesc) {
                                        // Only the first desc element of a programme is collected.
                                        // Later ones are ignored because currentProgrammeHasDesc
                                        // stays true until the next programme starts.
                                        inDesc = true
                                        currentProgrammeHasDesc = true
                                        // Don't collect yet — wait for TEXT event
                                    } }
                                }
                            }
                            XmlPullParser.END_TAG -> {
                                when (parser.name) {
                                    "programme" -> {
                                        if (inProgramme && !skipCurrentProgramme) {
                                            // The title is trimmed. The description is trimmed,
                                            // null when no desc element was seen, and an empty
                                            // string for an empty desc element.
                                            if (channelId.isNotBlank() && buffer.toString().isNotBlank() && start > 0 && end > 0) {
                                                map.getOrPut(channelId) { ArrayList() }
                                                    .add(
                                                        EpgEntry(
                                                            channelKey = channelId,
                                                            start = start,
                                                            end = end,
                                                            title = buffer.toString().trim(),
                                                            // inDesc is cleared at the desc end tag, so check
                                                            // currentProgrammeHasDesc (set at desc start) instead
                                                            description = if (currentProgrammeHasDesc) descBuffer.toString().trim() else null
                                                        )
                                                    )
                                            }
                                        }
                                        // Reset at every programme end tag, whether or not the
                                        // programme was kept.
                                        inProgramme = false
                                        skipCurrentProgramme = false
                                    }
                                    "title" -> inTitle = false
                                    "desc" -> inDesc = false 
                                }
                            }
                            XmlPullParser.TEXT -> {
                                val txt = parser.text
                                when {
                                    // Text may arrive in several events, for example around entity
                                    // references, so both buffers append.
                                    inTitle -> { if (txt != null) buffer.append(txt) }
                                    // The description is capped at 200 characters. With 180 stored
                                    // and a 50-character chunk, only the first 20 characters are
                                    // appended, and later chunks are ignored.
                                    inDesc -> { if (txt != null && descBuffer.length < 200) descBuffer.append(txt, 0, minOf(txt.length, 200 - descBuffer.length)) }
                                }
                            }
                        }
                        // next may throw on malformed input; the catch below decides whether
                        // parsing goes on.
                        eventType = parser.next()
                    } catch (e: Exception) {
                        // After more than 50 recoverable errors, or when the parser cannot advance,
                        // the error is passed to the caller. Parser state flags are reset so a
                        // half-read programme is not completed with mixed data.
                        if (++parseErrors > 50) throw e
                        // If this next call also throws, the original error is rethrown, since the
                        // parser cannot move past it.
                        try {
                            eventType = parser.next()
                            inTitle = false
                            inDesc = false
                            inProgramme = false
                            skipCurrentProgramme = false
                        } catch (_: Exception) {
                            throw e
                        }
                    }
                }
            } finally {
                // The stream is closed whether parsing finished or threw.
                stream.close()
            }
            // Sort each channel's programmes by start time.
            // LinkedHashMap with pre-sized capacity so the puts don't trigger a rehash.
            val capacity = if (map.size < 3) map.size + 1 else (map.size / 0.75f + 1f).toInt()
            val result = LinkedHashMap<String, List<EpgEntry>>(capacity)
            // sortedBy is stable, so programmes with equal start times keep their document order.
            for ((channelId2, entries) in map) {
                // sortedBy produces a new list so we don't need entries.sortBy first
                result[channelId2] = entries.sortedBy { it.start }
            }
            // Keeps only channels with at least one programme, in first-seen order.
            val finalMap = LinkedHashMap<String, List<EpgEntry>>()
            for ((channelId2, entries) in result) {
                if (entries.isNotEmpty()) finalMap[channelId2] = entries
            }
            return finalMap
        }

        /**
         * Parse an XMLTV datetime string using pre-allocated SimpleDateFormat instances.
         * SimpleDateFormat is NOT thread-safe, so callers must provide their own instances.
         * Formats must use Locale.US to match EPG data format.
         */
        private fun parseXmltvTime(fmt: java.text.SimpleDateFormat, fmtNoZone: java.text.SimpleDateFormat, raw: String): Long {
            // The full format is tried first. If it fails, the first 14 characters are parsed with
            // no offset, so they are read in the default time zone. Any further failure gives 0,
            // and a null result from parse also gives 0.
            val clean = raw.trim()
            return try {
                fmt.parse(clean)?.time ?: 0L
            } catch (_: Exception) {
                try { fmtNoZone.parse(clean.take(14))?.time ?: 0L } catch (_: Exception) { 0L }
            }
        }

        // Magic prefix for tvpro deserialized EPG caches.
        private const val DESER_MAGIC = "TVPRO_EPG_V1"

        /**
         * Read binary-serialized EPG cache.
         */
        private fun readCache(cacheFile: File): HashMap<String, List<EpgEntry>>? {
            // Layout, in order: the ASCII magic and an int channel count. Each channel then has an
            // int byte length, the UTF-8 key and an int entry count. Each entry has two longs
            // (start, end), a length-prefixed UTF-8 title, and a description whose length is -1
            // for null.
            val ds = try {
                DataInputStream(BufferedInputStream(FileInputStream(cacheFile)))
            } catch (_: Exception) { cacheFile.delete(); return null }
            return try {
                // Verify magic header
                val magicBytes = ByteArray(DESER_MAGIC.length)
                ds.readFully(magicBytes)
                val magic = String(magicBytes, Charsets.US_ASCII)
                // A wrong header or an out-of-range length returns null but keeps the file, which
                // the next successful parse overwrites. Exceptions, such as reading a truncated
                // file, delete it instead.
                if (magic != DESER_MAGIC) { ds.close(); return null }

                val channelCount = ds.readInt()
                // Bounds are checked before allocating: at most 1,000,000 channels, 4096-byte keys
                // and titles, 100,000 entries per channel and 8192-byte descriptions.
                if (channelCount < 0 || channelCount > 1_000_000) { ds.close(); return null }
                // Create with pre-sized capacity to avoid rehashing during load
                val result = HashMap<String, List<EpgEntry>>(channelCount * 2)
                repeat(channelCount) {
                    val keyLen = ds.readInt()
                    if (keyLen < 0 || keyLen > 4096) { ds.close(); return null }
                    val keyBytes = ByteArray(keyLen)
                    ds.readFully(keyBytes)
                    val key = String(keyBytes, Charsets.UTF_8)
                    val entryCount = ds.readInt()
                    if (entryCount < 0 || entryCount > 100_000) { ds.close(); return null }
                    // Pre-size the ArrayList to avoid reallocation as entries are added
                    val entries = ArrayList<EpgEntry>(entryCount)
                    repeat(entryCount) {
                        val start = ds.readLong()
                        val end = ds.readLong()
                        val titleLen = ds.readInt()
                        if (titleLen < 0 || titleLen > 4096) { ds.close(); return null }
                        val titleBytes = ByteArray(titleLen)
                        ds.readFully(titleBytes)
                        val title = String(titleBytes, Charsets.UTF_8)
                        val descLen = ds.readInt()
                        val description = if (descLen < 0) null else {
                            if (descLen > 8192) { ds.close(); return null }
                            val descBytes = ByteArray(descLen)
                            ds.readFully(descBytes)
                            String(descBytes, Charsets.UTF_8)
                        }
                        // Each entry takes the channel key it was stored under.
                        entries.add(EpgEntry(key, start, end, title, description))
                    }
                    // A key repeated in the file replaces the earlier list.
                    result[key] = entries
                }
                ds.close()
                result
            } catch (_: Exception) {
                try { ds.close() } catch (_: Exception) {}
                cacheFile.delete()
                null
            }
        }

        /**
         * Write EPG data to a binary serialized cache file.
         * Uses DataOutputStream with explicit length prefixes.
         */
        private fun writeCache(cacheFile: File, epgMap: LinkedHashMap<String, List<EpgEntry>>) {
            // Writes the layout that readCache expects. If the file cannot be opened, any old file
            // is deleted so a stale .bin file is not read later.
            val ds = try {
                DataOutputStream(BufferedOutputStream(FileOutputStream(cacheFile)))
            } catch (_: Exception) { cacheFile.delete(); return }
            try {
                // writeBytes writes the low byte of each char, which matches the ASCII decoding in
                // readCache because the magic is plain ASCII.
                ds.writeBytes(DESER_MAGIC)
                ds.writeInt(epgMap.size)
                for ((key, entries) in epgMap) {
                    val keyBytes = key.toByteArray(Charsets.UTF_8)
                    ds.writeInt(keyBytes.size)
                    ds.write(keyBytes)
                    ds.writeInt(entries.size)
                    for (i in entries.indices) {
                        val e = entries[i]
                        ds.writeLong(e.start)
                        ds.writeLong(e.end)
                        val titleBytes = e.title.toByteArray(Charsets.UTF_8)
                        ds.writeInt(titleBytes.size)
                        ds.write(titleBytes)
                        val desc = e.description
                        if (desc != null) {
                            val descBytes = desc.toByteArray(Charsets.UTF_8)
                            ds.writeInt(descBytes.size)
                            ds.write(descBytes)
                        } else {
                            // -1 marks a null description, while an empty one is written as length
                            // 0, so readCache restores null and empty separately.
                            ds.writeInt(-1)
                        }
                    }
                }
                ds.close()
            } catch (_: Exception) {
                // A failed write deletes the partial file.
                try { ds.close() } catch (_: Exception) {}
                cacheFile.delete()
            }
        }
    }

    fun updateChannelList(channels: ArrayList<String>) {
        // Each string is used as a source URL by the private load. Example: [a, "", b, a] becomes
        // [a, b].
        val filtered = channels.filter { it.isNotBlank() }.distinct().take(maxChannelsLazy.value)
        if (filtered.isEmpty()) return
        // An unchanged set of sources with data present is a no-op. Order does not matter because
        // sets are compared.
        if (filtered.toSet() == lastChannelKeys && epgMapState.value.isNotEmpty()) return
        val previous = refreshJob
        previous?.cancel()
        errorState.value = null
        refreshJob = scope.launch {
            previous?.join()
            // url = null marks a list load: lastChannelKeys becomes the set of sources that
            // loaded, and lastUrl is cleared.
            load(filtered, false, null)
        }
    }

    /**
     * Loads each source in turn (a failing one is skipped, and loading stops early when the heap
     * runs low), merges the programmes per channel key and publishes the map with its lookup
     * indexes. When nothing loads, the previous map stays.
     */
    private suspend fun load(urls: List<String>, force: Boolean, url: String?) {
        loadingState.value = true
        try {
            val merged = HashMap<String, MutableList<EpgEntry>>()
            val refreshedKeys = LinkedHashSet<String>()
            for (source in urls) {
                val rt = Runtime.getRuntime()
                // Heap headroom is maxMemory minus used memory. Below 80 MiB the loop stops, but
                // only once at least one source has contributed, so the first source is always
                // tried.
                if (rt.maxMemory() - (rt.totalMemory() - rt.freeMemory()) < 80L * 1024 * 1024 && merged.isNotEmpty()) break
                try {
                    // Lists from several sources under the same key are concatenated, not
                    // re-sorted, so each part stays in start order. The lookups above scan or
                    // sort, so they do not depend on the order.
                    for ((key, programs) in loadEpg(this, source, force)) merged.getOrPut(key) { ArrayList() }.addAll(programs)
                    refreshedKeys.add(source)
                } catch (e: Exception) {
                    // A failing source is skipped; the remaining ones are still loaded
                }
                // yield lets a cancelled job stop between sources. It sits outside the try, so the
                // CancellationException ends the whole load without publishing.
                kotlinx.coroutines.yield()
            }
            if (merged.isNotEmpty()) {
                // Results cached against the previous map are dropped here.
                keyCache.clear()
                // If two keys differ only by case, the later one in iteration order wins.
                nameIndex = merged.keys.associateBy { it.lowercase() }
                // Builds the alphanumeric-only form: "News-24" becomes "news24". Keys with no
                // letters or digits are left out, and when two keys collide, the last one wins.
                normalizedIndex = merged.keys.mapNotNull { k ->
                    k.lowercase().filter { it.isLetterOrDigit() }.takeIf { it.isNotBlank() }?.let { it to k }
                }.toMap()
                // Lists are copied to read-only snapshots before publishing.
                epgMapState.value = merged.mapValues { it.value.toList() }
                lastChannelKeys = if (url == null) refreshedKeys else emptySet()
                lastUrl = url
                val now = System.currentTimeMillis()
                lastRefreshState.value = now
                // The refresh time is stored so that lastRefresh survives a restart.
                getPrefs().edit().putLong("last_refresh_ms", now).apply()
            } else if (epgMapState.value.isEmpty()) {
                // An existing map stays visible after a failed refresh, so the error is set only
                // when there is nothing to show.
                errorState.value = "Failed to load EPG data"
            }
        } finally {
            loadingState.value = false
        }
    }

    /**
     * Tries, in order, an exact tvgId match, tvgId ignoring case, and tvgId in alphanumeric-only
     * form. It then tries the channel name ignoring case, the name in alphanumeric-only form, and
     * finally a substring match. Every outcome, including a miss, is cached per channel id and
     * tvgId until the next publish or clear.
     */
    fun resolveEpgKey(channel: Channel): String? {
        val map = epgMapState.value
        if (map.isEmpty()) return null

        // Check resolved key cache first
        val cacheKey = "${channel.id}|${channel.tvgId}"
        // An empty cached string records a miss, so unmatched channels skip the scans on later
        // calls.
        keyCache[cacheKey]?.let { cached -> return if (cached.isEmpty()) null else cached }

        val tvgId = channel.tvgId
        if (!tvgId.isNullOrBlank()) {
            if (map.containsKey(tvgId)) {
                keyCache[cacheKey] = tvgId
                return tvgId
            }
            val lowerId = tvgId.lowercase()
            nameIndex[lowerId]?.let { resolved ->
                keyCache[cacheKey] = resolved
                return resolved
            }
            val normalizedId = lowerId.filter { it.isLetterOrDigit() }
            if (normalizedId.isNotBlank()) {
                normalizedIndex[normalizedId]?.let { resolved ->
                    keyCache[cacheKey] = resolved
                    return resolved
                }
            }
        }

        val channelName = channel.name.lowercase()
        nameIndex[channelName]?.let { resolved ->
            keyCache[cacheKey] = resolved
            return resolved
        }

        val normalizedName = channelName.filter { it.isLetterOrDigit() }
        if (normalizedName.isNotBlank()) {
            normalizedIndex[normalizedName]?.let { resolved ->
                keyCache[cacheKey] = resolved
                return resolved
            }
        }

        // Names shorter than 4 characters skip substring matching. Example: a channel named "News
        // 24 HD" normalizes to "news24hd" and matches an index key "news24". The first containing
        // key in the index's iteration order wins.
        if (normalizedName.length >= 4) {
            for ((key, id) in normalizedIndex) {
                if (key.contains(normalizedName) || normalizedName.contains(key)) {
                    keyCache[cacheKey] = id
                    return id
                }
            }
        }
        keyCache[cacheKey] = ""
        return null
    }

    private fun sanitizeXml(cacheFile: File) {
        // The cleaned copy goes to a .san file next to the original and replaces it only when a
        // line changed.
        val tempFile = File(cacheFile.parent, "${cacheFile.name}.san")
        try {
            // Reads through openMaybeGzip, so a gzip file is decompressed and the replacement is
            // written as plain UTF-8. openMaybeGzip handles both forms on the next read.
            val reader = BufferedReader(InputStreamReader(
                openMaybeGzip(BufferedInputStream(FileInputStream(cacheFile), 8 * 1024))))
            val writer = BufferedWriter(OutputStreamWriter(FileOutputStream(tempFile), Charsets.UTF_8), 8 * 1024)
            var modified = false
            writer.use {
                reader.useLines { lines ->
                    lines.forEach { line ->
                        var cleaned = line
                        // Runs before the ampersand step, and ampRegex excludes the inserted &lt;,
                        // so it is not escaped twice. Example: "5 < 6 & 7" becomes "5 &lt; 6 &amp;
                        // 7".
                        if (cleaned.contains('<') && tagRegex.containsMatchIn(cleaned)) {
                            cleaned = tagRegex.replace(cleaned, "&lt;")
                            modified = true
                        }
                        if (cleaned.contains('&') && ampRegex.containsMatchIn(cleaned)) {
                            cleaned = ampRegex.replace(cleaned, "&amp;")
                            modified = true
                        }
                        writer.write(cleaned)
                        // Lines are rejoined with newLine, so the original line endings are not
                        // kept.
                        writer.newLine()
                    }
                }
            }
            // An unchanged file is left as it was, so the caller's retry parses the same bytes.
            if (modified) {
                cacheFile.delete()
                tempFile.renameTo(cacheFile)
            } else {
                tempFile.delete()
            }
        } catch (_: Exception) {
            // Any failure leaves the original file in place and removes the partial copy.
            tempFile.delete()
        }
    }

    /**
     * Matches a '<' not followed by a letter, '/', '!' or '?', so it cannot start a tag, comment
     * or processing instruction.
     */
    private val tagRegex = Regex("<(?![a-zA-Z/!?])")
    /**
     * Matches '&' that is not already a predefined entity or a numeric reference. For example,
     * "Tom & Jerry" becomes "Tom &amp; Jerry".
     */
    private val ampRegex = Regex("&(?!amp;|lt;|gt;|quot;|apos;|#)")

}
