/*
 * Drives the TV shell's live, movies and series browsing from one GuideUiState flow, built from
 * the channel database and profile-scoped settings preferences. Group counts come from channelDao
 * queries, then pass through hidden, adult, kids-profile, sort, pin and custom-group rules before
 * they are written into the state; channel lists and rails load when a group is selected. Three
 * preference listeners, plus collectors on favorites, watch-later and the active profile, keep the
 * state in step when preferences change locally or after a cloud pull. Switching the playlist
 * filter caches each filter's group maps, cancels loads still running and reloads.
 * runFullCloudSync pulls profiles, playlists and settings before pushing local state back.
 */
package com.almenix.tv.ui.shell

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.data.models.Playlist
import com.almenix.tv.ui.livetv.LiveChannelRules
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import app.epg.AppUpdater
import app.epg.EpgRepository
import app.epg.PlanManager
import app.epg.PlaylistRefresher
import app.epg.ProfileManager
import app.epg.UserListStore
import app.iptv.xtream.PlaylistParser
import app.iptv.xtream.PortalClient
import app.iptv.xtream.XtreamChannelLoader
import app.solvitix.CachedGroups
import app.solvitix.ChannelNameComparator
import app.solvitix.ContentTab
import app.solvitix.GuideUiState
import app.solvitix.ShellBackgroundJob
import app.shell.ShellSyncLoop
import solvitix.ShellGroups
import account.AccountRepository
import account.PlaylistSync
import account.ProfileSync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.withIndex
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale
import java.util.regex.Pattern
import javax.inject.Inject

/**
 * Single ViewModel for the entire TV Shell screen.
 */
@HiltViewModel
class ShellViewModel
/**
 * Hilt supplies every dependency. The context is the application context, so keeping it for the
 * ViewModel's lifetime holds no activity. Several collaborators are public vals, so code handed
 * this instance can reach them.
 */
