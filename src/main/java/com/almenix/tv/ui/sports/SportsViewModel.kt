/*
 * Drives the sports screen. It loads events from the sports API, turns each DTO into a SportEvent,
 * marks scheduled events whose start time has passed as live, and then patches scores from a
 * second live-scores call. Tapping an event passes a premium check, then matches live database
 * channels against that event and the current EPG data. Non-empty match lists are cached per event
 * id, and stream URLs the user thumbed down are filtered out when shown. Everything the UI sees
 * lives in one SportsState flow changed through copy, while favourites, reminders and thumbs-down
 * are also kept in profile preferences as pipe-joined strings.
 */
package com.almenix.tv.ui.sports

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.epg.ChannelEntry
import app.epg.EpgRepository
import app.epg.PlanManager
import app.epg.ProfileManager
import ui.sports.DayFilter
import ui.sports.SportsState
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.SportEvent
import com.almenix.tv.data.models.SportStatus
import com.almenix.tv.data.network.CfSportEventDto
import com.almenix.tv.data.network.SportsApi
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

/**
 * Hilt-injected; premiumManager is public so the UI can query the plan as well as this class.
 */
@HiltViewModel
class SportsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val db: AppDatabase,
    private val sportsApi: SportsApi,
    private val epgLoader: EpgRepository,
    private val profileManager: ProfileManager,
    val premiumManager: PlanManager,
) : ViewModel() {

    /**
     * isLoading starts true so the first frame shows loading before loadEvents runs; "all" is the
     * sportFilter value filteredEvents treats as no sport filter.
     */
    private val _state = MutableStateFlow(
        SportsState(
            error               = null,
            events              = emptyList(),
            isLoading           = true,
            sportFilter         = "all",
            dayFilter           = DayFilter.ALL,
            selectedEvent       = null,
            matchedChannels     = emptyList(),
            matchingLoading     = false,
            favoriteSports      = emptySet(),
            reminders           = emptySet(),
            reminderBannerEvent = null,
            thumbsDownByEvent   = emptyMap(),
        )
    )
    val state: StateFlow<SportsState> = _state.asStateFlow()

    /**
     * Non-null only after a non-premium user taps an event; the UI clears it with
     * dismissPremiumGate.
     */
    private val _premiumGateMessage = MutableStateFlow<String?>(null)
    val premiumGateMessage: StateFlow<String?> = _premiumGateMessage.asStateFlow()

    /**
     * The key is the live-channel count as a string, and the cached list is only used while the
     * database count still equals it: cached with 120 channels gives key "120", and a later count
     * of 121 makes loadMatchedChannels use the fresh list.
     */
    private var cachedLiveChannels: List<Channel> = emptyList()
    private var cachedLiveKey: String? = null
    /**
     * Holds unfiltered match lists keyed by event id, so thumbs-down filtering is applied on every
     * read. It is cleared on new EPG data and by invalidateChannelCache, and rematchEvent removes
     * a single entry.
     */
    private val matchedCache = mutableMapOf<String, List<ChannelEntry>>()

    /**
     * Both are getters, so the preferences are looked up through profileManager on every access
     * rather than stored once.
     */
    private val prefs: SharedPreferences get() = profileManager.prefs("tvpro_sports")
    private val settingsPrefs: SharedPreferences get() = profileManager.prefs("tvpro_settings")

    /**
     * loadFavsAndReminders runs synchronously before loadEvents launches, so the reminders are
     * already in state when checkReminders runs after the events arrive.
     */
    init {
        loadFavsAndReminders()
        preWarmChannelCache()
        loadEvents()

        // Re-match the selected event when fresh EPG data arrives
        viewModelScope.launch {
            // New EPG data can change matches, so the whole cache is cleared and the selected
            // event is matched again. The collector skips empty data, the case of no selection,
            // and any time a match is already running.
            epgLoader.epgData.collect { epgData ->
                if (epgData.isEmpty()) return@collect
                val selected = _state.value.selectedEvent ?: return@collect
                if (_state.value.matchingLoading) return@collect
                matchedCache.clear()
                loadMatchedChannels(selected)
            }
        }
    }

    private fun preWarmChannelCache() {
        viewModelScope.launch(Dispatchers.IO) {
            // The count of this first query becomes the cache key.
            val liveKey = db.channelDao().getLiveChannelsForSports().size.toString()

            // If the cache is already filled, keep its list and do not
            // overwrite it with this database snapshot.
            if (cachedLiveKey != null) return@launch

            // An empty result leaves the cache unset, so loadMatchedChannels falls back to the
            // database list.
            val live = db.channelDao().getLiveChannelsForSports()
            if (live.isNotEmpty()) {
                cachedLiveChannels = live
                cachedLiveKey = liveKey
            }
        }
    }

    // ── Load events from API ──────────────────────────────────────────────────

    private fun loadEvents() {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true, error = null) }
            // Any exception from the API call or the state work lands in onFailure, which clears
            // loading and stores the message as the error.
            runCatching {
                val resp = sportsApi.getSports()
                val raw = resp.events ?: emptyList()

                // Each DTO is converted on its own, so a missing id (null) or a thrown exception
                // drops only that event.
                val sportEvents = raw.mapNotNull { dto ->
                    runCatching { dto.toSportEvent() }.getOrNull()
                }

                // Auto-flip: if a "scheduled" event is already playing, mark it live
                val now  = System.currentTimeMillis()
                val flipped = sportEvents.map { ev ->
                    if (ev.status == SportStatus.SCHEDULED) {
                        val start = ev.startUtc
                        if (start != null) {
                            // Long division truncates toward zero: 30 s before the start gives 0
                            // and the event is already flipped, while 61 s before gives -1 and it
                            // stays scheduled.
                            val minutesPlaying = (now - start) / 60_000L
                            if (minutesPlaying >= 0L) ev.copy(status = SportStatus.LIVE)
                            else ev
                        } else ev
                    } else ev
                }
                val merged = flipped
                _state.update { it.copy(isLoading = false, events = merged, error = null) }

                // This must run after the events are in state, because checkReminders reads them
                // from there.
                checkReminders()
                // Fetch live scores right away; errors are swallowed
                launch {
                    // A child coroutine, so the score fetch does not hold up loading, and its
                    // failures are ignored.
                    runCatching { fetchLiveScores() }
                }
            }.onFailure { e ->
                _state.update { it.copy(isLoading = false, error = "Failed to load events: ${e.message}") }
            }
        }
    }

    /**
     * Without premium, only the gate message is set and the selection stays as it was. A cache hit
     * is shown at once with loading off; otherwise the list empties, loading shows, and matching
     * starts.
     */
    fun onEventTapped(event: SportEvent) {
        if (!premiumManager.isActive()) {
            _premiumGateMessage.value = "Upgrade to access sports stream picker"
            return
        }
        val cached = matchedCache[event.id]
        if (cached != null) {
            val downs = getThumbsDown(event.id)
            // Thumbed-down entries are compared by exact stream URL.
            val filtered = if (downs.isEmpty()) cached else cached.filter { it.channel.streamUrl !in downs }
            _state.update { it.copy(selectedEvent = event, matchedChannels = filtered, matchingLoading = false) }
            return
        }
        _state.update { it.copy(selectedEvent = event, matchedChannels = emptyList(), matchingLoading = true) }
        loadMatchedChannels(event)
    }

    fun dismissPremiumGate() { _premiumGateMessage.value = null }

    /**
     * matchedCache is kept, so tapping the same event again is served from the cache.
     */
    fun clearSelectedEvent() {
        _state.update { it.copy(selectedEvent = null, matchedChannels = emptyList()) }
    }

    /**
     * Uses the EPG snapshot at call time. The sports_primary_only setting limits the database
     * query to the active playlist key.
     */
    private fun loadMatchedChannels(event: SportEvent) {
        viewModelScope.launch {
            val epgArticles = epgLoader.epgData.value
            val primaryOnly = settingsPrefs.getBoolean("sports_primary_only", false)
            val dynamicLive = db.channelDao().getLiveChannelsForSports(providerKey = if (primaryOnly) db.playlistDao().getActiveKey() else null)
                .asSequence()
                .sortedWith(
                    compareBy<Channel> { it.groupName.orEmpty().lowercase() }
                        .thenBy { it.name.lowercase() }
                )
                .toList()
            // With primary-only on, the fresh, filtered and sorted database list is used.
            // Otherwise the cached list is used in the order it arrived, while the key it was stored
            // with (the live-channel count) still matches.
            val candidates = if (primaryOnly) dynamicLive
                else cachedLiveChannels.takeIf { cachedLiveKey == dynamicLive.size.toString() }.orEmpty().ifEmpty { dynamicLive }
            // With no candidates, loading stops and the list keeps whatever it held.
            if (candidates.isEmpty()) {
                _state.update { it.copy(matchingLoading = false) }
                return@launch
            }
            // Gets the event, the candidate channels and the EPG snapshot.
            val matches = SportsMatcher.findMatches(event, candidates, epgArticles)
            // Only cache non-empty results so a later attempt retries
            if (matches.isNotEmpty()) {
                matchedCache[event.id] = matches
            }
            // Filtering happens after caching so the cache keeps the full list for
            // refreshThumbsDown.
            val downs  = getThumbsDown(event.id)
            val final  = if (downs.isEmpty()) matches else matches.filter { it.channel.streamUrl !in downs }
            // Guard: only update if this is still the selected event
            if (_state.value.selectedEvent?.id == event.id) {
                _state.update { it.copy(matchedChannels = final, matchingLoading = false) }
            }
        }
    }

    // ── Thumbs down ───────────────────────────────────────────────────────────

    fun onThumbsDown(eventId: String, streamUrl: String) {
        // The stored set is re-read and merged, so repeated downs for one URL add nothing: "a|b"
        // plus "c" is saved as "a|b|c".
        val key  = "thumbsdown_$eventId"
        val set  = prefs.getString(key, "")?.split("|")?.filter { it.isNotBlank() }?.toMutableSet() ?: mutableSetOf()
        set    += streamUrl
        prefs.edit { putString(key, set.joinToString("|")) }
        // The in-memory map always records the down, but the visible list is only filtered when
        // this event is the selected one.
        _state.update { s ->
            val updated   = s.thumbsDownByEvent.toMutableMap().also { it[eventId] = it.getOrDefault(eventId, emptySet()) + streamUrl }
            val channels  = if (s.selectedEvent?.id == eventId)
                s.matchedChannels.filter { it.channel.streamUrl != streamUrl }
            else s.matchedChannels
            s.copy(thumbsDownByEvent = updated, matchedChannels = channels)
        }
    }

    /**
     * A missing or empty value splits to one blank item, which is filtered out, so the result is
     * an empty set.
     */
    fun getThumbsDown(eventId: String): Set<String> =
        prefs.getString("thumbsdown_$eventId", "")
            ?.split("|")?.filter { it.isNotBlank() }?.toSet()
            ?: emptySet()

    /**
     * Only acts when the selected event has a cached list, which it filters again against the
     * stored downs.
     */
    fun refreshThumbsDown() {
        val evt   = _state.value.selectedEvent ?: return
        val cache = matchedCache[evt.id]       ?: return
        val downs = getThumbsDown(evt.id)
        val final = if (downs.isEmpty()) cache else cache.filter { it.channel.streamUrl !in downs }
        _state.update { it.copy(matchedChannels = final) }
    }

    /**
     * Dropping the cache entry forces a fresh match instead of the cached list that onEventTapped
     * would use.
     */
    fun rematchEvent(event: SportEvent) {
        matchedCache.remove(event.id)
        _state.update { it.copy(selectedEvent = event, matchedChannels = emptyList(), matchingLoading = true) }
        loadMatchedChannels(event)
    }

    /**
     * Sets loading at once, then reloads the events; the selection and caches stay.
     */
    fun forceRefresh() {
        _state.update { it.copy(isLoading = true) }
        viewModelScope.launch { loadEvents() }
    }

    /**
     * A null key never equals a count string, so the next match uses the database list until
     * preWarmChannelCache refills the cache.
     */
    fun invalidateChannelCache() {
        cachedLiveChannels = emptyList()
        cachedLiveKey      = null
        matchedCache.clear()
    }

    // ── Filters + derived ─────────────────────────────────────────────────────

    fun setSportFilter(sport: String) {
        _state.update { it.copy(sportFilter = sport) }
    }

    fun setDayFilter(day: DayFilter) {
        _state.update { it.copy(dayFilter = day) }
    }

    /** All distinct sport types in the current event list, favourites first */
    fun distinctSports(): List<String> {
        // false sorts before true, so favourites come first, then alphabetical order: favourites
        // {tennis} and sports [soccer, tennis, basketball] give tennis, basketball, soccer.
        val all = _state.value.events.map { it.sport }.distinct()
        val favs = _state.value.favoriteSports
        return all.sortedWith(compareBy({ it !in favs }, { it }))
    }

    /** Events filtered by current sportFilter + dayFilter */
    fun filteredEvents(): List<SportEvent> {
        val s = _state.value
        // The sport check is a case-insensitive substring test. Sorting puts events without a
        // start time first, since they count as 0.
        return s.events.filter { ev ->
            val sportOk = s.sportFilter == "all" || ev.sport.contains(s.sportFilter, ignoreCase = true)
            val dayOk   = when (s.dayFilter) {
                DayFilter.ALL       -> true
                DayFilter.TODAY     -> isToday(ev.startUtc)
                DayFilter.TOMORROW  -> isTomorrow(ev.startUtc)
                DayFilter.DAY_AFTER -> isDayAfter(ev.startUtc)
            }
            sportOk && dayOk
        }.sortedBy { it.startUtc ?: 0L }
    }

    // The today check compares the day of the year only, the later days also the year; events without a start time count as today
    private fun isToday(utcMs: Long?): Boolean {
        if (utcMs == null) return true
        val cal = Calendar.getInstance()
        val today = cal.get(Calendar.DAY_OF_YEAR)
        cal.timeInMillis = utcMs
        return cal.get(Calendar.DAY_OF_YEAR) == today
    }

    private fun isTomorrow(utcMs: Long?): Boolean {
        if (utcMs == null) return false
        val cal = Calendar.getInstance()
        // Calendar.add carries over the year end, and the year is compared too, so on the last day
        // of a year, day 1 of the next year counts as tomorrow.
        cal.add(Calendar.DAY_OF_YEAR, 1)
        val tomorrowYear = cal.get(Calendar.YEAR)
        val tomorrow = cal.get(Calendar.DAY_OF_YEAR)
        cal.timeInMillis = utcMs
        return cal.get(Calendar.YEAR) == tomorrowYear && cal.get(Calendar.DAY_OF_YEAR) == tomorrow
    }

    /**
     * Same as isTomorrow, two days ahead.
     */
    private fun isDayAfter(utcMs: Long?): Boolean {
        if (utcMs == null) return false
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_YEAR, 2)
        val dayAfterYear = cal.get(Calendar.YEAR)
        val dayAfter = cal.get(Calendar.DAY_OF_YEAR)
        cal.timeInMillis = utcMs
        return cal.get(Calendar.YEAR) == dayAfterYear && cal.get(Calendar.DAY_OF_YEAR) == dayAfter
    }

    // ── Favourites & Reminders ────────────────────────────────────────────────

    private fun loadFavsAndReminders() {
        // A blank string gives an empty set, and blank pieces from stray separators are dropped.
        val favStr  = prefs.getString("fav_sports", "") ?: ""
        val remStr  = prefs.getString("reminders",  "") ?: ""
        val favs    = if (favStr.isBlank()) emptySet() else favStr.split("|").filter { it.isNotBlank() }.toSet()
        val rem     = if (remStr.isBlank()) emptySet() else remStr.split("|").filter { it.isNotBlank() }.toSet()
        _state.update { it.copy(favoriteSports = favs, reminders = rem) }
    }

    /**
     * remove returns false when the sport is absent, and then it is added, so one call toggles.
     * Preferences are written before state.
     */
    fun toggleFavSport(sport: String) {
        val set = _state.value.favoriteSports.toMutableSet()
        if (!set.remove(sport)) set += sport
        prefs.edit { putString("fav_sports", set.joinToString("|")) }
        _state.update { it.copy(favoriteSports = set) }
    }

    /**
     * Same toggle as favourites, keyed by event id.
     */
    fun toggleReminder(eventId: String) {
        val set = _state.value.reminders.toMutableSet()
        if (!set.remove(eventId)) set += eventId
        prefs.edit { putString("reminders", set.joinToString("|")) }
        _state.update { it.copy(reminders = set) }
    }

    fun dismissReminderBanner() {
        _state.update { it.copy(reminderBannerEvent = null) }
    }

    // ── Reminder check ────────────────────────────────────────────────────────

    /**
     * Marks scheduled events whose start time has passed as live.
     */
    private fun applyAutoFlip(events: List<SportEvent>): List<SportEvent> {
        // Same flip rule and truncation as in loadEvents, applied again after the live data may
        // have set a status back to scheduled.
        val now = System.currentTimeMillis()
        return events.map { ev ->
            if (ev.status != SportStatus.SCHEDULED) return@map ev
            val start = ev.startUtc ?: return@map ev
            val minutesPlaying = (now - start) / 60_000L
            if (minutesPlaying < 0L) return@map ev          // not started yet
            ev.copy(status = SportStatus.LIVE)
        }
    }

    /**
     * Shows a banner for the first reminded event that is live or starts within 10 minutes.
     */
    private fun checkReminders() {
        val rem = _state.value.reminders
        if (rem.isEmpty()) return
        val now = System.currentTimeMillis()
        // The first match in event order wins. The window 0..600_000 ms is the 10 minutes before
        // the start, so a past start only counts when isLive.
        val due = _state.value.events.firstOrNull { ev ->
            val start = ev.startUtc
            ev.id in rem && start != null && (
                ev.isLive ||
                // SCHEDULED event starting within 10 minutes
                start - now in 0..600_000L
            )
        }
        // The same event is not set again. After dismissal, the next check sets it again if it is
        // still due.
        if (due != null && due.id != _state.value.reminderBannerEvent?.id) {
            _state.update { it.copy(reminderBannerEvent = due) }
        }
    }

    /**
     * Public entry to the same check.
     */
    fun checkRemindersNow() = checkReminders()  // for external trigger

    // ── Live score fetch ──────────────────────────────────────────────────────

    /**
     * Fetches live scores and patches the in-memory state for any events that match.
     */
    suspend fun fetchLiveScores() {
        val currentEvents = _state.value.events
        // Only bother if there are any live or scheduled events
        if (currentEvents.isEmpty()) return
        // The network call is skipped when no event is live or scheduled.
        val hasActiveEvents = currentEvents.any {
            it.isLive || it.status == SportStatus.SCHEDULED
        }
        if (!hasActiveEvents) return

        // A network failure or a missing body returns without changing state.
        val resp = runCatching { sportsApi.getLiveScores() }.getOrNull() ?: return
        val rawEvents = resp.events.orEmpty()
        if (rawEvents.isEmpty()) return
        val liveEvents = rawEvents.mapNotNull { dto ->
            runCatching { dto.toSportEvent() }.getOrNull()
        }
        val liveMap = liveEvents.associateBy { it.id }

        // Status always comes from the live feed; the other fields keep their old values when the
        // live value is null. Events missing from the feed are left as they were.
        _state.update { s ->
            val updated = s.events.map { ev ->
                val live = liveMap[ev.id] ?: return@map ev
                ev.copy(
                    status    = live.status,
                    elapsed   = live.elapsed   ?: ev.elapsed,
                    scoreHome = live.scoreHome ?: ev.scoreHome,
                    scoreAway = live.scoreAway ?: ev.scoreAway,
                    detail    = live.detail    ?: ev.detail,
                )
            }
            s.copy(events = applyAutoFlip(updated))
        }
    }

    // ── DTO → SportEvent ──────────────────────────────────────────────────────

    private fun CfSportEventDto.toSportEvent(): SportEvent? {
        // A missing id makes the DTO unusable, so null is returned and the event is dropped.
        val evId       = id          ?: return null
        val evHome     = homeTeam    ?: "TBD"
        val evAway     = awayTeam    ?: "TBD"

        // Formats are tried in order and the first successful parse wins. Patterns with a literal
        // Z or no offset are read as UTC, while XXX takes the offset from the string. A failed
        // parse throws, is caught, and the next format is tried, and if none work, startUtc is
        // null.
        val utcMs = startUtc?.let { str ->
            val fmts = listOf(
                "yyyy-MM-dd'T'HH:mm:ss'Z'" to "UTC",
                "yyyy-MM-dd'T'HH:mm'Z'"    to "UTC",
                "yyyy-MM-dd'T'HH:mm:ssXXX" to null,
                "yyyy-MM-dd'T'HH:mm:ss"    to "UTC",
                "yyyy-MM-dd'T'HH:mm"       to "UTC",
            )
            var ms: Long? = null
            for ((pat, tz) in fmts) {
                try {
                    val fmt = SimpleDateFormat(pat, Locale.US)
                    tz?.let { fmt.timeZone = TimeZone.getTimeZone(it) }
                    ms = fmt.parse(str)?.time
                    if (ms != null) break
                } catch (_: Exception) {}
            }
            ms
        }

        // Missing text fields become "", teams become "TBD" and the sport becomes "soccer"; the
        // status text is mapped by SportStatus.fromString.
        return SportEvent(
            id           = evId,
            sport        = sport    ?: "soccer",
            league       = league   ?: "",
            leagueId     = leagueId,
            country      = country  ?: "",
            homeTeam     = evHome,
            awayTeam     = evAway,
            homeLogo     = homeLogo ?: "",
            awayLogo     = awayLogo ?: "",
            leagueLogo   = leagueLogo ?: "",
            countryFlag  = countryFlag ?: "",
            startUtc     = utcMs,
            venue        = venue    ?: "",
            status       = SportStatus.fromString(status),
            elapsed      = elapsed,
            scoreHome    = scoreHome,
            scoreAway    = scoreAway,
            htScoreHome  = htScoreHome,
            htScoreAway  = htScoreAway,
            detail       = detail,
            round        = round    ?: "",
            keywords     = keywords ?: emptyList(),
            source       = source   ?: "",
        )
    }

}
