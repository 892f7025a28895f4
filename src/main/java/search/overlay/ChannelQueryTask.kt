package search.overlay

import android.util.Log
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.livetv.TvGuideViewModel
import com.almenix.tv.ui.search.SearchViewModel

/**
 * Async helpers for Search / Guide channel loading.
 *
 * Functions that take explicit inputs and return the loaded channels.
 */
class ChannelQueryTask {

    /**
     * Run a type-specific search. Returns an empty list when [contentFilter]
     * excludes [type], otherwise runs the query (all-providers or filtered by
     * [providerKey]).
     */
    suspend fun search(
        contentFilter: ContentFilter,
        allProviders: Boolean,
        viewModel: SearchViewModel,
        query: String,
        providerKey: String,
        type: String,
        typeFilter: ContentFilter,
    ): List<Channel> {
        // ALL lets every type through; any other filter only runs the query whose typeFilter
        // matches it, so a LIVE filter leaves the movie and series lists empty.
        if (contentFilter != ContentFilter.ALL && contentFilter != typeFilter) return emptyList()
        val dao = viewModel.db.channelDao()
        return if (allProviders) dao.searchAll(type = type, query = query)
        else dao.search(key = providerKey, type = type, query = query)
    }

    /**
     * Load the channels for a guide group. Handles Favorites, custom merged
     * groups and regular provider groups, then applies pin/hide filtering
     * and sorting. Favorites and custom groups are also deduplicated.
     */
    suspend fun loadGuide(
        viewModel: TvGuideViewModel,
        group: String,
        allProviders: Boolean,
        providerKey: String,
    ): List<Channel> {
        // Favorites is matched by its exact label, star character included; a group whose name
        // differs in any way falls through to the custom or provider branches.
        if (group == "\u2605 Favorites") {
            val urls = viewModel.userLists.favoriteUrls.value
            // An empty favorites set skips the database call but still goes through pin/hide and
            // sort, so every branch returns the same shape.
            if (urls.isEmpty()) return sortGuide(viewModel, emptyList(), group)
            val all = viewModel.db.channelDao().getChannelsByUrls(urls.toList())
            // Favorites are stored as URLs, which can match non-live rows or other providers, so
            // both are filtered here unless allProviders is set.
            val rows = all.filter { it.type == "live" && (allProviders || it.providerKey == providerKey) }
            return sortGuide(viewModel, dedupe(rows), group)
        }
        // Custom groups are checked before provider groups, so a custom group sharing a provider
        // group's name loads the custom channels.
        if (viewModel.loadCustomLiveGroups().contains(group)) {
            val urls = viewModel.customLiveChannelUrls(group)
            val rows = if (urls.isEmpty()) {
                emptyList()
            } else {
                viewModel.db.channelDao().getChannelsByUrls(urls)
            }
            // Logs the URL count resolved and how many cached rows matched;
            // when nothing matched, the first URL is logged as well.
            Log.w(
                "CustomGroups",
                "TvGuide load: group=$group urls=${urls.size} dbHits=${rows.size}" +
                    if (urls.isNotEmpty() && rows.isEmpty()) " firstUrl='${urls.first()}'" else "",
            )
            // Custom groups ignore the provider selection and keep only live rows from every
            // provider.
            val live = rows.filter { it.type == "live" }
            return sortGuide(viewModel, dedupe(live), group)
        }
        val rows = if (allProviders) {
            viewModel.db.channelDao().getChannelsForGroupAll("live", group)
        } else {
            viewModel.db.channelDao().getChannelsForGroup(providerKey, "live", group)
        }
        // Header rows are only dropped for provider groups; favorites and custom groups skip this
        // check and are deduplicated instead.
        val filteredRows = rows.filterNot {
            viewModel.isGroupHeader(it.name.trim(), it.groupName?.trim().orEmpty(), it.streamUrl.trim())
        }
        return sortGuide(viewModel, filteredRows, group)
    }

    /** Apply the group's pin/hide settings, then sort with its pinned channels. */
    private fun sortGuide(viewModel: TvGuideViewModel, channels: List<Channel>, group: String): List<Channel> =
        viewModel.applyChannelSort(
            viewModel.applyChannelPinHide(channels, group),
            viewModel.guidePinnedChannels(group).toSet(),
        )

    /** Remove duplicate streamUrls preserving order. */
    private fun dedupe(channels: List<Channel>): List<Channel> {
        // The first row for each streamUrl is kept; a null streamUrl counts as one value, so only
        // the first null row survives.
        val seen = HashSet<String?>()
        return channels.filter { seen.add(it.streamUrl) }
    }
}