@Inject
constructor(
        @ApplicationContext private val context: Context,
        val db: AppDatabase,
        val epgLoader: EpgRepository,
        val userLists: UserListStore,
        private val profileManager: ProfileManager,
        private val xtream: XtreamChannelLoader,
        private val m3uParser: PlaylistParser,
        private val portal: PortalClient,
        val profileSync: ProfileSync,
        val playlistSync: PlaylistSync,
        private val accountRepo: AccountRepository,
        val premiumManager: PlanManager,
) : ViewModel() {

    // ══════════════════════════════════════════════════════════
    // STATE
    // ══════════════════════════════════════════════════════════

    /** Set while a playlist-filter switch is in progress. */
    @Volatile
    var _suppressFilterReload = false

    /**
     * Background playlist-refresh job state. See [PlaylistRefresher].
     */
    private val playlistRefresh = PlaylistRefresher(
        context       = context,
        db            = db,
        xtream        = xtream,
        m3uParser     = m3uParser,
        portal        = portal,
        scope         = viewModelScope,
        filesDir      = context.filesDir,
        onAfterRefresh = { reloadAllGroups() },
    )

    // This is the single UI state. Every change in this class goes through update, whose lambda
    // may run again if another coroutine changed the value first, so those lambdas should only
    // compute a new copy. The field is public, so any holder of this instance can write to it as
    // well.
    val _state = MutableStateFlow(GuideUiState())
    val state: StateFlow<GuideUiState> = _state.asStateFlow()

    // Premium gate message — emitted when locked features are tapped
    private val _premiumGateMessage = MutableStateFlow<String?>(null)
    // Each premium-gated action sets a message here when the plan check fails. The message stays
    // set until dismissPremiumGate clears it, and a later failed check just replaces the text.
    val premiumGateMessage: StateFlow<String?> = _premiumGateMessage.asStateFlow()

    /** Whether the cloud session has expired. */
    val sessionExpired: StateFlow<Boolean> = accountRepo.sessionExpired

    /** Whether the user is currently logged in (has an active session). */
    val isLoggedIn: Flow<Boolean> = accountRepo.isLoggedIn

    /** App updater. See [ShellBackgroundJob]. */
    val appUpdater = AppUpdater(context)

    // This is the same literal that syncReactivePrefsListener matches exactly, so each write
    // through saveCustomLiveGroups also triggers resyncCustomGroupsFromPrefs.
    private val CUSTOM_LIVE_KEY = "custom_groups_live"

    /** Reloads the displayed channels when a group's hidden-channel set changes. */
    private val hiddenChannelsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key != null && key.startsWith("hidden_channels_")) {
            // Stripping the prefix gives the group, for example hidden_channels_Sports gives
            // Sports. The reload is launched because resyncChannelsIfViewing suspends, and it does
            // nothing unless that group is the selected live group.
            val groupName = key.removePrefix("hidden_channels_")
            viewModelScope.launch { resyncChannelsIfViewing(groupName) }
        }
    }

    /** Re-sorts groups or channels in place when a sort preference changes. */
    private val sortPrefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == null) return@OnSharedPreferenceChangeListener
        // Group sort keys end in a tab name, so sort_groups_movies maps to MOVIES; any other
        // suffix is ignored.
        if (key.startsWith("sort_groups_")) {
            val tab = when (key.removePrefix("sort_groups_")) {
                "live" -> ContentTab.LIVE
                "series" -> ContentTab.SERIES
                "movies" -> ContentTab.MOVIES
                else -> return@OnSharedPreferenceChangeListener
            }
            // resortGroupsInPlace reads the mode again itself, so the new pref value decides the
            // order, not the key.
            resortGroupsInPlace(tab)
            return@OnSharedPreferenceChangeListener
        }
        if (key.startsWith("sort_channels_")) {
            // The suffix is passed on as is; resortChannelsInPlace acts only on live, series or
            // movies.
            resortChannelsInPlace(key.removePrefix("sort_channels_"))
        }
    }

    /** Applies custom-group, pin and hide preference changes (e.g. from a cloud pull) to the state. */
    private val syncReactivePrefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == null) return@OnSharedPreferenceChangeListener
        // The custom group list changed, so the added and removed groups are worked out against
        // the state.
        if (key == "custom_groups_live") {
            viewModelScope.launch { resyncCustomGroupsFromPrefs() }
            return@OnSharedPreferenceChangeListener
        }
        // One custom group's channel URLs changed; for example custom_group_channels_live_Kids
        // refreshes the count of Kids.
        if (key.startsWith("custom_group_channels_live_")) {
            val name = key.removePrefix("custom_group_channels_live_")
            viewModelScope.launch { resyncOneCustomGroupCount(name) }
            return@OnSharedPreferenceChangeListener
        }
        // A pin change reorders that group's channels, which only matters if that group is open.
        if (key.startsWith("pinned_channels_")) {
            val groupName = key.removePrefix("pinned_channels_")
            viewModelScope.launch { resyncChannelsIfViewing(groupName) }
            return@OnSharedPreferenceChangeListener
        }
        if (key.startsWith("pinned_groups_")) {
            val rest = key.removePrefix("pinned_groups_")
            // Keys have the form pinned_groups_<tab>_<provider>, and the first underscore after
            // the prefix ends the tab. For pinned_groups_movies_p1, rest is movies_p1 and
            // separator is 6, which gives the tab movies. A separator of 0 or -1 means there is no
            // tab part, and the else-if below is then skipped as well.
            val separator = rest.indexOf('_')
            if (separator > 0) {
                val tab = when (rest.substring(0, separator)) {
                    "live" -> ContentTab.LIVE
                    "series" -> ContentTab.SERIES
                    "movies" -> ContentTab.MOVIES
                    else -> return@OnSharedPreferenceChangeListener
                }
                // The pin list is read again for the current key or the union, so the provider
                // part of the key is not used.
                resyncPinnedGroupsForTab(tab)
                return@OnSharedPreferenceChangeListener
            }
        } else if (key.startsWith("hidden_groups_")) {
            // A hidden-group change for any provider recomputes the hidden set and may reload
            // groups that became visible.
            resyncHiddenGroupsFromPrefs()
        }
    }

    /** Hidden-group set last applied to the state; used to detect un-hides. */
    private var lastAppliedHiddenUnion: Set<String> = emptySet()

    init {
        // Seeding runs before the loads below, so the LIVE load already finds the custom groups in
        // the state and appends them.
        seedInitialStateFromPrefs()
        // SharedPreferences holds its listeners only weakly, so these listeners are kept in fields
        // of this ViewModel to stay registered.
        getSettingsPrefs().registerOnSharedPreferenceChangeListener(hiddenChannelsListener)
        getSettingsPrefs().registerOnSharedPreferenceChangeListener(sortPrefsListener)
        getSettingsPrefs().registerOnSharedPreferenceChangeListener(syncReactivePrefsListener)
        viewModelScope.launch {
            // Each list's collector rebuilds both virtual groups and reads the other list's
            // current value, so a change to either list keeps the other's entries.
            userLists.favoriteUrls.collect { favUrls ->
                refreshVirtualGroups(favUrls, userLists.watchLaterUrls.value)
            }
        }
        viewModelScope.launch {
            userLists.watchLaterUrls.collect { wlUrls ->
                refreshVirtualGroups(userLists.favoriteUrls.value, wlUrls)
            }
        }
        // This runs the same resync used after a cloud pull: custom groups, pins for all three
        // tabs, hidden groups and custom counts.
        viewModelScope.launch {
            // Prefs are profile-scoped, so a profile switch re-reads them.
            profileManager.activeProfile.collect { postPullStateResync() }
        }
        // The three tabs load in separate coroutines, so their queries run concurrently. Each call
        // returns null and loads nothing while no active provider key is set.
        viewModelScope.launch { loadGroupsForTab(ContentTab.LIVE)?.join() }
        viewModelScope.launch { loadGroupsForTab(ContentTab.MOVIES)?.join() }
        viewModelScope.launch { loadGroupsForTab(ContentTab.SERIES)?.join() }
        viewModelScope.launch { resyncCustomGroupsFromPrefs() }
        // Starts the auto-refresh schedule from the stored interval, or 24 hours when none is
        // stored.
        playlistRefresh.scheduleAutoRefresh(getSettingsPrefs().getInt("playlist_refresh_hours", 24))
        // Plan refresh, update check, EPG, periodic push and pull (tasks 0-4 of ShellBackgroundJob).
        for (task in 0..4) viewModelScope.launch { ShellBackgroundJob(this@ShellViewModel, task).run() }
        // The full cloud sync: at start when signed in, and after each sign-in with its progress shown.
        viewModelScope.launch { isLoggedIn.distinctUntilChanged().withIndex().collect { (i, on) -> if (on) ShellSyncLoop(this@ShellViewModel, i > 0).runSync() } }
    }

    /** Group lists per filter, so switching back to a filter shows its groups immediately. */
    val _groupCache: MutableMap<String, CachedGroups> = LinkedHashMap()

    // These are the jobs started by the latest switchPlaylistFilter call. The next switch cancels
    // them, so an older filter's reload cannot overwrite the new filter's groups.
    private val _filterSwitchJobs = ArrayList<Job>()

    // This file is separate from the settings file. It holds the last selected group per tab and
    // scope, under keys such as live_group_all.
    fun getPrefs(): SharedPreferences = profileManager.prefs("tvpro_shell")

    /** Profile-scoped prefs file for [baseName]. */
    fun profilePrefs(baseName: String): SharedPreferences = profileManager.prefs(baseName)

    /**
     * Adult-content filter setting — read from the settings prefs file on every group load.
     * Default true (safe-by-default).
     */
    private fun adultFilterEnabled(): Boolean =
        getSettingsPrefs().getBoolean("adult_filter_enabled", true)

    /** Profile-scoped settings prefs file. */
    private fun getSettingsPrefs(): SharedPreferences = profileManager.prefs("tvpro_settings")

    /**
     * Returns the active playlist key for prefs/channel reads, or null in the "all" view.
     * An empty filter falls back to the active provider key.
     */
    fun effectiveKey(): String? {
        // Filter all gives null. An empty filter with provider p1 gives p1, and filter p2 gives p2
        // whatever the provider is.
        val filter = _state.value.activeFilter
        if (filter == "all") return null
        return if (filter.isEmpty()) _state.value.activeProviderKey else filter
    }

    /**
     * Hidden group names for [providerKey], stored in the settings prefs file (profile-scoped).
     */
    private fun getHiddenGroups(providerKey: String): Set<String> = LiveChannelRules.getHiddenGroups(getSettingsPrefs(), providerKey)

    /**
     * Returns the union of hidden group names across ALL providers.
     */
    private fun getHiddenGroupsAllUnion(): Set<String> = LiveChannelRules.getHiddenGroups(getSettingsPrefs(), null)

    // ── Pinned groups ────────────────────────────────────────────────────

    /**
     * Stable key for a pinned-groups entry. Includes both provider and tab because pinning is
     * per-tab — pinning "Live Sports" on the LIVE tab does not pin it on the SERIES tab.
     */
    private fun pinnedKey(providerKey: String, tab: ContentTab): String =
        "pinned_groups_${tab.name.lowercase(Locale.ROOT)}_$providerKey"

    private fun getPinnedGroups(providerKey: String, tab: ContentTab): List<String> {
        // The list is stored as one pipe-joined string. Blank entries are dropped, so A||B reads
        // as A and B, and an unset key gives an empty list.
        val raw = getSettingsPrefs().getString(pinnedKey(providerKey, tab), "") ?: ""
        if (raw.isBlank()) return emptyList()
        return raw.split("|").filter { it.isNotBlank() }
    }

    /**
     * Returns pinned groups for a given tab across ALL providers. Used when effectiveKey is null
     * (the "all" view).
     */
    private fun getPinnedGroupsAllUnion(tab: ContentTab): List<String> {
        // Scans every settings entry whose key starts with this tab's pinned prefix; non-string
        // values are skipped.
        val tabPrefix = "pinned_groups_${tab.name.lowercase(Locale.ROOT)}_"
        // The LinkedHashSet keeps one entry for a group pinned under several providers, at its
        // first-seen position.
        val result = LinkedHashSet<String>()
        val all = getSettingsPrefs().all
        for ((k, v) in all) {
            if (k.startsWith(tabPrefix) && v is String) {
                if (v.isNotBlank()) {
                    for (group in v.split("|").filter { it.isNotBlank() }) result.add(group)
                }
            }
        }
        return result.toList()
    }

    // ── Per-channel pin / hide ───────────────────────────────────────────

    /** Key format `pinned_channels_<group>`. */
    private fun pinnedChannelsKey(groupName: String): String = "pinned_channels_$groupName"

    /** Channel-level hide key, `hidden_channels_<group>`. */
    private fun hiddenChannelsKey(groupName: String): String = "hidden_channels_$groupName"

    // Each call passes the current settings prefs, so pin and hide writes made just before are
    // seen.
    fun getPinnedChannelUrls(groupName: String): List<String> = LiveChannelRules.getPinnedChannelUrls(getSettingsPrefs(), groupName)

    fun getHiddenChannelUrls(groupName: String): Set<String> = LiveChannelRules.getHiddenChannelUrls(getSettingsPrefs(), groupName)

    // Each check reads the stored list again, so a caller checking many channels pays one read per
    // call.
    fun isChannelPinned(groupName: String, streamUrl: String): Boolean {
        return streamUrl in getPinnedChannelUrls(groupName)
    }

    fun isChannelHidden(groupName: String, streamUrl: String): Boolean {
        return streamUrl in getHiddenChannelUrls(groupName)
    }

    /**
     * Apply channel-level pin + hide to a list of channels already loaded for [groupName]. Pinned
     * channels jump to the top (in pin order); hidden channels are filtered out.
     */
    fun applyPinHide(channels: List<Channel>, groupName: String): List<Channel> =
        LiveChannelRules.applyPinHide(channels, getHiddenChannelUrls(groupName), getPinnedChannelUrls(groupName))

    // ── Sort modes (premium — "advanced channel sorting") ─────────────────
    // Stored as prefs "sort_channels_<tab>" / "sort_groups_<tab>".

    /**
     * Applies the channel sort mode for [tab] ("live" | "series" | "movies") to [channels].
     * Channels in [pinnedUrls] stay on top in their original order; only the rest is sorted.
     */
    private fun applyChannelSort(
            channels: List<Channel>,
            tab: String,
            pinnedUrls: Set<String> = emptySet(),
    ): List<Channel> {
        // Non-premium users always get default here, so their list is returned untouched.
        val mode = channelSortMode(tab)
        if (mode == "default") return channels

        // With pins, the pinned block keeps its incoming order and only the rest is sorted; the
        // two are then joined with the pins first. A mode that matches neither branch below leaves
        // the rest as it was.
        if (pinnedUrls.isNotEmpty()) {
            val pinned = channels.filter { it.streamUrl in pinnedUrls }
            var rest = channels.filter { it.streamUrl !in pinnedUrls }
            if (mode == "") {
                rest = rest.sortedWith(ChannelNameComparator(1))
            } else if (mode == "") {
                rest = rest.sortedWith(ChannelNameComparator(3))
            }
            return pinned + rest
        }
        // Without pins the whole list goes through the comparator, and a mode that matches nothing
        // returns the list unchanged.
        if (mode == "") return channels.sortedWith(ChannelNameComparator(0))
        if (mode == "") return channels.sortedWith(ChannelNameComparator(2))
        return channels
    }

    private fun channelSortMode(tab: String): String {
        // The stored mode is ignored while the plan is not premium. It takes effect again if the
        // plan becomes premium, without being written again.
        if (!premiumManager.isPremium()) return "default"
        return getSettingsPrefs().getString("sort_channels_$tab", "default") ?: "default"
    }

    /** Group sort mode for [tab]. */
    fun groupSortMode(tab: String): String = LiveChannelRules.groupSortMode(getSettingsPrefs(), premiumManager.isPremium(), tab)

    private fun resortChannelsInPlace(tabKey: String) {
        // Only the live list keeps the selected group's pinned channels on top; series and movie
        // rails are sorted again with no pins. An unknown tab key leaves the state as it was.
        _state.update { s ->
            when (tabKey) {
                "live" -> {
                    val group = s.selectedLiveGroup
                    val pinned = if (group != null) getPinnedChannelUrls(group).toSet() else emptySet()
                    s.copy(liveChannels = applyChannelSort(s.liveChannels, "live", pinned))
                }
                "series" -> s.copy(seriesRails = s.seriesRails.mapValues { applyChannelSort(it.value, "series") })
                "movies" -> s.copy(movieRails = s.movieRails.mapValues { applyChannelSort(it.value, "movies") })
                else -> s
            }
        }
    }

    /**
     * Re-sorts the group list of [tab]. Favorites / Watch Later stay on top and custom live groups
     * stay at the bottom; only the groups in between are sorted.
     */
    private fun resortGroupsInPlace(tab: ContentTab) {
        // Tabs other than the three content tabs have no group list to sort.
        val tabKey = when (tab) {
            ContentTab.LIVE -> "live"
            ContentTab.MOVIES -> "movies"
            ContentTab.SERIES -> "series"
            else -> return
        }
        // The mode is read once, outside update, so a retried update lambda sorts with the same
        // mode.
        val mode = groupSortMode(tabKey)
        _state.update { s ->
            val groups = when (tab) {
                ContentTab.LIVE -> s.liveGroups
                ContentTab.MOVIES -> s.movieGroups
                ContentTab.SERIES -> s.seriesGroups
                else -> return@update s
            }
            if (groups.isEmpty()) return@update s
            // These names must match the virtual groups built in refreshVirtualGroups.
            val virtualGroups = setOf("\u2605 Favorites", "\u2605 Watch Later")
            val customGroups = if (tab == ContentTab.LIVE) s.customLiveGroups.toSet() else emptySet()
            val top = groups.filterKeys { it in virtualGroups }
            val bottom = groups.filterKeys { it in customGroups }
            // Take LIVE groups Favorites 3, News 5, Art 2 and Mine 4, where Mine is a custom
            // group. Top is Favorites, News and Art go through sortGroups as the middle, and Mine
            // is the bottom. Merging in that order keeps the virtual groups first and the custom
            // groups last.
            val middle = LinkedHashMap(groups.filterKeys { it !in virtualGroups && it !in customGroups })
            val sortedMiddle = ShellGroups.sortGroups(middle, tabKey, mode)
            val merged = LinkedHashMap<String, Int>()
            merged.putAll(top)
            merged.putAll(sortedMiddle)
            merged.putAll(bottom)
            when (tab) {
                ContentTab.LIVE -> s.copy(liveGroups = merged)
                ContentTab.MOVIES -> s.copy(movieGroups = merged)
                ContentTab.SERIES -> s.copy(seriesGroups = merged)
                else -> s
            }
        }
    }

    // ── Initial state & prefs resync ──────────────────────────────────

    private fun seedInitialStateFromPrefs() {
        // The hidden baseline is set here, so the first resyncHiddenGroupsFromPrefs compares
        // against what was hidden at start rather than against an empty set.
        val key = effectiveKey()
        lastAppliedHiddenUnion = if (key != null) getHiddenGroups(key) else getHiddenGroupsAllUnion()
        // Pins are seeded from the union of every provider, whatever the current key is. The state
        // is touched only when some pin or custom group exists.
        val pinnedLive = getPinnedGroupsAllUnion(ContentTab.LIVE)
        val pinnedMovies = getPinnedGroupsAllUnion(ContentTab.MOVIES)
        val pinnedSeries = getPinnedGroupsAllUnion(ContentTab.SERIES)
        val customGroups = loadCustomLiveGroups()
        if (pinnedLive.isNotEmpty() || pinnedMovies.isNotEmpty() || pinnedSeries.isNotEmpty() ||
                customGroups.isNotEmpty()) {
            _state.update {
                it.copy(
                    pinnedLiveGroups = pinnedLive,
                    pinnedMovieGroups = pinnedMovies,
                    pinnedSeriesGroups = pinnedSeries,
                    customLiveGroups = customGroups,
                )
            }
        }
    }

    private fun resyncHiddenGroupsFromPrefs() {
        val key = effectiveKey()
        val hidden = if (key != null) getHiddenGroups(key) else getHiddenGroupsAllUnion()
        // Say the last applied set was {A, B} and is now {B}. Unhidden is then {A}, and B is
        // removed from all three tabs. A comes back only through the forced reloads, because
        // nothing in the state still holds it.
        val unhidden = lastAppliedHiddenUnion - hidden
        lastAppliedHiddenUnion = hidden
        // Hidden names are dropped from every tab at once, whichever tab they were hidden on.
        if (hidden.isNotEmpty()) {
            _state.update { s ->
                s.copy(
                    liveGroups = s.liveGroups.filterKeys { it !in hidden },
                    movieGroups = s.movieGroups.filterKeys { it !in hidden },
                    seriesGroups = s.seriesGroups.filterKeys { it !in hidden },
                )
            }
        }
        // Un-hidden groups are not in the state any more, so reload them.
        if (unhidden.isNotEmpty()) {
            // These loads are not awaited; each one checks the provider and filter before it
            // writes.
            loadGroupsForTab(ContentTab.LIVE, true)
            loadGroupsForTab(ContentTab.MOVIES, true)
            loadGroupsForTab(ContentTab.SERIES, true)
        }
    }

    private fun resyncPinnedGroupsForTab(tab: ContentTab) {
        val key = effectiveKey()
        // Uses the current provider's list or, in the all view, the union across providers; both
        // are read straight from prefs.
        val pinned = if (key != null) getPinnedGroups(key, tab) else getPinnedGroupsAllUnion(tab)
        _state.update { s ->
            when (tab) {
                ContentTab.LIVE -> s.copy(pinnedLiveGroups = pinned)
                ContentTab.MOVIES -> s.copy(pinnedMovieGroups = pinned)
                ContentTab.SERIES -> s.copy(pinnedSeriesGroups = pinned)
                else -> s
            }
        }
    }

    suspend fun resyncCustomGroupsFromPrefs() {
        val fromPrefs = loadCustomLiveGroups()
        val current = _state.value.customLiveGroups
        // List equality includes order, so a list that was only reordered still runs the update.
        if (fromPrefs == current) return
        // With state [X, Y] and prefs [Y, Z], removed is X and added is Z, and Z's count is read
        // from the database.
        val removed = current.toSet() - fromPrefs.toSet()
        val added = fromPrefs.toSet() - current.toSet()
        val addedCounts = LinkedHashMap<String, Int>()
        // Counts are computed before update because the database query suspends, which an update
        // lambda cannot do.
        for (name in added) {
            addedCounts[name] = customLiveChannelCountAccurate(name)
        }
        // Rebuilding keeps the existing groups in their order, drops removed ones and appends new
        // ones at the end.
        _state.update { s ->
            val counts = LinkedHashMap<String, Int>()
            for ((name, count) in s.liveGroups) {
                if (name !in removed) counts[name] = count
            }
            for ((name, count) in addedCounts) {
                counts[name] = count
            }
            s.copy(liveGroups = counts, customLiveGroups = fromPrefs)
        }
    }

    suspend fun resyncOneCustomGroupCount(name: String) {
        // Groups that are not listed return early. The check is repeated inside update because the
        // listing may change while the count query suspends.
        if (!_state.value.liveGroups.containsKey(name)) return
        val count = customLiveChannelCountAccurate(name)
        _state.update { s ->
            if (s.liveGroups.containsKey(name)) {
                val counts = s.liveGroups.toMutableMap()
                counts[name] = count
                s.copy(liveGroups = counts)
            } else {
                s
            }
        }
        // If the group is open, its channels are reloaded so the list matches the new URLs.
        if (_state.value.selectedLiveGroup == name) {
            val key = effectiveKey() ?: _state.value.activeProviderKey ?: return
            loadLiveChannels(key, name)
        }
    }

    suspend fun resyncChannelsIfViewing(groupName: String) {
        // Only the selected live group is reloaded; in the all view the active provider key is
        // passed instead.
        if (_state.value.selectedLiveGroup != groupName) return
        val key = effectiveKey() ?: _state.value.activeProviderKey ?: return
        loadLiveChannels(key, groupName)
    }

    /** Re-applies custom groups, pins and hides after prefs were pulled from the cloud. */
    suspend fun postPullStateResync() {
        // Custom groups are handled first, so the count loop below walks the updated list.
        resyncCustomGroupsFromPrefs()
        resyncPinnedGroupsForTab(ContentTab.LIVE)
        resyncPinnedGroupsForTab(ContentTab.MOVIES)
        resyncPinnedGroupsForTab(ContentTab.SERIES)
        resyncHiddenGroupsFromPrefs()
        // Each custom group's count is read again from the database, and its channels are reloaded
        // if it is open.
        for (name in _state.value.customLiveGroups) {
            resyncOneCustomGroupCount(name)
        }
    }

    // ── Premium-gated mutators ───────────────────────────────────────

    /** Hide a group for the current provider, or for every provider in the "all" view. */
    fun hideGroup(groupName: String, tab: ContentTab) {
        if (!premiumManager.isPremium()) {
            _premiumGateMessage.value = "Upgrade to hide groups"
            return
        }
        // In the all view the group is added to every playlist's hidden set, and a set that
        // already holds it is not written again.
        if (_state.value.activeFilter == "all") {
            // When in "all" view, write to all active providers
            val keys = _state.value.playlists.map { it.key }
            if (keys.isEmpty()) return
            for (key in keys) {
                // A copy is made before adding, because a set returned by SharedPreferences must
                // not be changed in place.
                val updated = getHiddenGroups(key).toMutableSet()
                if (updated.add(groupName)) {
                    getSettingsPrefs().edit()
                        .putStringSet("hidden_groups_$key", updated)
                        .apply()
                }
            }
        } else {
            val key = effectiveKey() ?: return
            val updated = getHiddenGroups(key).toMutableSet()
            updated.add(groupName)
            getSettingsPrefs().edit().putStringSet("hidden_groups_$key", updated).apply()
        }
        // The group leaves the given tab at once. The launched resync then also updates the hidden
        // baseline and drops the name from the other tabs.
        _state.update { s ->
            when (tab) {
                ContentTab.LIVE -> s.copy(liveGroups = s.liveGroups - groupName)
                ContentTab.MOVIES -> s.copy(movieGroups = s.movieGroups - groupName)
                ContentTab.SERIES -> s.copy(seriesGroups = s.seriesGroups - groupName)
                else -> s
            }
        }
        viewModelScope.launch {
            resyncHiddenGroupsFromPrefs()
        }
    }

    /**
     * Highlight (pin) a group to the top of the list.
     * Persists so the user's order survives process death. Pinned groups live in their own
     * prefs key; groups not in that key sort normally below the pinned block.
     */
    fun pinGroup(groupName: String, tab: ContentTab) {
        if (!premiumManager.isPremium()) {
            _premiumGateMessage.value = "Upgrade to pin groups to the top"
            return
        }
        if (groupName.startsWith("")) return
        // In the all view, every playlist's pin list for this tab has the group moved to the
        // front.
        if (_state.value.activeFilter == "all") {
            // When in "all" view, update pinned groups across all providers
            val keys = _state.value.playlists.map { it.key }
            if (keys.isEmpty()) return
            for (key in keys) {
                val list = getPinnedGroups(key, tab).toMutableList()
                // Removing before inserting keeps one entry, so pinning B in [A, B] gives [B, A].
                list.remove(groupName)
                list.add(0, groupName) // newest first
                savePinnedGroups(key, tab, list)
            }
        } else {
            val key = effectiveKey() ?: return
            val list = getPinnedGroups(key, tab).toMutableList()
            list.remove(groupName)
            list.add(0, groupName) // newest first
            savePinnedGroups(key, tab, list)
        }
        // The state is updated at once. The launched resync then replaces all three tabs' lists
        // with what prefs hold.
        _state.update { s ->
            when (tab) {
                ContentTab.LIVE -> s.copy(pinnedLiveGroups = listOf(groupName) + s.pinnedLiveGroups.filter { it != groupName })
                ContentTab.MOVIES -> s.copy(pinnedMovieGroups = listOf(groupName) + s.pinnedMovieGroups.filter { it != groupName })
                ContentTab.SERIES -> s.copy(pinnedSeriesGroups = listOf(groupName) + s.pinnedSeriesGroups.filter { it != groupName })
                else -> s
            }
        }
        viewModelScope.launch {
            resyncPinnedGroupsForTab(ContentTab.LIVE)
            resyncPinnedGroupsForTab(ContentTab.MOVIES)
            resyncPinnedGroupsForTab(ContentTab.SERIES)
        }
    }

    /** Stored as one pipe-separated string. */
    private fun savePinnedGroups(providerKey: String, tab: ContentTab, list: List<String>) {
        // apply updates the in-memory prefs at once and writes to disk later, so the reads in the
        // following resync already see the new list.
        getSettingsPrefs().edit().putString(
                pinnedKey(providerKey, tab),
                list.joinToString("|")
        ).apply()
    }

    /** Remove a group's pin. */
    fun unpinGroup(groupName: String, tab: ContentTab) {
        // Unlike pinGroup, there is no plan check here, and only lists that held the group are
        // written again.
        if (_state.value.activeFilter == "all") {
            val keys = _state.value.playlists.map { it.key }
            if (keys.isEmpty()) return
            for (key in keys) {
                val list = getPinnedGroups(key, tab).toMutableList()
                if (list.remove(groupName)) {
                    savePinnedGroups(key, tab, list)
                }
            }
        } else {
            val key = effectiveKey() ?: return
            val list = getPinnedGroups(key, tab).toMutableList()
            if (list.remove(groupName)) {
                savePinnedGroups(key, tab, list)
            }
        }
        _state.update { s ->
            when (tab) {
                ContentTab.LIVE -> s.copy(pinnedLiveGroups = s.pinnedLiveGroups - groupName)
                ContentTab.MOVIES -> s.copy(pinnedMovieGroups = s.pinnedMovieGroups - groupName)
                ContentTab.SERIES -> s.copy(pinnedSeriesGroups = s.pinnedSeriesGroups - groupName)
                else -> s
            }
        }
        viewModelScope.launch {
            resyncPinnedGroupsForTab(ContentTab.LIVE)
            resyncPinnedGroupsForTab(ContentTab.MOVIES)
            resyncPinnedGroupsForTab(ContentTab.SERIES)
        }
    }

    /** Pin or unpin a single channel inside a group. Pinned channels jump to the top of the group. */
    fun togglePinChannel(groupName: String, streamUrl: String): Boolean {
        if (!premiumManager.isPremium()) {
            _premiumGateMessage.value = "Upgrade to pin channels"
            return false
        }
        // remove returns true when the URL was pinned, which unpins it; otherwise the URL is
        // inserted at the front. Pinning u3 in [u1, u2] gives [u3, u1, u2].
        val list = getPinnedChannelUrls(groupName).toMutableList()
        var nowPinned = false
        if (!list.remove(streamUrl)) {
            list.add(0, streamUrl)
            nowPinned = true
        }
        // Channel pins are joined with newlines, unlike the pipe-joined group pins. commit writes
        // synchronously, before the reload reads them.
        getSettingsPrefs().edit()
            .putString(pinnedChannelsKey(groupName), list.joinToString("\n"))
            .commit()
        // If the user is currently viewing this group, reload it so the new order is visible.
        if (_state.value.selectedLiveGroup == groupName) {
            viewModelScope.launch { resyncChannelsIfViewing(groupName) }
        }
        viewModelScope.launch {
            _state.value.selectedLiveGroup?.let { resyncChannelsIfViewing(it) }
        }
        return nowPinned
    }

    /** Hide or unhide a single channel inside a group. Returns the new hidden state. */
    fun toggleHideChannel(groupName: String, streamUrl: String): Boolean {
        if (!premiumManager.isPremium()) {
            _premiumGateMessage.value = "Upgrade to hide channels"
            return false
        }
        // If remove succeeds, the channel was hidden and is now shown; otherwise it becomes
        // hidden.
        val hidden = getHiddenChannelUrls(groupName).toMutableSet()
        val nowHidden: Boolean
        if (hidden.remove(streamUrl)) {
            nowHidden = false
        } else {
            hidden.add(streamUrl)
            nowHidden = true
        }
        // The set is written under hidden_channels_<group>, which also notifies
        // hiddenChannelsListener.
        getSettingsPrefs().edit()
            .putStringSet(hiddenChannelsKey(groupName), hidden)
            .commit()
        // Adjust the group count down/up if the group is listed.
        _state.update { s ->
            val curCount = s.liveGroups[groupName]
            // A listed count of 10 becomes 9 on hide and 11 on unhide, and it never goes below 0.
            // Groups that are not listed are left alone.
            if (curCount != null) {
                val newCount = curCount + (if (nowHidden) -1 else 1)
                s.copy(liveGroups = s.liveGroups + (groupName to newCount.coerceAtLeast(0)))
            } else {
                s
            }
        }
        // If the user is viewing this group, refresh channel list so the hidden one disappears.
        if (_state.value.selectedLiveGroup == groupName) {
            viewModelScope.launch { resyncChannelsIfViewing(groupName) }
        }
        viewModelScope.launch {
            _state.value.selectedLiveGroup?.let { resyncChannelsIfViewing(it) }
        }
        return nowHidden
    }

    // ── Custom live groups ─────────────────────────────────────────────

    fun loadCustomLiveGroups(): List<String> = LiveChannelRules.loadCustomLiveGroups(getSettingsPrefs())

    // The list is stored pipe-joined under custom_groups_live, which notifies
    // syncReactivePrefsListener.
    private fun saveCustomLiveGroups(list: List<String>) {
        getSettingsPrefs().edit().putString(CUSTOM_LIVE_KEY, list.joinToString("|")).apply()
    }

    // Each custom group's URLs live under their own key, so a rename has to move them.
    private fun customLiveChannelsKey(name: String): String = "custom_group_channels_live_$name"

    fun getCustomLiveChannelUrls(name: String): List<String> = LiveChannelRules.getCustomLiveChannelUrls(getSettingsPrefs(), name)

    // Counts stored URLs, including ones with no channel in the database.
    private fun customLiveChannelCount(name: String): Int = getCustomLiveChannelUrls(name).size

    /** Number of stored channels of [name] that exist in the database as live channels. */
    suspend fun customLiveChannelCountAccurate(name: String): Int {
        val urls = getCustomLiveChannelUrls(name)
        // Only URLs found as live channels count, once per stream URL. Five stored URLs, one
        // missing and another matching two rows, give 4.
        if (urls.isEmpty()) return 0
        return withContext(Dispatchers.IO) {
            db.channelDao().getChannelsByUrls(urls)
                .filter { it.type == "live" }
                .distinctBy { it.streamUrl }
                .size
        }
    }

    // Uses the stored-URL count, not the database count.
    fun getCustomLiveCounts(): Map<String, Int> {
        return loadCustomLiveGroups().associateWith { customLiveChannelCount(it) }
    }

    fun createCustomLiveGroup(suggestedName: String? = null): String {
        // When the action is blocked, this returns an empty string instead of a name.
        if (!premiumManager.isPremium()) {
            _premiumGateMessage.value = "Upgrade to create custom groups"
            return ""
        }
        val list = loadCustomLiveGroups().toMutableList()
        // Without a usable suggestion, the first free My Group n is taken; with My Group 1 and 2
        // present, it picks My Group 3.
        var name = suggestedName?.trim()?.takeIf { !it.isBlank() } ?: run {
            var i = 1
            while (list.contains("My Group $i")) i++
            "My Group $i"
        }
        // A suggestion that is already taken gets a suffix starting at 2: Kids becomes Kids (2),
        // or Kids (3) if Kids (2) exists too.
        if (list.contains(name)) {
            var i = 2
            while (list.contains("$name ($i)")) i++
            name = "$name ($i)"
        }
        list.add(name)
        saveCustomLiveGroups(list)
        // The new group appears with count 0 straight away. The launched resync then normally
        // finds the state and prefs equal and returns.
        _state.update { s ->
            s.copy(
                liveGroups = s.liveGroups + (name to 0),
                customLiveGroups = list.toList(),
            )
        }
        viewModelScope.launch { resyncCustomGroupsFromPrefs() }
        return name
    }

    fun deleteCustomLiveGroup(name: String) {
        if (!premiumManager.isPremium()) {
            _premiumGateMessage.value = "Upgrade to delete custom groups"
            return
        }
        // An unknown name returns without writing anything.
        val list = loadCustomLiveGroups().toMutableList()
        if (!list.remove(name)) return
        saveCustomLiveGroups(list)
        // The group's URL list is removed together with it.
        getSettingsPrefs().edit().remove(customLiveChannelsKey(name)).apply()
        _state.update { s ->
            val selected = s.selectedLiveGroup
            // If the deleted group was selected, the first remaining live group is selected, or
            // null when none is left, and the channel list is cleared.
            s.copy(
                liveGroups = s.liveGroups - name,
                selectedLiveGroup = if (selected == name) (s.liveGroups - name).keys.firstOrNull() else selected,
                liveChannels = if (selected == name) emptyList() else s.liveChannels,
                customLiveGroups = list.toList(),
            )
        }
        viewModelScope.launch { resyncCustomGroupsFromPrefs() }
    }

    fun renameCustomLiveGroup(oldName: String, newName: String): Boolean {
        if (!premiumManager.isPremium()) {
            _premiumGateMessage.value = "Upgrade to rename custom groups"
            return false
        }
        // Rejects blank names, unchanged names, a missing old name and a name already used by
        // another custom group.
        val trimmed = newName.trim()
        if (trimmed.isBlank() || trimmed == oldName) return false
        val list = loadCustomLiveGroups().toMutableList()
        val index = list.indexOf(oldName)
        if (index < 0 || list.contains(trimmed)) return false
        list[index] = trimmed
        saveCustomLiveGroups(list)
        // Move the channel list to the new name's key.
        val urls = getSettingsPrefs().getString(customLiveChannelsKey(oldName), null)
        // The URL string is copied as it is to the new key; a blank one is dropped along with the
        // old key.
        val editor = getSettingsPrefs().edit().remove(customLiveChannelsKey(oldName))
        if (urls != null && !urls.isBlank()) {
            editor.putString(customLiveChannelsKey(trimmed), urls)
        }
        editor.apply()
        _state.update { s ->
            val selected = s.selectedLiveGroup
            // The old count is kept. If the old name was not listed, the count is taken from the
            // URLs just moved.
            val count = s.liveGroups[oldName] ?: customLiveChannelCount(trimmed)
            // The map is rebuilt so the renamed group keeps its position.
            val counts = LinkedHashMap<String, Int>()
            for ((key, value) in s.liveGroups) {
                if (key == oldName) {
                    counts[trimmed] = count
                    continue
                }
                counts[key] = value
            }
            s.copy(
                liveGroups = counts,
                selectedLiveGroup = if (selected == oldName) trimmed else selected,
                customLiveGroups = list.toList(),
            )
        }
        viewModelScope.launch { resyncCustomGroupsFromPrefs() }
        return true
    }

    /** Adds [streamUrl] to the custom group, or removes it if present. Returns true if it was added. */
    fun toggleCustomLiveChannel(groupName: String, streamUrl: String): Boolean {
        if (!premiumManager.isPremium()) {
            _premiumGateMessage.value = "Upgrade to add channels to custom groups"
            return false
        }
        // Adding to a group that does not exist yet creates the group first.
        val groups = loadCustomLiveGroups().toMutableList()
        if (!groups.contains(groupName)) {
            groups.add(groupName)
            saveCustomLiveGroups(groups)
        }
        if (!_state.value.customLiveGroups.contains(groupName)) {
            _state.update { it.copy(customLiveGroups = groups.toList()) }
        }
        // Toggles membership: a present URL is removed and an absent one is appended at the end.
        val urls = getCustomLiveChannelUrls(groupName).toMutableList()
        var nowIn = false
        if (!urls.remove(streamUrl)) {
            urls.add(streamUrl)
            nowIn = true
        }
        getSettingsPrefs().edit().putString(customLiveChannelsKey(groupName), urls.joinToString("\n")).commit()
        val size = urls.size
        Log.w("CustomGroups", "toggle: group=$groupName url=$streamUrl nowIn=$nowIn totalUrls=$size")
        // The stored-URL count is shown first, and the coroutine below swaps in the database count
        // if it differs.
        val count = urls.size
        _state.update { s ->
            val counts = s.liveGroups.toMutableMap()
            counts[groupName] = count
            s.copy(liveGroups = counts)
        }
        viewModelScope.launch {
            // Replace the stored-URL count with the number of channels actually in the database.
            val accurate = customLiveChannelCountAccurate(groupName)
            if (accurate != count) {
                _state.update { s -> s.copy(liveGroups = s.liveGroups + (groupName to accurate)) }
            }
            resyncChannelsIfViewing(groupName)
        }
        // This refreshes every custom group's count and open list, not only this group's.
        viewModelScope.launch {
            for (name in _state.value.customLiveGroups) {
                resyncOneCustomGroupCount(name)
            }
        }
        return nowIn
    }

    // ── Loading ────────────────────────────────────────────────────────

    fun loadGroupsForTab(tab: ContentTab, forceReload: Boolean = false): Job? {
        // The filter, hidden set, pins, adult setting and kids profile are read before launching,
        // so the load uses the values from the moment it was requested.
        val key = effectiveKey()
        val activeKey = _state.value.activeProviderKey ?: return null
        val hidden = if (key != null) getHiddenGroups(key) else getHiddenGroupsAllUnion()
        val pinned = if (key != null) getPinnedGroups(key, tab) else getPinnedGroupsAllUnion(tab)
        val adultFilter = adultFilterEnabled()
        val profile = profileManager.activeProfile.value
        // Only a kids profile restricts groups; for other profiles allowedGroups is ignored.
        val allowedGroups = if (profile != null && profile.isKids) profile.allowedGroups else null
        val cacheKey = key ?: "all"
        return viewModelScope.launch {
            val tabKey = when (tab) {
                ContentTab.LIVE -> "live"
                ContentTab.MOVIES -> "movies"
                ContentTab.SERIES -> "series"
                else -> return@launch
            }
            val loaded = when (tab) {
                ContentTab.LIVE -> _state.value.liveGroups
                ContentTab.MOVIES -> _state.value.movieGroups
                else -> _state.value.seriesGroups
            }
            // Without forceReload, a tab that already has groups is left as it is.
            if (!forceReload && loaded.isNotEmpty()) return@launch
            val counts = withContext(Dispatchers.IO) {
                // The series tab counts series shells with the episode rows.
                val types = when (tabKey) { "movies" -> listOf("vod"); "series" -> listOf("series_shell", "series"); else -> listOf(tabKey) }
                if (key == null) db.channelDao().getGroupCountsAll(types)
                else db.channelDao().getGroupCounts(key, types)
            }
            // Drop the result if the provider or filter changed while loading.
            if (_state.value.activeProviderKey != activeKey || (effectiveKey() ?: "all") != cacheKey) return@launch
            // Groups are dropped in this order: hidden names, then adult keywords when the filter
            // is on, then groups outside a kids profile's allowed set.
            val visible = LinkedHashMap<String, Int>()
            for ((group, count) in counts) {
                if (group in hidden) continue
                if (adultFilter && isAdultGroup(group)) continue
                if (allowedGroups != null && group !in allowedGroups) continue
                visible[group] = count
            }
            val sorted = ShellGroups.sortGroups(visible, tabKey, groupSortMode(tabKey))
            val ordered = LinkedHashMap<String, Int>()
            // Pinned groups go first, in pin order, but only if they survived filtering. putAll
            // then adds them again without moving them, because re-inserting a key keeps its
            // LinkedHashMap position. Pins [Art] with sorted {News 5, Art 2} give Art 2, News 5.
            for (group in pinned) {
                sorted[group]?.let { ordered[group] = it }
            }
            ordered.putAll(sorted)
            if (tab == ContentTab.LIVE) {
                // Custom groups are appended with their stored-URL counts. A custom group that
                // shares a provider group's name keeps that group's position but takes the custom
                // count.
                for (name in _state.value.customLiveGroups) {
                    ordered[name] = customLiveChannelCount(name)
                }
            }
            // The group picked last (select*Group) is selected again while it is listed; Live opens on Favorites when it has any.
            val saved = if (tab == ContentTab.LIVE && userLists.favoriteUrls.value.isNotEmpty()) "\u2605 Favorites"
                else getPrefs().getString("${tabKey}_group_$cacheKey", null)?.takeIf { it in ordered }
            // A null saved choice keeps the current selection.
            _state.update { s ->
                when (tab) {
                    ContentTab.LIVE -> s.copy(liveGroups = ordered, pinnedLiveGroups = pinned, selectedLiveGroup = saved ?: s.selectedLiveGroup)
                    ContentTab.MOVIES -> s.copy(movieGroups = ordered, pinnedMovieGroups = pinned, selectedMoviesGroup = saved ?: s.selectedMoviesGroup)
                    else -> s.copy(seriesGroups = ordered, pinnedSeriesGroups = pinned, selectedSeriesGroup = saved ?: s.selectedSeriesGroup)
                }
            }
        }
    }

    // Only empty tabs load, one after another, each waiting for the previous one.
    fun ensureAllGroupsLoaded() {
        viewModelScope.launch {
            if (_state.value.liveGroups.isEmpty()) loadGroupsForTab(ContentTab.LIVE)?.join()
            if (_state.value.movieGroups.isEmpty()) loadGroupsForTab(ContentTab.MOVIES)?.join()
            if (_state.value.seriesGroups.isEmpty()) loadGroupsForTab(ContentTab.SERIES)?.join()
        }
    }

    // Called after each playlist refresh. It reschedules from the stored interval, then
    // force-reloads the tabs in sequence.
    fun reloadAllGroups() {
        val hours = getSettingsPrefs().getInt("playlist_refresh_hours", 24)
        playlistRefresh.scheduleAutoRefresh(hours)
        viewModelScope.launch {
            loadGroupsForTab(ContentTab.LIVE, true)?.join()
            loadGroupsForTab(ContentTab.MOVIES, true)?.join()
            loadGroupsForTab(ContentTab.SERIES, true)?.join()
        }
    }

    suspend fun getChannelsForGroup(groupName: String): List<Channel> {
        // Custom groups are looked up by URL across every provider, whatever the filter. Other
        // groups query live rows of this provider or, in the all view, of every provider.
        val key = effectiveKey() ?: _state.value.activeProviderKey ?: return emptyList()
        val isAll = _state.value.activeFilter == "all"
        if (_state.value.customLiveGroups.contains(groupName)) {
            val urls = getCustomLiveChannelUrls(groupName)
            if (urls.isEmpty()) return emptyList()
            return withContext(Dispatchers.IO) {
                db.channelDao().getChannelsByUrls(urls)
                    .filter { it.type == "live" }
                    .distinctBy { it.streamUrl }
            }
        }
        return withContext(Dispatchers.IO) {
            if (isAll) db.channelDao().getChannelsForGroupAll("live", groupName)
            else db.channelDao().getChannelsForGroup(key, "live", groupName)
        }
    }

    suspend fun loadLiveChannels(key: String, groupName: String) {
        // The loading flag is set first, and both branches clear it when they write the list.
        _state.update { it.copy(isLoadingChannels = true) }
        val isAll = _state.value.activeFilter == "all"
        // Custom lists get pin and hide but no sort mode; dbHits is kept only for the log line.
        if (_state.value.customLiveGroups.contains(groupName)) {
            val urls = getCustomLiveChannelUrls(groupName)
            var dbHits: List<Channel> = emptyList()
            val channels: List<Channel> = if (urls.isEmpty()) {
                dbHits
            } else {
                withContext(Dispatchers.IO) {
                    dbHits = db.channelDao().getChannelsByUrls(urls)
                    dbHits.filter { it.type == "live" }
                }
            }
            Log.w(
                "CustomGroups",
                "load: group=$groupName urls=${urls.size} dbHits=${dbHits.size} afterLiveFilter=${channels.size}" +
                    (if (urls.isNotEmpty() && dbHits.isEmpty()) " firstUrl='${urls.first()}'" else "")
            )
            _state.update { it.copy(liveChannels = applyPinHide(channels, groupName), isLoadingChannels = false) }
            return
        }
        val channels = withContext(Dispatchers.IO) {
            val loaded = if (isAll) db.channelDao().getChannelsForGroupAll("live", groupName)
            else db.channelDao().getChannelsForGroup(key, "live", groupName)
            // Pin and hide are applied first, then the sort keeps this group's pinned URLs on top.
            applyPinHide(loaded, groupName)
        }
        val sorted = applyChannelSort(channels, "live", getPinnedChannelUrls(groupName).toSet())
        _state.update { it.copy(liveChannels = sorted, isLoadingChannels = false) }
    }

    suspend fun loadMoviesRail(key: String, groupName: String) {
        val isAll = _state.value.activeFilter == "all"
        // Virtual groups are built from the user's lists. They keep vod rows of this provider or,
        // in the all view, of any provider.
        val channels: List<Channel> = when (groupName) {
            "\u2605 Favorites" -> {
                val urls = userLists.favoriteUrls.value
                if (urls.isEmpty()) {
                    emptyList()
                } else {
                    db.channelDao().getChannelsByUrls(urls.toList())
                        .filter { it.type == "vod" && (isAll || it.providerKey == key) }
                        .distinctBy { it.streamUrl }
                }
            }
            "\u2605 Watch Later" -> {
                val urls = userLists.watchLaterUrls.value
                if (urls.isEmpty()) {
                    emptyList()
                } else {
                    db.channelDao().getChannelsByUrls(urls.toList())
                        .filter { it.type == "vod" && (isAll || it.providerKey == key) }
                        .distinctBy { it.streamUrl }
                }
            }
            else -> {
                if (isAll) db.channelDao().getChannelsForGroupAll("vod", groupName)
                else db.channelDao().getChannelsForGroup(key, "vod", groupName)
            }
        }
        // Only the first 50 rows go into the rail, and the sort mode is applied to those.
        val list = applyChannelSort(channels.take(50), "movies")
        _state.update { s -> s.copy(movieRails = s.movieRails + (groupName to list)) }
    }

    suspend fun loadSeriesRail(key: String, groupName: String) {
        val isAll = _state.value.activeFilter == "all"
        // Series rails take both series and series_shell rows.
        val types = listOf("series", "series_shell")
        val channels: List<Channel> = when (groupName) {
            "\u2605 Favorites" -> {
                val urls = userLists.favoriteUrls.value
                if (urls.isEmpty()) {
                    emptyList()
                } else {
                    db.channelDao().getChannelsByUrls(urls.toList())
                        .filter { it.type in types && (isAll || it.providerKey == key) }
                        .distinctBy { it.streamUrl }
                }
            }
            "\u2605 Watch Later" -> {
                val urls = userLists.watchLaterUrls.value
                if (urls.isEmpty()) {
                    emptyList()
                } else {
                    db.channelDao().getChannelsByUrls(urls.toList())
                        .filter { it.type in types && (isAll || it.providerKey == key) }
                        .distinctBy { it.streamUrl }
                }
            }
            else -> {
                if (isAll) db.channelDao().getChannelsForGroupMultiTypeAll(types, groupName)
                else db.channelDao().getChannelsForGroupMultiType(key, types, groupName)
            }
        }
        val deduped = if (channels.isNotEmpty() && channels.first().provider == "" &&
                channels.first().type == "series") dedupeM3uSeries(channels) else channels
        // Rails hold at most 100 entries, taken before sorting.
        val list = applyChannelSort(deduped.take(100), "series")
        _state.update { s -> s.copy(seriesRails = s.seriesRails + (groupName to list)) }
    }

    fun ensureMoviesRailLoaded(groupName: String) {
        // A rail already in the state is not reloaded. Switching the filter or changing favorites
        // clears the rails.
        if (_state.value.movieRails.containsKey(groupName)) return
        val key = effectiveKey() ?: _state.value.activeProviderKey ?: return
        viewModelScope.launch { loadMoviesRail(key, groupName) }
    }

    fun ensureSeriesRailLoaded(groupName: String) {
        if (_state.value.seriesRails.containsKey(groupName)) return
        val key = effectiveKey() ?: _state.value.activeProviderKey ?: return
        viewModelScope.launch { loadSeriesRail(key, groupName) }
    }

    /** Updates the Favorites / Watch Later groups after either list changed. */
    suspend fun refreshVirtualGroups(favUrls: Set<String>, wlUrls: Set<String>) {
        // Returns before querying while no provider is active. Rows outside the current provider
        // are dropped unless this is the all view.
        val key = effectiveKey()
        val isAll = _state.value.activeFilter == "all"
        if (_state.value.activeProviderKey == null) return
        withContext(Dispatchers.IO) {
            val dao = db.channelDao()
            val favorites = if (favUrls.isEmpty()) emptyList()
            else dao.getChannelsByUrls(favUrls.toList()).filter { isAll || it.providerKey == key }
            val watchLater = if (wlUrls.isEmpty()) emptyList()
            else dao.getChannelsByUrls(wlUrls.toList()).filter { isAll || it.providerKey == key }
            // Favorites holding 2 vod rows and 1 series row give Movies Favorites 2 and Series
            // Favorites 1. A list with no rows of a tab's types is left out of that tab. Virtual
            // groups are put first, and their cached rails are dropped so they load again.
            _state.update { s ->
                // Each tab counts only its own types, as its rails list them
                val virtualCounts = { types: List<String> -> linkedMapOf(
                    "\u2605 Favorites" to favorites.count { it.type in types },
                    "\u2605 Watch Later" to watchLater.count { it.type in types },
                ).filterValues { it > 0 } }
                s.copy(
                    movieGroups = virtualCounts(listOf("vod")) + (s.movieGroups - "\u2605 Favorites" - "\u2605 Watch Later"),
                    movieRails = s.movieRails - "\u2605 Favorites" - "\u2605 Watch Later",
                    seriesGroups = virtualCounts(listOf("series", "series_shell")) + (s.seriesGroups - "\u2605 Favorites" - "\u2605 Watch Later"),
                    seriesRails = s.seriesRails - "\u2605 Favorites" - "\u2605 Watch Later",
                )
            }
        }
    }

    fun loadEpgForProvider(providerKey: String) {
        viewModelScope.launch {
            // A missing playlist or a null URL ends the load without an error.
            val playlist = withContext(Dispatchers.IO) { db.playlistDao().getPlaylist(providerKey) } ?: return@launch
            val url = buildEpgUrl(playlist) ?: return@launch
            epgLoader.load(url)
        }
    }

    /** EPG URL of [playlist]; Xtream playlists without one get a URL built from their credentials. */
    fun buildEpgUrl(playlist: Playlist): String? = LiveChannelRules.buildEpgUrl(playlist)

    fun getEpgNowNext(channel: Channel): Pair<String?, String?> {
        // Non-premium users get no EPG titles, so both sides are null.
        if (!premiumManager.isPremium()) return Pair(null, null)
        val now = epgLoader.currentEntry(channel)?.title
        val next = epgLoader.nextEntry(channel)?.title
        return Pair(now, next)
    }

    fun getEpgNowNextEntry(channel: Channel): Pair<EpgEntry?, EpgEntry?> {
        if (!premiumManager.isPremium()) return Pair(null, null)
        val now = epgLoader.currentEntry(channel)
        val next = epgLoader.nextEntry(channel)
        return Pair(now, next)
    }

    // ── Series dedupe & group classification ───────────────────────────

    /** Collapses M3U series episodes into one entry per show title. */
    fun dedupeM3uSeries(episodes: List<Channel>): List<Channel> {
        if (episodes.isEmpty()) return emptyList()
        val primaryTitlePattern = Regex("")
        val secondaryTitlePattern = Regex("")
        val fallbackTitlePattern = Regex("", RegexOption.IGNORE_CASE)
        val cleanupPattern = Regex("")
        val residuePattern = Pattern.compile("", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)

        fun tryPat(channel: Channel, cleanup: Regex, pattern: Regex): String? {
            // Takes capture group 1 of the first match and strips cleanup matches from it. An
            // empty result counts as no title.
            val captured = pattern.find(channel.name)?.groupValues?.get(1) ?: return null
            val title = cleanup.replace(captured, "")
            return if (title.isNotEmpty()) title else null
        }

        fun extractTitle(channel: Channel): String? {
            val stableId = channel.stableId
            // A non-empty stableId is used as the title directly; otherwise the patterns are tried
            // in order.
            if (stableId != null && stableId.isNotEmpty()) return stableId
            return tryPat(channel, cleanupPattern, primaryTitlePattern)
                ?: tryPat(channel, cleanupPattern, secondaryTitlePattern)
                ?: tryPat(channel, cleanupPattern, fallbackTitlePattern)
        }

        val seen = LinkedHashSet<String>()
        val result = ArrayList<Channel>()
        for (channel in episodes) {
            // Without a title, the name with cleanup and residue matches removed is used, or the
            // raw name if that leaves nothing.
            val title = extractTitle(channel)
                ?: residuePattern.matcher(cleanupPattern.replace(channel.name, "")).replaceAll("")
                    .takeIf { it.isNotEmpty() }
                ?: channel.name
            // Only the first episode per title is kept, renamed to the title with stableId set to
            // it, so the result keeps the input order.
            if (seen.add(title)) {
                result.add(channel.copy(name = title, stableId = title))
            }
        }
        return result
    }

    fun isAdultGroup(name: String): Boolean {
        // This is a case-insensitive substring test: the name is lowercased and checked for any
        // adult keyword.
        val lower = name.lowercase(Locale.ROOT)
        return ShellGroups.adultKeywords.any { lower.contains(it) }
    }

    /** Heuristic: whether an M3U entry is a group header / separator rather than a playable channel. */
    fun isGroupHeader(name: String, group: String, url: String): Boolean = LiveChannelRules.isGroupHeader(name, group, url)

    // ── Selection & "see all" ──────────────────────────────────────────

    fun selectLiveGroup(groupName: String) {
        // Custom groups need premium to open; other groups do not.
        if (_state.value.customLiveGroups.contains(groupName) && !premiumManager.isPremium()) {
            _premiumGateMessage.value = "Upgrade to use custom groups"
            return
        }
        // The selection shows at once with an empty list and the loading flag set, and
        // loadLiveChannels clears the flag.
        _state.update {
            it.copy(selectedLiveGroup = groupName, liveChannels = emptyList(), isLoadingChannels = true)
        }
        val key = effectiveKey() ?: _state.value.activeProviderKey ?: return
        val scopeKey = effectiveKey() ?: "all"
        // The choice is saved under live_group_<filter or all>, the key loadGroupsForTab reads to
        // restore the selection.
        getPrefs().edit().putString("live_group_$scopeKey", groupName).apply()
        viewModelScope.launch { loadLiveChannels(key, groupName) }
    }

    fun selectMoviesGroup(groupName: String) {
        _state.update { it.copy(selectedMoviesGroup = groupName) }
        val key = effectiveKey() ?: _state.value.activeProviderKey ?: return
        val scopeKey = effectiveKey() ?: "all"
        getPrefs().edit().putString("movies_group_$scopeKey", groupName).apply()
        // The rail loads only if it is not already in the state.
        if (!_state.value.movieRails.containsKey(groupName)) {
            viewModelScope.launch { loadMoviesRail(key, groupName) }
        }
    }

    fun selectSeriesGroup(groupName: String) {
        _state.update { it.copy(selectedSeriesGroup = groupName) }
        val key = effectiveKey() ?: _state.value.activeProviderKey ?: return
        val scopeKey = effectiveKey() ?: "all"
        getPrefs().edit().putString("series_group_$scopeKey", groupName).apply()
        if (!_state.value.seriesRails.containsKey(groupName)) {
            viewModelScope.launch { loadSeriesRail(key, groupName) }
        }
    }

    fun loadSeeAll(contentType: String, groupName: String) {
        val key = effectiveKey() ?: _state.value.activeProviderKey ?: return
        val isAll = _state.value.activeFilter == "all"
        // Items are cleared first, so the previous group's items do not show under the new title.
        _state.update { it.copy(seeAllGroup = groupName, seeAllTitle = groupName, seeAllItems = emptyList()) }
        viewModelScope.launch {
            val items = withContext(Dispatchers.IO) {
                if (isAll) db.channelDao().getChannelsForGroupAll(contentType, groupName)
                else db.channelDao().getChannelsForGroup(key, contentType, groupName)
            }
            // Results for a group the user has already left are dropped.
            _state.update { s -> if (s.seeAllGroup == groupName) s.copy(seeAllItems = items) else s }
        }
    }

    fun showSeeAll(label: String, items: List<Channel>) {
        _state.update { it.copy(seeAllGroup = label, seeAllTitle = label, seeAllItems = items) }
    }

    fun clearSeeAll() {
        // seeAllTitle is left as it was.
        _state.update { it.copy(seeAllGroup = null, seeAllItems = null) }
    }

    // ── Playlist filter ────────────────────────────────────────────────

    fun switchPlaylistFilter(filter: String) {
        val previous = _state.value.activeFilter
        // Switching to the current filter does nothing.
        if (filter == previous) return
        // Cancels the previous switch's loads before any new state is written.
        for (job in _filterSwitchJobs) job.cancel()
        _filterSwitchJobs.clear()
        val snapshot = _state.value
        // The outgoing filter's group maps are cached; an empty filter is not cached.
        if (previous.isNotEmpty()) {
            _groupCache[previous] = CachedGroups(snapshot.liveGroups, snapshot.movieGroups, snapshot.seriesGroups)
        }
        // A specific filter becomes the provider key; all and empty keep the current provider.
        var providerKey = if (filter != "all" && filter.isNotEmpty()) filter else _state.value.activeProviderKey
        val cached = _groupCache[filter]
        // A cached filter shows at once, and the job below reloads all three tabs and stores the
        // fresh maps.
        if (cached != null) {
            // Show the cached groups right away and refresh them in the background.
            _state.update { s ->
                s.copy(
                    activeProviderKey = providerKey ?: s.activeProviderKey,
                    activeFilter = filter,
                    liveGroups = cached.liveGroups,
                    liveChannels = emptyList(),
                    movieGroups = cached.movieGroups,
                    movieRails = emptyMap(),
                    seriesGroups = cached.seriesGroups,
                    seriesRails = emptyMap(),
                    isLoadingGroups = false,
                )
            }
            var cacheKey: String? = null
            if (filter != "all" && filter.isNotEmpty()) {
                // The flag is raised before the EPG load and cleared in finally, even if that call
                // throws or the coroutine is cancelled.
                _suppressFilterReload = true
                viewModelScope.launch {
                    try {
                        loadEpgForProvider(filter)
                    } finally {
                        _suppressFilterReload = false
                    }
                }
            }
            // The refreshed groups are cached under the filter, or under all for the all view.
            if (filter != "all") cacheKey = filter
            if (providerKey == null) {
                providerKey = _state.value.activeProviderKey ?: return
            }
            val refreshKey = providerKey
            _filterSwitchJobs.add(viewModelScope.launch {
                // If the provider changed before this job runs, it stops without reloading.
                if (_state.value.activeProviderKey != refreshKey) return@launch
                loadGroupsForTab(ContentTab.LIVE, true)?.join()
                loadGroupsForTab(ContentTab.MOVIES, true)?.join()
                loadGroupsForTab(ContentTab.SERIES, true)?.join()
                val s = _state.value
                _groupCache[cacheKey ?: "all"] = CachedGroups(s.liveGroups, s.movieGroups, s.seriesGroups)
            })
            return
        }
        // A filter with no cache starts empty and loads from the database.
        _state.update { s ->
            s.copy(
                activeProviderKey = providerKey ?: s.activeProviderKey,
                activeFilter = filter,
                liveGroups = emptyMap(),
                liveChannels = emptyList(),
                movieGroups = emptyMap(),
                movieRails = emptyMap(),
                seriesGroups = emptyMap(),
                seriesRails = emptyMap(),
            )
        }
        if (filter != "all" && filter.isNotEmpty()) {
            _suppressFilterReload = true
            viewModelScope.launch {
                try {
                    loadEpgForProvider(filter)
                } finally {
                    _suppressFilterReload = false
                }
            }
        }
        // Each load's job is kept so the next switch can cancel it.
        loadGroupsForTab(ContentTab.LIVE, true)?.let { _filterSwitchJobs.add(it) }
        loadGroupsForTab(ContentTab.MOVIES, true)?.let { _filterSwitchJobs.add(it) }
        loadGroupsForTab(ContentTab.SERIES, true)?.let { _filterSwitchJobs.add(it) }
    }

    // ── Cloud sync ─────────────────────────────────────────────────────

    fun triggerCloudSync(isFreshDevice: Boolean = false) {
        // Runs on the IO dispatcher. isFreshDevice becomes showOverlay, which turns on the step
        // messages.
        viewModelScope.launch(Dispatchers.IO) { runFullCloudSync(isFreshDevice) }
    }

    /**
     * Pulls profiles, playlists and favorites/settings from the cloud, then pushes local state.
     * Each pull step fails on its own without stopping the rest.
     */
    suspend fun runFullCloudSync(showOverlay: Boolean) {
        // Without the overlay only the active flag is set, and the finally block always clears it.
        if (!showOverlay) profileManager.setSyncStatus(active = true)
        try {
            if (showOverlay) profileManager.setSyncStatus("Syncing profiles...", true)
            try {
                val remoteProfiles = accountRepo.fetchProfiles()
                // Remote profiles that are not on this device are offered through
                // syncPromptProfiles.
                if (remoteProfiles.isNotEmpty()) {
                    val newProfiles = profileManager.newProfilesFrom(remoteProfiles)
                    if (newProfiles.isNotEmpty()) {
                        if (showOverlay) {
                            profileManager.setSyncStatus(
                                "Found ${newProfiles.size} profile" + (if (newProfiles.size > 1) "" else ""), true
                            )
                        }
                        profileManager.syncPromptProfiles.value = newProfiles
                    }
                } else {
                    // An account with no profiles yet takes this device's ones.
                    profileManager.pendingUploads = profileManager.profiles.value
                }
                // Upload pending local profiles; a failed upload doesn't stop the rest.
                for (entity in profileManager.pendingUploads) {
                    try {
                        accountRepo.createProfile(entity.name, entity.avatarColor, entity.avatarIcon, entity.isKids, entity.allowedGroups, entity.profileId)
                    } catch (e: Exception) {
                    }
                }
                // The pending list is cleared after the attempts, whether or not each upload
                // succeeded.
                profileManager.pendingUploads = emptyList()
            } catch (e: Exception) {
                Log.e("ShellVM", "Profile sync failed: ${e.message}", e)
            }

            if (showOverlay) profileManager.setSyncStatus("Finding your playlists...", true)
            try {
                // Pulled playlists are published through discoveredPlaylists; an empty pull leaves
                // it untouched.
                val playlists = playlistSync.pullPlaylists()
                if (playlists.isNotEmpty()) {
                    if (showOverlay) {
                        profileManager.setSyncStatus(
                            "Found ${playlists.size} playlist" + (if (playlists.size > 1) "" else ""), true
                        )
                    }
                    playlistSync.discoveredPlaylists.value = playlists
                }
            } catch (e: Exception) {
            }

            if (showOverlay) profileManager.setSyncStatus("Syncing favorites & settings...", true)
            try {
                // Prefs are pulled first, then the user lists reload and the state is resynced
                // from the pulled prefs. Failures here are swallowed.
                profileSync.pullAllProfiles()
                try {
                    userLists.load()
                    postPullStateResync()
                } catch (e: Exception) {
                }
            } catch (e: Exception) {
            }

            if (showOverlay) profileManager.setSyncStatus("Finishing sync...", true)
            // The pushes run only after the pulls and outside their own try, so a push failure
            // ends the sync in the outer catch.
            playlistSync.pushPlaylists()
            profileSync.pushAllProfiles()
        } catch (e: Exception) {
            Log.e("ShellVM", "Cloud sync failed: ${e.message}", e)
        } finally {
            profileManager.setSyncStatus(active = false)
            // syncGeneration grows after every run, failed or not, so observers can tell that a
            // sync ended.
            _state.update { it.copy(syncGeneration = it.syncGeneration + 1) }
        }
    }

    // ── Accessors & misc ───────────────────────────────────────────────

    val playlistSyncMgr: PlaylistSync
        get() = playlistSync

    val profileMgr: ProfileManager
        get() = profileManager

    val playlistRefreshHours: Int
        get() = getSettingsPrefs().getInt("playlist_refresh_hours", 24)

    // Saves the interval and reschedules at once; playlistRefreshHours reads it back with the same
    // 24-hour default.
    fun setPlaylistRefreshInterval(hours: Int) {
        getSettingsPrefs().edit().putInt("playlist_refresh_hours", hours).apply()
        playlistRefresh.scheduleAutoRefresh(hours)
    }

    fun dismissPremiumGate() {
        _premiumGateMessage.value = null
    }

    // An empty list dismisses the profile prompt.
    fun dismissProfileSyncPrompt() {
        profileManager.syncPromptProfiles.value = emptyList()
    }

    // ── User content & refresh ──────────────────────────────────────────

    fun triggerPlaylistRefresh() {
        // Runs a refresh now, and its onAfterRefresh callback reloads the groups.
        viewModelScope.launch { playlistRefresh.runAutoRefresh() }
    }

    /** Intentionally does nothing. */
    fun clearSyncBadge() {
    }

    override fun onCleared() {
        super.onCleared()
        playlistRefresh.scheduleAutoRefresh(0)
    }

    companion object {
        private val DECORATOR_WRAP_RE = Regex("")
        private val LEADING_TRAILING_NON_ALNUM = Regex("")
    }
}
