package app.solvitix

import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.shell.ShellViewModel

/**
 * Counts live-type channels for the given stream URLs, deduplicated by stream URL.
 */
internal suspend fun countLiveUniqueChannels(
    viewModel: ShellViewModel,
    urls: List<String>,
): Int {
    // The type filter runs before deduplication, so a URL whose only rows are non-live is not
    // counted.
    val channels = viewModel.db.channelDao()
        .getChannelsByUrls(urls)
        .filter { it.type == "live" }
    // Rows sharing a stream URL count once; for example, three live rows over two URLs give 2.
    return channels.distinctBy { it.streamUrl }.size
}

/**
 * Returns live-type channels for the given stream URLs, deduplicated by stream URL.
 */
internal suspend fun liveUniqueChannels(
    viewModel: ShellViewModel,
    urls: List<String>,
): List<Channel> {
    // distinctBy keeps the first row per stream URL in the order the DAO returns.
    return viewModel.db.channelDao()
        .getChannelsByUrls(urls)
        .filter { it.type == "live" }
        .distinctBy { it.streamUrl }
}
