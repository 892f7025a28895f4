/*
 * Keeps the live guide's TvGuideUiState in one MutableStateFlow and changes it only through copy.
 * init loads by playlist and filter, and group counts are cached per key so they can be re-applied
 * when favourites, hidden groups or sort settings change. Selecting a group reads its channels
 * from the channel DAO and runs them through LiveChannelRules' pin, hide and sort. EPG lookups go
 * to EpgRepository, and catch-up URLs use credentials cached from the playlist. Recent channels
 * are saved as JSON in per-profile preferences.
 */
package com.almenix.tv.ui.livetv

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.epg.EpgRepository
import app.epg.PlanManager
import app.epg.ProfileManager
import app.epg.UserListStore
import app.tvguide.ChannelSearchLoader
import app.tvguide.TvGuideUiState
import app.tvguide.loadGuideGroups
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.db.GroupCount
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.data.models.Playlist
import com.almenix.tv.ui.shell.ShellViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import solvitix.ShellGroups

/**
 * View model of the live TV guide: group counts, the selected group's channels with pin/hide and
 * sort applied, now/next and schedule lookups, catch-up URLs and the recent-channel list.
 */
@HiltViewModel
class TvGuideViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    val db: AppDatabase,
    val epgLoader: EpgRepository,
    val userLists: UserListStore,
    val profileManager: ProfileManager,
    private val premiumManager: PlanManager,
) : ViewModel() {

    /**
     * Recent channels are read from preferences during construction, so the first state already
     * holds them.
     */
    val _state = MutableStateFlow(TvGuideUiState(recentChannels = loadRecentChannels()))
    val state: StateFlow<TvGuideUiState> = _state.asStateFlow()

    /** Playlist key of the last load; cleared when a load fails so the same key can load again. */
    var lastInitKey: String? = null
    /** "all" when every playlist is shown together. */
    var lastFilter: String? = null

    /**
     * This and catchupCreds are set only by cacheCatchupCreds, and canCatchUp and buildCatchupUrl
     * read them.
     */
    var catchupPlaylistType: String? = null
    var catchupCreds: JSONObject? = null

    /**
     * Group counts are stored per init key ("providerKey|filter") and read back by init and
     * reloadCounts.
     */
    private val groupsCache = HashMap<String, List<GroupCount>>()

    /** Hidden groups or the live group sort changed (Settings): the drawer and grid follow. */
    private val groupPrefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key != null && (key.startsWith("hidden_groups_") || key == "sort_groups_live")) reloadCounts()
    }

    init {
        settingsPrefs.registerOnSharedPreferenceChangeListener(groupPrefsListener)
        // Every new EPG map bumps the revision that keys the screen's now/next lookups.
        viewModelScope.launch {
            // Each emission raises the revision by one. The EPG map itself is never copied into
            // the state.
            epgLoader.epgData.collect { _state.update { s -> s.copy(epgRevision = s.epgRevision + 1) } }
        }
    }

    fun profilePrefs(baseName: String): SharedPreferences = profileManager.prefs(baseName)

    /**
     * This is a getter, so every read calls profileManager.prefs again instead of keeping one
     * instance.
     */
    val settingsPrefs: SharedPreferences get() = profilePrefs("tvpro_settings")

    fun hasFullAccess(): Boolean = premiumManager.isActive()

    fun canRecord(): Boolean = premiumManager.isActive()

    fun dismissPremiumGate() {
        _state.update { it.copy(premiumGateMessage = null) }
    }

    // ── Loading ─────────────────────────────────────────────────────────

    /** Loads the live groups of [providerKey] (or of every playlist when [filter] is "all"), then the first group's channels. */
    fun init(providerKey: String, filter: String?) {
        val key = "$providerKey|$filter"
        // A repeated call with the same provider and filter returns at once.
        if (lastInitKey == key) return
        lastInitKey = key
        lastFilter = filter
        val combined = filter == "all"
        // The loading state shows immediately, and the timeline snaps back to the current half
        // hour.
        _state.update { it.copy(isLoading = true, timelineStart = timelineStartNow()) }
        // Passes the counts cached for this key, or null on the first load.
        viewModelScope.launch { loadGuideGroups(this@TvGuideViewModel, combined, providerKey, key, groupsCache[key], null) }
    }

    fun saveGroupsCache(cacheKey: String, tab: String, counts: List<GroupCount>) {
        // Stored under the init key, which init and reloadCounts read back.
        groupsCache[cacheKey] = counts
    }

    /**
     * Publishes the group counts (custom groups and favourites first, then the playlist's groups less the
     * hidden ones, sorted as the shell sorts them, hidden channels subtracted) and returns the group to
     * show: the current one while it still exists, else the first.
     */
    suspend fun applyCountsAndUpdateState(
        counts: List<*>?,
        combined: Boolean,
        providerKey: String?,
        cacheKey: String,
        keepSelection: Boolean,
    ): String? {
        val map = LinkedHashMap<String, Int>()
        val custom = loadCustomLiveGroups()
        // Custom groups come first. Each is counted by how many URLs it has stored, not by a
        // database lookup.
        for (name in custom) map[name] = LiveChannelRules.getCustomLiveChannelUrls(settingsPrefs, name).size
        val favorites = userLists.favoriteUrls.value
        if (favorites.isNotEmpty()) {
            val count = countFavorites(favorites, combined, providerKey)
            // The favourites entry appears only if at least one favourite is a live channel of
            // this playlist, or of any playlist when combined.
            if (count > 0) map[FAVORITES_GROUP] = count
        }
        val hiddenGroups = LiveChannelRules.getHiddenGroups(settingsPrefs, if (combined) null else providerKey)
        val regular = LinkedHashMap<String, Int>()
        for (c in counts.orEmpty()) {
            // counts arrives untyped, so entries that are not GroupCount are skipped.
            val gc = c as? GroupCount ?: continue
            if (gc.groupName in hiddenGroups) continue
            val hidden = guideHiddenChannels(gc.groupName).size
            // Hidden URLs are subtracted without checking that they belong to this group, so the
            // result is clamped. For example, 50 channels with 3 hidden gives 47, and 2 channels
            // with 5 hidden gives 0.
            regular[gc.groupName] = (gc.count - hidden).coerceAtLeast(0)
        }
        // Sorted playlist groups come after custom groups and favourites. putAll keeps an existing
        // key's position, so a playlist group named like a custom group stays in the custom slot
        // but takes the playlist's count.
        map.putAll(ShellGroups.sortGroups(regular, "live", LiveChannelRules.groupSortMode(settingsPrefs, premiumManager.isPremium(), "live")))
        val current = _state.value.selectedGroup
        // The current group is kept only while it is still listed. Otherwise the first entry is
        // chosen, or null when there are no groups.
        val selected = if (keepSelection && current != null && map.containsKey(current)) current else map.keys.firstOrNull()
        // isLoading stays true when a group is chosen, because its channels still have to load.
        // With no groups, loading ends here.
        _state.update { it.copy(groups = map, customGroups = custom, selectedGroup = selected, isLoading = selected != null) }
        return selected
    }

    suspend fun countFavorites(favorites: Set<String>, showAll: Boolean, key: String?): Int =
        withContext(Dispatchers.IO) {
            // The database call runs on the IO dispatcher. A channel present in several playlists
            // counts once, by URL.
            db.channelDao().getChannelsByUrls(favorites.toList())
                .filter { it.type == "live" && (showAll || it.providerKey == key) }
                .distinctBy { it.streamUrl }
                .size
        }

    /** Loads [group]'s channels into the state; [filter] "all" reads every playlist. */
    suspend fun loadChannels(key: String?, group: String, filter: String?) {
        // A null filter keeps the previous one.
        if (filter != null) lastFilter = filter
        val channels = loadLiveChannels(key, group)
        _state.update { it.copy(selectedGroup = group, channels = channels, isLoading = false) }
    }

    fun selectGroup(group: String) {
        // The provider key is the part of the init key before '|'. It is null before any init,
        // which makes loadLiveChannels read every playlist.
        val key = lastInitKey?.substringBefore('|')
        viewModelScope.launch { loadChannels(key, group, lastFilter) }
    }

    /** The live channels of [group]: custom group or favourites by URL, else the playlist's group; pin/hide and sort applied. */
    suspend fun loadLiveChannels(key: String?, group: String): List<Channel> {
        val isAll = lastFilter == "all"
        val dao = db.channelDao()
        // Favourites and custom groups are looked up by stored URL, not by group name.
        if (group == FAVORITES_GROUP || loadCustomLiveGroups().contains(group)) {
            val urls = if (group == FAVORITES_GROUP) userLists.favoriteUrls.value.toList() else customLiveChannelUrls(group)
            if (urls.isEmpty()) return emptyList()
            val found = dao.getChannelsByUrls(urls)
                .filter { it.type == "live" && (isAll || group != FAVORITES_GROUP || it.providerKey == key) }
                .distinctBy { it.streamUrl }
            // These lists skip applyChannelSort, so only pin and hide apply to them.
            return applyChannelPinHide(found, group)
        }
        val loaded = if (isAll || key == null) dao.getChannelsForGroupAll("live", group)
        else dao.getChannelsForGroup(key, "live", group)
        // Pin and hide run first. The sort then receives the pinned URLs so pinned channels stay
        // on top.
        return applyChannelSort(applyChannelPinHide(loaded, group), guidePinnedChannels(group).toSet())
    }

    /** Searches every live channel of the playlist, across all groups, into searchResults; an empty query clears them. */
    suspend fun searchAllLive(query: String) {
        _state.update { it.copy(searchResults = null) }
        // An empty query leaves the results cleared. The loader receives the provider part of the
        // init key.
        if (query.isNotEmpty()) ChannelSearchLoader(this, lastInitKey?.substringBefore('|'), query, 2).run()
    }

    fun isGroupHeader(name: String, group: String, streamUrl: String): Boolean =
        LiveChannelRules.isGroupHeader(name, group, streamUrl)

    fun applyChannelPinHide(channels: List<Channel>, group: String): List<Channel> =
        LiveChannelRules.applyPinHide(channels, guideHiddenChannels(group), guidePinnedChannels(group))

    /** Channels keep their order unless the plan allows sorting and a sort is set; pinned ones stay on top. */
    fun applyChannelSort(channels: List<Channel>, pinnedUrls: Set<String>): List<Channel> {
        // Without an active plan, the stored sort is ignored.
        val mode = if (premiumManager.isActive()) settingsPrefs.getString("sort_channels_live", "default") ?: "default" else "default"
        if (mode == "default") return channels
        val pinned = channels.filter { it.streamUrl in pinnedUrls }
        val rest = channels.filter { it.streamUrl !in pinnedUrls }.sortedBy { it.name.lowercase() }
        // Pinned channels keep their given order, and the rest sort A–Z by lowercase name, or Z–A
        // for "za". Any other non-default value also sorts A–Z. For example, pinned [Zed] with
        // Beta and Alpha under "za" gives Zed, Beta, Alpha.
        return pinned + if (mode == "za") rest.reversed() else rest
    }

    fun guideHiddenChannels(group: String): Set<String> = LiveChannelRules.getHiddenChannelUrls(settingsPrefs, group)

    fun guidePinnedChannels(group: String): List<String> = LiveChannelRules.getPinnedChannelUrls(settingsPrefs, group)

    fun loadCustomLiveGroups(): List<String> = LiveChannelRules.loadCustomLiveGroups(settingsPrefs)

    fun customLiveChannelUrls(group: String): List<String> = LiveChannelRules.getCustomLiveChannelUrls(settingsPrefs, group)

    /** Re-reads the custom groups' counts from the preferences into the drawer. */
    suspend fun refreshCustomGroupsInState() {
        val custom = loadCustomLiveGroups()
        _state.update { s ->
            val rest = s.groups.filterKeys { it !in s.customGroups }
            val counts = LinkedHashMap<String, Int>()
            for (name in custom) counts[name] = customLiveChannelUrls(name).size
            s.copy(groups = counts + rest, customGroups = custom)
        }
    }

    // Pin, hide and custom groups follow the shell's rules (premium only; without it the shell sets its gate message).

    /** Adds [channel] to the custom live group [group] (creating the group) or takes it out, then refreshes the drawer. */
    fun toggleCustomGroupChannel(shell: ShellViewModel, group: String, channel: Channel) {
        shell.toggleCustomLiveChannel(group, channel.streamUrl)
        // The shell updates the preferences first, and the drawer counts are then read back from
        // them.
        viewModelScope.launch { refreshCustomGroupsInState() }
    }

    /** Hides or shows [channel] in its group and reloads the shown group. */
    fun toggleHideChannel(shell: ShellViewModel, channel: Channel) {
        // A channel with no group name is ignored.
        shell.toggleHideChannel(channel.groupName ?: return, channel.streamUrl)
        // Reloads the group being shown so the change takes effect there.
        _state.value.selectedGroup?.let { selectGroup(it) }
    }

    /** Pins [channel] to the top of its group, or unpins it. */
    fun togglePinChannel(shell: ShellViewModel, channel: Channel) {
        shell.togglePinChannel(channel.groupName ?: return, channel.streamUrl)
        _state.value.selectedGroup?.let { selectGroup(it) }
    }

    /** Favourites [channel] (or removes it) and reloads the counts and the shown group. */
    fun toggleFavorite(channel: Channel) {
        userLists.toggleFavorite(channel.streamUrl)
        // A favourite can change the favourites count or whether that group appears at all, so the
        // counts are re-applied too.
        reloadCounts()
    }

    /** Re-applies the cached group counts (favourites, hidden groups, sort) and reloads the shown group. */
    private fun reloadCounts() {
        // There is nothing to re-apply before the first init.
        val key = lastInitKey ?: return
        viewModelScope.launch {
            // Uses the cached counts. With none cached, only custom groups and favourites are
            // listed.
            applyCountsAndUpdateState(groupsCache[key], lastFilter == "all", key.substringBefore('|'), key, true)
            _state.value.selectedGroup?.let { loadChannels(key.substringBefore('|'), it, lastFilter) }
        }
    }

    // ── Playing channel, zap, recents ───────────────────────────────────

    fun setActiveChannel(channel: Channel) {
        _state.update { it.copy(playingChannel = channel) }
    }

    fun selectChannel(channel: Channel) {
        setActiveChannel(channel)
        addRecentChannel(channel)
    }

    /** Steps the playing channel [step] places within the shown group, clamped at the ends. */
    fun zap(step: Int): Channel? {
        val list = _state.value.channels
        if (list.isEmpty()) return null
        // The index is -1 when the playing channel is not in this group, so both step 1 and step
        // -1 land on the first channel.
        val index = list.indexOfFirst { it.id == _state.value.playingChannel?.id }
        // Stepping is clamped, not wrapped. On the last of 5 channels, step 1 stays on index 4.
        val target = list[(index + step).coerceIn(0, list.lastIndex)]
        selectChannel(target)
        return target
    }

    fun addRecentChannel(channel: Channel) {
        // The list is newest first, with any earlier entry for the same URL removed, and is capped
        // at 10.
        val recent = (listOf(channel) + _state.value.recentChannels.filterNot { it.streamUrl == channel.streamUrl }).take(10)
        _state.update { it.copy(recentChannels = recent) }
        val arr = JSONArray()
        for (ch in recent) {
            // Keys are short. Optional fields are saved as empty strings and read back as null.
            arr.put(JSONObject().put("u", ch.streamUrl).put("n", ch.name).put("g", ch.groupName ?: "")
                .put("p", ch.providerKey ?: "").put("s", ch.stableId ?: "").put("tg", ch.tvgId ?: "").put("l", ch.logoUrl ?: ""))
        }
        profilePrefs("tvpro_channel_history").edit().putString("recent_channels", arr.toString()).apply()
    }

    private fun loadRecentChannels(): List<Channel> = try {
        // Any parse error, such as a missing "u" or "n", drops the whole list rather than one
        // entry.
        val arr = JSONArray(profilePrefs("tvpro_channel_history").getString("recent_channels", null) ?: "[]")
        (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            // Rebuilt channels always get type "live" and provider "m3u", whatever they were when
            // saved.
            Channel(streamUrl = o.getString("u"), name = o.getString("n"), type = "live", provider = "m3u",
                groupName = o.optString("g").ifBlank { null }, providerKey = o.optString("p").ifBlank { null },
                stableId = o.optString("s").ifBlank { null }, tvgId = o.optString("tg").ifBlank { null },
                logoUrl = o.optString("l").ifBlank { null })
        }
    } catch (_: Exception) { emptyList() }

    // ── EPG ─────────────────────────────────────────────────────────────

    fun getNow(channel: Channel): EpgEntry? = epgLoader.currentEntry(channel)

    fun getNext(channel: Channel): EpgEntry? = epgLoader.nextEntry(channel)

    /** The channel's programmes in start order. */
    fun getSchedule(channel: Channel): List<EpgEntry> {
        // A channel with no EPG key has no schedule.
        val key = epgLoader.resolveEpgKey(channel) ?: return emptyList()
        return epgLoader.epgData.value[key].orEmpty().sortedBy { it.start }
    }

    /** Ended programmes inside the catch-up window, newest first. */
    fun getRecentPast(channel: Channel): List<EpgEntry> =
        epgLoader.getPastEntries(channel, 100, settingsPrefs.getInt("catchup_window_days", 3))

    fun buildEpgUrl(playlist: Playlist?): String? = playlist?.let { LiveChannelRules.buildEpgUrl(it) }

    // ── Catch-up ────────────────────────────────────────────────────────

    /** Keeps the Xtream credentials of [playlist] for catch-up URLs. */
    fun cacheCatchupCreds(playlist: Playlist?) {
        // Non-Xtream playlists return early and leave any earlier cached credentials in place.
        if (playlist?.playlistType != "xtream") return
        // Malformed credentials JSON is treated as no credentials.
        val json = try { playlist.credentials?.let { JSONObject(it) } } catch (_: Exception) { null }
        // Credentials without a server are not cached.
        if (json != null && json.optString("server").isNotBlank()) {
            catchupPlaylistType = "xtream"
            catchupCreds = json
        }
    }

    fun canCatchUp(channel: Channel): Boolean =
        LiveChannelRules.canCatchUp(premiumManager.isActive(), channel, catchupPlaylistType, catchupCreds)

    fun buildCatchupUrl(channel: Channel, entry: EpgEntry): String? =
        LiveChannelRules.buildCatchupUrl(catchupCreds, channel, entry)

    private fun timelineStartNow(): Long {
        val now = System.currentTimeMillis()
        // Subtracting now % 1,800,000 rounds down to the last half-hour boundary counted from the
        // epoch, so 14:47 UTC becomes 14:30 UTC.
        return now - now % (30 * 60_000L)
    }

    companion object {
        /**
         * This is the favourites key in the groups map, and loadLiveChannels checks it before
         * custom groups.
         */
        const val FAVORITES_GROUP = "\u2605 Favorites"

        @JvmStatic
        fun isSameChannel(a: Channel?, b: Channel?): Boolean = a != null && b != null && a.streamUrl == b.streamUrl
    }
}
