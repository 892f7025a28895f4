/*
 * Builds the group rail for the live, movies or series tab from per-group counts in the channel
 * database. Each tab path filters the groups, sorts them, and adds Favorites, Watch Later or
 * custom groups. It then picks a selected group from the saved preference and writes counts,
 * selection and order into the shell state in one update. Last, it starts loading channels or rail
 * rows for the chosen groups. Unless isRefresh is set, a tab whose counts are already in state is
 * not reloaded.
 */
package app.solvitix

import app.login.screen.BorderModifiers
import com.almenix.tv.data.db.GroupCount
import com.almenix.tv.ui.shell.ShellViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Loads the group rail counts for one content tab, publishes them into the
 * shell state together with the selected group, and starts loading the
 * content of the selected or first groups.
 */
internal class GroupCountsLoader(
    private val viewModel: ShellViewModel,
    private val contentType: ContentTab,
    private val isRefresh: Boolean,
    private val categoryId: String?,
    private val allowedGroups: List<String>?,
    private val profileId: String,
    private val fallbackId: String,
    private val excludedGroups: Set<String>,
    private val hideAdult: Boolean,
    /** Group order handed straight through to the loaded tab's state. */
    private val railOrder: List<String>?,
) {
    /**
     * Shorthand for the channel DAO, so each tab path reads its counts through the same accessor.
     */
    private fun ShellViewModel.dao() = db.channelDao()

    /**
     * Removes excluded groups, and also adult groups when hideAdult is set, keeping the input
     * order. A null allowedGroups means no further restriction. An empty list leaves nothing,
     * because no group can match it.
     */
    private fun applyExclusions(groups: List<GroupCount>): List<GroupCount> {
        val filtered = groups.filter { g ->
            g.groupName !in excludedGroups
                && (!hideAdult || !viewModel.isAdultGroup(g.groupName))
        }
        if (allowedGroups == null) return filtered
        // Builds the set once so that checking each group does not scan the list again.
        val allowed = allowedGroups.toHashSet()
        return filtered.filter { g -> g.groupName in allowed }
    }

    /**
     * Walks the groups in their given order and hands each computed count, the target map and the
     * group name to putGroupCount. The caller's countMapper decides which number is stored.
     */
    private fun toCountMap(
        groups: List<GroupCount>,
        countMapper: (GroupCount) -> Int,
    ): LinkedHashMap<String, Int> {
        // Initial capacity is never below 16, so short lists still get at least that capacity.
        val m = LinkedHashMap<String, Int>(maxOf(groups.size, 16))
        for (g in groups) {
            BorderModifiers.putGroupCount(countMapper(g), m, g.groupName)
        }
        return m
    }

    /**
     * Runs the count on the IO dispatcher, so the calling coroutine's context does not carry out
     * the lookup.
     */
    private suspend fun userListCount(urlSet: Set<String>, type: String): Int =
        withContext(Dispatchers.IO) {
            userListChannelCount(viewModel, urlSet, categoryId, type)
        }

    private fun resetLoading() {
        viewModel._state.update { it.copy(isLoading = false) }
    }

    /**
     * Sets isLoading before branching. Each tab path clears it again, either through resetLoading
     * or in its final state update.
     */
    suspend fun load() {
        viewModel._state.update { it.copy(isLoading = true) }
        when (contentType) {
            ContentTab.LIVE -> loadLive()
            ContentTab.MOVIES -> loadMovies()
            ContentTab.SERIES -> loadSeries()
            // Other tabs have no group rail: just stop the loading indicator.
            else -> resetLoading()
        }
    }

    private suspend fun loadLive() {
        // With counts already in state and no refresh, only the loading flag is cleared. The
        // selection and loaded channels stay as they are.
        if (!isRefresh && viewModel._state.value.liveGroupCounts.isNotEmpty()) {
            resetLoading(); return
        }
        // A null categoryId queries the groups across all categories.
        val counts = if (categoryId != null) {
            viewModel.dao().getGroupCounts(categoryId, listOf("live"))
        } else {
            viewModel.dao().getGroupCountsAll(listOf("live"))
        }
        val filtered = applyExclusions(counts)
        val rawCountMap = toCountMap(filtered) { g ->
            val hidden = viewModel.getHiddenChannelUrls(g.groupName).size
            // Clamps at zero, so a group with count 5 and 7 hidden URLs shows 0, not -2.
            maxOf(0, g.count - hidden)
        }
        // Sort groups per the configured sort mode. Favorites is prepended
        // after sorting so it's always the leftmost entry.
        var countMap: Map<String, Int> = GroupSorter.sort(
            rawCountMap,
            "live",
            viewModel.groupSortMode("live"),
        )
        // Favorites count is only added when no group filter applies.
        val favUrls = viewModel.userLists.favorites.value
        val unfiltered = allowedGroups == null
        if (unfiltered && favUrls.isNotEmpty()) {
            // The count is requested only when the favorites set has URLs. If the count comes back
            // as 0, no Favorites entry is added.
            val favCount = userListCount(favUrls, "live")
            if (favCount > 0) {
                // A fresh insertion-ordered map puts Favorites first. The sorted groups follow in
                // their existing order.
                val newMap = linkedMapOf<String, Int>()
                newMap["\u2605 Favorites"] = favCount
                newMap.putAll(countMap)
                countMap = newMap
            }
        }
        // User-defined custom groups are appended after the regular groups.
        val customGroups = viewModel.loadCustomLiveGroups()
        if (customGroups.isNotEmpty()) {
            // Channel count per custom group.
            val customCountMap = LinkedHashMap<String, Int>()
            for (name in customGroups) {
                customCountMap[name] = viewModel.customLiveChannelCountAccurate(name)
            }
            // Map plus keeps the left-hand order and appends new keys. A custom name that matches
            // an existing group replaces that group's count but keeps its position.
            countMap = countMap + customCountMap
        }
        // Favorites is selected whenever present; otherwise the saved group if
        // it is still listed, else the first group.
        val savedGroup = viewModel.getPrefs().getString("live_group_$profileId", null)
        // A present Favorites entry takes priority over the saved group preference.
        val pickedId = if (countMap.containsKey("\u2605 Favorites")) {
            "\u2605 Favorites"
        } else {
            // A saved group no longer in the map falls back to the first key. An empty map yields
            // null.
            savedGroup?.takeIf { countMap.containsKey(it) } ?: countMap.keys.firstOrNull()
        }
        viewModel._state.update { it.copy(
            liveGroupCounts = countMap,
            selectedLiveGroup = pickedId,
            liveGroupOrder = railOrder,
            categoryRail = customGroups,
            isLoading = false,
        ) }
        // pickedId is null only when the map is empty, and then no channels are loaded.
        if (pickedId != null) {
            viewModel.loadLiveChannels(categoryId ?: fallbackId, pickedId)
        }
    }

    private suspend fun loadMovies() {
        if (!isRefresh && viewModel._state.value.movieGroupCounts.isNotEmpty()) {
            resetLoading(); return
        }
        val counts = if (categoryId != null) {
            viewModel.dao().getGroupCounts(categoryId, listOf("vod"))
        } else {
            viewModel.dao().getGroupCountsAll(listOf("vod"))
        }
        val filtered = applyExclusions(counts)
        // Movie counts are used as stored, with no hidden-channel subtraction as in the live path.
        val rawCountMap = toCountMap(filtered) { it.count }
        var countMap: Map<String, Int> = GroupSorter.sort(
            rawCountMap,
            "movies",
            viewModel.groupSortMode("movies"),
        )
        val favUrls = viewModel.userLists.favorites.value
        val wlUrls = viewModel.userLists.watchLater.value
        val unfiltered = allowedGroups == null
        // Favorites and Watch Later go ahead of the regular groups, in that order.
        val specialGroups = LinkedHashMap<String, Int>()
        if (unfiltered && favUrls.isNotEmpty()) {
            val favCount = userListCount(favUrls, "vod")
            if (favCount > 0) {
                specialGroups["\u2605 Favorites"] = favCount
            }
        }
        if (unfiltered && wlUrls.isNotEmpty()) {
            val wlCount = userListCount(wlUrls, "vod")
            if (wlCount > 0) {
                specialGroups["\u2605 Watch Later"] = wlCount
            }
        }
        if (specialGroups.isNotEmpty()) {
            // Special groups come first. A regular group with the same name would keep the special
            // position but take the regular count.
            countMap = specialGroups + countMap
        }
        // Snapshots the final order, so the rows preloaded below can include Favorites or Watch
        // Later.
        val keys = countMap.keys.toList()
        val savedGroup = viewModel.getPrefs().getString("movies_group_$profileId", null)
        // Unlike the live tab, Favorites does not override a saved group here.
        val pickedId = savedGroup?.takeIf { countMap.containsKey(it) } ?: countMap.keys.firstOrNull()
        viewModel._state.update { it.copy(
            movieGroupCounts = countMap,
            selectedMovieGroup = pickedId,
            movieGroupOrder = railOrder,
            isLoading = false,
        ) }
        // Pre-load the first 3 group rail rows
        keys.take(3).forEach { gn -> viewModel.loadMoviesRail(categoryId ?: fallbackId, gn) }
    }

    private suspend fun loadSeries() {
        if (!isRefresh && viewModel._state.value.seriesGroupCounts.isNotEmpty()) {
            resetLoading(); return
        }
        val counts = if (categoryId != null) {
            // Series counts come from the deduplicated queries rather than the typed group-count
            // queries.
            viewModel.dao().getSeriesGroupCountsDeduped(categoryId)
        } else {
            viewModel.dao().getSeriesGroupCountsDedupedAll()
        }
        val filtered = applyExclusions(counts)
        val rawCountMap = toCountMap(filtered) { it.count }
        var countMap: Map<String, Int> = GroupSorter.sort(
            rawCountMap,
            "series",
            viewModel.groupSortMode("series"),
        )
        val favUrls = viewModel.userLists.favorites.value
        val wlUrls = viewModel.userLists.watchLater.value
        val unfiltered = allowedGroups == null
        // Favorites and Watch Later go ahead of the regular groups, in that order.
        val specialGroups = LinkedHashMap<String, Int>()
        if (unfiltered && favUrls.isNotEmpty()) {
            val favCount = userListCount(favUrls, "series")
            if (favCount > 0) {
                specialGroups["\u2605 Favorites"] = favCount
            }
        }
        if (unfiltered && wlUrls.isNotEmpty()) {
            val wlCount = userListCount(wlUrls, "series")
            if (wlCount > 0) {
                specialGroups["\u2605 Watch Later"] = wlCount
            }
        }
        if (specialGroups.isNotEmpty()) {
            countMap = specialGroups + countMap
        }
        val keys = countMap.keys.toList()
        val savedGroup = viewModel.getPrefs().getString("series_group_$profileId", null)
        val pickedId = savedGroup?.takeIf { countMap.containsKey(it) } ?: countMap.keys.firstOrNull()
        viewModel._state.update { it.copy(
            seriesGroupCounts = countMap,
            selectedSeriesGroup = pickedId,
            seriesGroupOrder = railOrder,
            isLoading = false,
        ) }
        // Pre-load the selected group plus the first rail rows, at most 3 in total.
        val preload = listOfNotNull(pickedId)
            .plus(keys.take(3))
            .distinct()
            .take(3)
        // The selected group is loaded first. For example, with pickedId "Drama" and keys
        // [Favorites, Watch Later, Action, Drama], the preload is [Drama, Favorites, Watch Later].
        // With pickedId "Watch Later", distinct removes its second copy, giving [Watch Later,
        // Favorites, Action].
        preload.forEach { gn -> viewModel.loadSeriesRail(categoryId ?: fallbackId, gn) }
    }
}
