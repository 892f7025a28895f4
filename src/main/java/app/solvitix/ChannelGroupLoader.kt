/*
 * Loads the live channels of one named group through the view model's channel DAO, either for one
 * provider or across all providers when allGroups is set. The favourites group name is handled
 * apart: its channels are looked up by the user's favourite stream URLs rather than by group. The
 * other groups are fetched by group query and then have header rows stripped. The pinned variant
 * also passes the list through applyPinHide and reorders it as pinned, then favourite, then the
 * rest.
 */
package app.solvitix

import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.shell.ShellViewModel

suspend fun loadGroupChannels(
    viewModel: ShellViewModel,
    groupName: String,
    allGroups: Boolean,
    providerKey: String,
): List<Channel> {
    // An empty favourites set returns at once, without querying the database.
    if (groupName == "\u2605 Favorites") {
        val favUrls = viewModel.userLists.favoriteUrls.value
        if (favUrls.isEmpty()) return emptyList()
        return loadFavoriteChannels(viewModel, favUrls, allGroups, providerKey)
    }
    val raw = fetchGroupChannels(viewModel, groupName, allGroups, providerKey)
    return keepNonHeaders(viewModel, raw)
}

/**
 * Counts the raw group rows, so header rows are included and favourites get no special case; the
 * count can differ from the size of loadGroupChannels.
 */
suspend fun countGroupChannels(
    viewModel: ShellViewModel,
    groupName: String,
    allGroups: Boolean,
    providerKey: String,
): Int {
    val dao = viewModel.db.channelDao()
    return if (!allGroups) {
        dao.getChannelsForGroup(providerKey, "live", groupName).size
    } else {
        dao.getChannelsForGroupAll("live", groupName).size
    }
}

suspend fun loadPinnedGroupChannels(
    viewModel: ShellViewModel,
    groupName: String,
    allGroups: Boolean,
    providerKey: String,
): List<Channel> {
    if (groupName == "\u2605 Favorites") {
        val favUrls = viewModel.userLists.favoriteUrls.value
        // Even an empty favourites list goes through applyPinHide, so that step runs for every
        // group.
        if (favUrls.isEmpty()) return viewModel.applyPinHide(emptyList(), groupName)
        val favChannels = loadFavoriteChannels(viewModel, favUrls, allGroups, providerKey)
        return viewModel.applyPinHide(favChannels, groupName)
    }
    val raw = fetchGroupChannels(viewModel, groupName, allGroups, providerKey)
    val channels = viewModel.applyPinHide(keepNonHeaders(viewModel, raw), groupName)
    val pinnedUrls = viewModel.getPinnedChannelUrls(groupName).toSet()
    val favoriteUrls = viewModel.userLists.favoriteUrls.value
    // With no favourites, the order applyPinHide produced is returned unchanged.
    if (favoriteUrls.isEmpty()) return channels

    // Pinned channels first, then favourites, then the rest.
    val (pinned, unpinned) = channels.partition { pinnedUrls.contains(it.streamUrl) }
    // Partition keeps relative order: channels [A,B,C,D], pinned {C}, favourites {A,D} gives [C] +
    // [A,D] + [B] = [C,A,D,B].
    val (favInNonPinned, nonFavInNonPinned) = unpinned.partition { favoriteUrls.contains(it.streamUrl) }
    return pinned + favInNonPinned + nonFavInNonPinned
}

private suspend fun fetchGroupChannels(
    viewModel: ShellViewModel,
    groupName: String,
    allGroups: Boolean,
    providerKey: String,
): List<Channel> {
    val dao = viewModel.db.channelDao()
    return if (allGroups) {
        dao.getChannelsForGroupAll("live", groupName)
    } else {
        dao.getChannelsForGroup(providerKey, "live", groupName)
    }
}

private suspend fun loadFavoriteChannels(
    viewModel: ShellViewModel,
    favUrls: Set<String>,
    allGroups: Boolean,
    providerKey: String,
): List<Channel> {
    val dao = viewModel.db.channelDao()
    // The URL lookup can return rows of other types or providers, so the filter below keeps only
    // live ones, limited to the current provider unless allGroups is set, and distinctBy keeps the
    // first row per stream URL.
    val all = dao.getChannelsByUrls(favUrls.toList())
    val filtered = all.filter {
        it.type == "live" && (allGroups || it.providerKey == providerKey)
    }
    return filtered.distinctBy { it.streamUrl }
}

/**
 * isGroupHeader receives trimmed name, group and URL, with a null group passed as an empty string.
 */
private fun keepNonHeaders(viewModel: ShellViewModel, channels: List<Channel>): List<Channel> =
    channels.filter { !viewModel.isGroupHeader(it.name.trim(), (it.groupName ?: "").trim(), it.streamUrl.trim()) }
