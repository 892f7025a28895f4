/*
 * Builds the home screen state from three sources: watch progress saved per profile in
 * SharedPreferences, live channels from the database checked against the EPG, and TMDB metadata
 * keyed by channel id. Every rail lives in one MutableStateFlow, and several coroutines update it
 * with partial copies, so each write goes through update to avoid losing another writer's change.
 * The init block registers the prefs listener, starts load and starts the sync pulls.
 * Continue-watching rebuilds reuse cachedLiveSample, which stays empty until load stores it.
 * onCleared unregisters the listener.
 */
package com.almenix.tv.ui.home

import account.ProfileSync
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.epg.EpgRepository
import app.epg.PlanManager
import app.epg.ProfileManager
import app.epg.TmdbRepository
import app.epg.UserListStore
import app.home.ContinueWatchingEntry
import app.home.HomeState
import app.home.HomeKeywords
import app.home.HomeLoadingTask
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

/**
 * Matched as substrings of lowercased group names, so the keywords only match if they are
 * lowercase themselves.
 */
@Suppress("UNCHECKED_CAST")
private val recentKeywords = HomeKeywords.recentKeywords as Set<String>
/**
 * Each pair is a rail label and its keywords; recentRailLabel walks them in list order.
 */
@Suppress("UNCHECKED_CAST")
private val groups = HomeKeywords.curatedSections as List<Pair<String, List<String>>>

@HiltViewModel
class HomeViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    val db: AppDatabase,
    val tmdbService: TmdbRepository,
    val epgLoader: EpgRepository,
    val userLists: UserListStore,
    private val profileManager: ProfileManager,
    val premiumManager: PlanManager,
    val profileSync: ProfileSync
) : ViewModel() {

    // Starts with empty rails, the default label and loading set, until load fills it in.
    val _state = MutableStateFlow(
        HomeState(
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            "Recently Added",
            emptyList(),
            emptyList(),
            true,
            emptyMap()
        )
    )
    val state: StateFlow<HomeState> = _state.asStateFlow()

    // Re-evaluated on every access instead of being cached, so each read asks profileManager
    // again.
    val prefs: SharedPreferences get() = profileManager.prefs("tvpro_continue_watching")

    // Rebuilds continue watching (debounced) when a saved URL or position changes
    private val cwPrefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == null || (!key.startsWith("url_") && !key.startsWith("pos_"))) {
            // Writes to dur_, ts_ or cw_ keys alone never trigger a rebuild. A null key, which
            // Android sends when the file is cleared, is ignored too.
            return@OnSharedPreferenceChangeListener
        }
        // Any burst of url_/pos_ writes less than 500 ms apart collapses into one rebuild after
        // the last write.
        cwListenerDebounce?.cancel()
        cwListenerDebounce = viewModelScope.launch {
            delay(500)
            refreshCwOnly()
        }
    }
    // Initialized before the init block registers the listener, so the lambda never sees it
    // uninitialized.
    private var cwListenerDebounce: Job? = null

    // Live TV sample from the last full load, reused by CW-only refreshes.
    var cachedLiveSample: List<Channel> = emptyList()

    // Property initializers above run first, so the listener and the debounce job exist before
    // registration.
    init {
        prefs.registerOnSharedPreferenceChangeListener(cwPrefsListener)

        load()
        // Live now follows EPG updates; My Library follows the favourites and watch later lists.
        viewModelScope.launch { HomeLoadingTask(0, this@HomeViewModel).run() }
        viewModelScope.launch { HomeLoadingTask(1, this@HomeViewModel).run() }

        // Runs in its own coroutine, so a failure here does not affect the other startup work.
        viewModelScope.launch { profileSync.pullAllProfiles() }
        // Pull this profile's saved progress, then rebuild continue watching.
        viewModelScope.launch {
            // If the pull fails, the exception is dropped and continue watching keeps the local
            // build from load.
            try {
                profileSync.pullActiveProfile()
                refreshCwOnly()
            } catch (_: Exception) {}
        }
    }

    fun refresh() {
        // A non-empty spotlight is taken as proof that load ran. Because load sets the failsafe
        // spotlight first, a refresh during loading only rebuilds continue watching. If the
        // database returns no recent channels, every refresh runs the full load again.
        val hasSpotlight = _state.value.spotlight.isNotEmpty()
        if (hasSpotlight) {
            // Just update continue watching — don't touch spotlight
            refreshCwOnly()
        } else {
            // First load — full build required
            load()
        }
    }

    private fun load() {
        // The state is updated in four steps: continue watching and spotlight, then the EPG-free
        // Live Now with loading cleared, then the EPG-checked Live Now and label, and finally the
        // TMDB data for the spotlight.
        viewModelScope.launch {
            // Show continue watching and a first spotlight right away.
            val cw = buildContinueWatchingList(emptyList())
            val failsafeSpotlight = db.channelDao().getRecentlyAdded(10).take(5)
            _state.update { it.copy(
                continueWatching = cw,
                spotlight = failsafeSpotlight
            )}

            // sortedBy is stable, so channels with equal priority keep the DAO order, and priority
            // 0 channels come first.
            val liveSample = db.channelDao().getChannelsByType("live", 800)
                .sortedBy { liveNowPriority(it.groupName, it.name) }
            cachedLiveSample = liveSample

            // Fast fallback: show channels immediately, then refine with the EPG
            val preliminaryLiveNow = buildLiveNowFallback(liveSample)
            _state.update { it.copy(isLoading = false, liveNow = preliminaryLiveNow) }

            // Reads whatever the EPG flow holds right now. If the EPG isn't loaded yet, the
            // EPG-checked list comes out empty.
            val epgMap = withContext(Dispatchers.IO) {
                epgLoader.epgData.value
            }
            val initialLiveNow = buildLiveNowWithEpg(liveSample, epgMap)

            // ifEmpty keeps the EPG-free list, so an empty EPG result never blanks the rail.
            _state.update { it.copy(
                liveNow = initialLiveNow.ifEmpty { preliminaryLiveNow },
                recentlyAddedLabel = recentRailLabel(liveSample)
            )}

            enrichWithTmdb(failsafeSpotlight)
        }
    }

    suspend fun enrichWithTmdb(channels: List<Channel>) {
        // Allows at most four TMDB fetches at once, however many channels are passed.
        val sem = Semaphore(4)
        coroutineScope {
            channels.map { c ->
                async {
                    sem.withPermit {
                        try {
                            val m = tmdbService.fetchMovie(c.name) ?: return@withPermit
                            // Merged inside update so that concurrent fetches don't overwrite each
                            // other's entries. A later result for the same id replaces the earlier
                            // one.
                            _state.update { s -> s.copy(tmdbData = s.tmdbData + (c.id to m)) }
                        } catch (_: Exception) {}
                    }
                }
            }.awaitAll()
        }
    }

    /**
     * Builds Continue Watching from the progress saved in SharedPreferences.
     *
     * Entries whose URL isn't among [candidates] fall back to the channel
     * metadata stored next to the progress.
     */
    fun buildContinueWatchingList(candidates: List<Channel>): List<ContinueWatchingEntry> {
        // A snapshot of the prefs; the dur_ and ts_ reads below go to the live prefs instead.
        val allPrefs = prefs.all
        if (allPrefs.isEmpty()) return emptyList()

        // Positions are milliseconds. Non-Long values count as 0 and drop out, so 25_000 is
        // dropped and 45_000 is kept.
        val posMap = allPrefs
            .filterKeys { it.startsWith("pos_") }
            .mapValues { (it.value as? Long) ?: 0L }
            .filter { it.value > 30_000L } // > 30 seconds watched

        if (posMap.isEmpty()) return emptyList()

        // Index the candidate channels by their URL hash.
        val hashToChannel = HashMap<Int, Channel>(candidates.size.coerceAtLeast(16))
        candidates.forEach { ch -> hashToChannel[ch.streamUrl.hashCode()] = ch }

        val seenHashes = HashSet<Int>()
        return posMap.keys.mapNotNull { posKey ->
            val hashCode = posKey.removePrefix("pos_").toIntOrNull() ?: return@mapNotNull null
            // Keys such as "pos_07" and "pos_7" parse to the same hash; only the first one met is
            // kept.
            if (!seenHashes.add(hashCode)) return@mapNotNull null
            val ts = posMap[posKey] ?: return@mapNotNull null
            // Missing duration or timestamp reads as 0, so an entry without ts_ sorts last.
            val dur = prefs.getLong("dur_$hashCode", 0L)
            val lastTs = prefs.getLong("ts_$hashCode", 0L)

            // Try the candidate index first
            hashToChannel[hashCode]?.let { ch ->
                return@mapNotNull ContinueWatchingEntry(ch, ts, dur, lastTs)
            }

            // URL not among the candidates: fall back to the stored metadata.
            val name = allPrefs["cw_name_$hashCode"] as? String ?: return@mapNotNull null
            val url  = allPrefs["url_$hashCode"]     as? String ?: return@mapNotNull null
            // Type defaults to "vod" and the provider is always "xtream" for rebuilt channels.
            val channel = Channel(
                name       = name,
                logoUrl    = allPrefs["cw_logo_$hashCode"]  as? String,
                groupName  = allPrefs["cw_group_$hashCode"] as? String,
                streamUrl  = url,
                type       = allPrefs["cw_type_$hashCode"]  as? String ?: "vod",
                provider = "xtream",
                providerKey = allPrefs["cw_pk_$hashCode"]    as? String
            )
            // The result is sorted newest watched first and capped at 20 entries.
            ContinueWatchingEntry(channel, ts, dur, lastTs)
        }
            .sortedByDescending { it.lastWatchedTs }
            .take(20)
    }

    fun buildLiveNowFallback(liveSample: List<Channel>): List<Channel> {
        // Keeps the priority order of the sample and takes the first 15 http(s) channels that pass
        // the filter, without any EPG check.
        return liveSample.filter { channel ->
            val streamUrl = channel.streamUrl
            !streamUrl.isBlank() &&
                (streamUrl.startsWith("http://") || streamUrl.startsWith("https://")) &&
                isAllowedLiveNow(channel.name, channel.groupName)
        }.take(15)
    }

    fun buildLiveNowWithEpg(liveSample: List<Channel>, epgData: Map<String, List<EpgEntry>>): List<Channel> {
        val now = System.currentTimeMillis()
        val result = ArrayList<Channel>()
        for (channel in liveSample) {
            // Stops scanning as soon as 15 channels are found.
            if (result.size >= 15) break
            val streamUrl = channel.streamUrl
            if (streamUrl.isBlank()) continue
            if (!streamUrl.startsWith("http://") && !streamUrl.startsWith("https://")) continue
            if (!isAllowedLiveNow(channel.name, channel.groupName)) continue
            // Channels without a resolvable EPG key are skipped, even if they have a valid URL.
            val epgKey = epgLoader.resolveEpgKey(channel) ?: continue
            val entries = epgData[epgKey]
            // Only channels with a programme airing right now
            if (entries != null && entries.any { it.start <= now && now < it.end }) {
                result.add(channel)
            }
        }
        return result
    }

    // Hides subscription-service and adult channels from LIVE NOW.
    private fun isAllowedLiveNow(name: String, groupName: String?): Boolean {
        // Both checks are case-insensitive substring matches; a match in either the name or the
        // group excludes the channel.
        val g = (groupName ?: "").lowercase().trim()
        val n = name.lowercase()
        val blockedServices = listOf(
            "paramount+", "paramount plus", "peacock", "disney+", "disney plus", "hulu", "netflix",
            "amazon", "prime video", "apple tv", "appletv", "discovery+", "discovery plus", "hbo max",
            "britbox", "acorn"
        )
        val adultKeywords = listOf(
            "adult", "xxx", "18+", "erotic", "hot girls", "sex", "porn", "nude", "naked", "playboy", "hustler"
        )
        if (blockedServices.any { n.contains(it) || g.contains(it) }) return false
        if (adultKeywords.any { g.contains(it) || n.contains(it) }) return false
        return true
    }

    fun isRecentGroup(group: String): Boolean {
        val g = group.lowercase()
        // Only the group is lowercased, so both keyword sets must be stored in lowercase to match.
        if (recentKeywords.any { g.contains(it) }) return true
        return groups.any { (_, keywords) -> keywords.any { g.contains(it) } }
    }

    fun refreshCwOnly() { viewModelScope.launch {
        // Built on IO because it reads prefs. Before load stores the sample, entries fall back to
        // stored metadata.
        val cw = withContext(Dispatchers.IO) { buildContinueWatchingList(cachedLiveSample) }
        _state.update { it.copy(continueWatching = cw) }
    } }

    // Lower is better: 0 = in-market channel with popular content,
    // 1 = in-market channel, 2 = out of market.
    fun liveNowPriority(groupName: String?, name: String): Int {
        // Example: group "US| Sports" and name "ESPN" give g = "us| sports". It starts with "us",
        // so it is in market, and full contains "sport", so the result is 0. Group "FR| Cinema"
        // with name "TF1" matches no market pattern, so the result is 2.
        val g = (groupName ?: "").lowercase()
        val n = name.lowercase()
        val full = "$g $n"
        // Group checks accept a keyword at the start or next to "|" or ":". Name checks only
        // accept a keyword at the start.
        val marketKeywords = listOf("ca", "us", "uk", "au", "nz", "en", "usa", "canada", "england")
        val popularKeywords = listOf(
            "sport", "sports", "nfl", "nba", "nhl", "mlb", "mls", "epl", "premier", "entertainment",
            "discovery", "fox", "cnn", "abc", "nbc", "cbs", "espn", "tnt", "tbs", "a&e", "history",
            "nat geo", "comedy", "drama", "general", "movies", "kids", "news"
        )
        val inAllowedMarket = marketKeywords.any { kw ->
            g.startsWith(kw) || g.contains("| $kw") || g.contains("$kw |") || g.contains("$kw:")
        }
        val nameInAllowedMarket = marketKeywords.any { kw ->
            n.startsWith(kw) || n.startsWith("$kw ") || n.startsWith("$kw|") || n.startsWith("$kw :")
        }
        val isAllowed = inAllowedMarket || nameInAllowedMarket
        if (isAllowed && popularKeywords.any { full.contains(it) }) return 0
        if (!isAllowed) return 2  // out of market — LAST (backup only)
        return 1                   // in market
    }

    fun recentRailLabel(items: List<Channel>): String {
        // Any item whose group matches a recent keyword settles the label at once.
        if (items.any { g -> (g.groupName ?: "").lowercase().let { gl -> recentKeywords.any { gl.contains(it) } } }) {
            return "Recently Added"
        }

        var bestLabel = "Recently Added"
        var bestCount = 0
        // The label with the most matching items wins. Ties keep the earlier group because the
        // check is strict, and zero matches keep the default. For example, 3 items matching the
        // first group and 5 matching the second give the second label.
        for ((label, keywords) in groups) {
            val count = items.count { item ->
                val gl = (item.groupName ?: "").lowercase()
                keywords.any { gl.contains(it) }
            }
            if (count > bestCount) {
                bestCount = count
                bestLabel = label
            }
        }

        return bestLabel
    }

    // Rebuilds continue watching each time the home screen becomes active.
    fun onCwPrefsChanged(active: Boolean) { if (active) refreshCwOnly() }

    // Fetches TMDB data for a channel whose details are about to open.
    fun selectChannel(channel: Channel) { viewModelScope.launch { enrichWithTmdb(listOf(channel)) } }

    // Shared by successive clears, so several clears within 2 s produce a single push.
    private var cwClearPushJob: Job? = null

    fun clearProgress(channel: Channel) {
        // Must hash the URL the same way as the pos_ keys, or nothing is removed.
        val hashCode = channel.streamUrl.hashCode()
        // Remove the saved progress and stamp the clear time.
        prefs.edit()
            .remove("pos_$hashCode")
            .remove("dur_$hashCode")
            .remove("url_$hashCode")
            .putLong("ts_$hashCode", System.currentTimeMillis())
            .apply()
        // Immediately remove from state — don't wait for the full rebuild
        _state.update { s -> s.copy(
            continueWatching = s.continueWatching.filter { it.channel.id != channel.id }
        )}
        // Debounced push of continue watching to the profile sync
        cwClearPushJob?.cancel()
        cwClearPushJob = viewModelScope.launch {
            delay(2_000)
            profileSync.pushActiveProfile()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Any exception is swallowed, and the prefs getter is evaluated again here.
        runCatching { prefs.unregisterOnSharedPreferenceChangeListener(cwPrefsListener) }
    }
}
