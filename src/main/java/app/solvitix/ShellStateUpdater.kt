/*
 * Keeps the pinned "★ Favorites" and "★ Watch Later" groups in the shell view model's live, VOD
 * and series state in step with stored channels. reloadGroups loads rows for both URL sets,
 * filters them by type and provider, drops repeated stream URLs, and rewrites a section's counts
 * and lists only once that section's counts exist. showTooltipOnce shows a tooltip after a short
 * delay and, unless it was dismissed meanwhile, hides it after ten seconds and marks it seen.
 * loadPreference takes the next counter value, writes a value and can publish it with that
 * counter.
 */
package app.solvitix

import android.content.Context
import androidx.compose.runtime.MutableState
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.shell.ShellViewModel
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.flow.update

suspend fun reloadGroups(
    urls: Set<String>,
    viewModel: ShellViewModel,
    cacheHits: Set<String>,
    initialPrefix: Boolean,
    playlistUrl: String
) {
    // An empty set yields an empty list without querying the database; the same holds for
    // cacheHits below.
    val channels: List<Channel> = if (urls.isEmpty()) {
        emptyList()
    } else {
        viewModel.db.channelDao().getChannelsByUrls(urls.toList())
    }

    val secondaryChannels: List<Channel> = if (cacheHits.isEmpty()) {
        emptyList()
    } else {
        viewModel.db.channelDao().getChannelsByUrls(cacheHits.toList())
    }

    // With initialPrefix true, channels from every provider are kept; otherwise only those whose
    // providerKey equals playlistUrl. The same filter recurs in every section below.
    val favoritesAll = channels.filter { it.type == "live" && (initialPrefix || it.providerKey == playlistUrl) }
    // Counts distinct stream URLs: three live rows sharing two URLs give a count of 2.
    val favorites = uniqueByStreamUrl(favoritesAll)

    val favoritesCount = favorites.size

    val currentLiveCounts = viewModel._state.value.liveCounts
    // An empty count map means live groups are not loaded yet, so nothing is inserted and live
    // state stays untouched.
    if (currentLiveCounts.isNotEmpty()) {

        // Insertion order puts the pinned entry first, followed by the other groups in their
        // existing order; the old pinned entry is skipped so a zero count drops it.
        val newGroups = linkedMapOf<String, Int>()
        if (favoritesCount > 0) newGroups["★ Favorites"] = favoritesCount

        currentLiveCounts.forEach { (group, count) ->
            if (group != "★ Favorites") {
                newGroups[group] = count
            }
        }

        viewModel._state.update { it.copy(liveCounts = newGroups) }

        val currentGroup = viewModel._state.value.selectedGroup

        // The visible live list is replaced only while the pinned group is selected.
        if (currentGroup == "★ Favorites") {

            val favoritesForCurrentProvider =
                uniqueByStreamUrl(channels.filter { it.type == "live" && (initialPrefix || it.providerKey == playlistUrl) })

            viewModel._state.update { it.copy(liveChannels = favoritesForCurrentProvider) }
        }
    }

    val favoritesVodAll = channels.filter { it.type == "vod" && (initialPrefix || it.providerKey == playlistUrl) }
    var vodFavoritesCount = uniqueByStreamUrl(favoritesVodAll).size
    val watchLaterVodAll = secondaryChannels.filter { it.type == "vod" && (initialPrefix || it.providerKey == playlistUrl) }
    // Watch Later counts come from the cacheHits rows, Favorites from the urls rows.
    var vodWatchLaterCount = uniqueByStreamUrl(watchLaterVodAll).size

    val currentVodCounts = viewModel._state.value.vodCounts
    if (currentVodCounts.isNotEmpty()) {
        val newGroups = linkedMapOf<String, Int>()
        if (vodFavoritesCount > 0) newGroups["★ Favorites"] = vodFavoritesCount
        if (vodWatchLaterCount > 0) newGroups["★ Watch Later"] = vodWatchLaterCount
        currentVodCounts.forEach { (group, count) ->
            if (group != "★ Favorites" && group != "★ Watch Later") newGroups[group] = count
        }

        // Existing pinned lists are refreshed but never added here; each keeps at most 50 channels
        // while its count stays full, so 70 favorites show a count of 70 and a list of 50.
        val currentGroups = viewModel._state.value.vodGroups.toMutableMap()
        if (currentGroups.containsKey("★ Favorites")) {
            val favChannels = uniqueByStreamUrl(channels.filter { it.type == "vod" && (initialPrefix || it.providerKey == playlistUrl) }).take(50)

            currentGroups["★ Favorites"] = favChannels
        }
        if (currentGroups.containsKey("★ Watch Later")) {
            val watchLaterChannels = uniqueByStreamUrl(secondaryChannels.filter { it.type == "vod" && (initialPrefix || it.providerKey == playlistUrl) }).take(50)
            currentGroups["★ Watch Later"] = watchLaterChannels
        }

        // A zero count removes the pinned list so no empty group remains.
        if (vodFavoritesCount == 0) currentGroups.remove("★ Favorites")
        if (vodWatchLaterCount == 0) currentGroups.remove("★ Watch Later")

        viewModel._state.update { it.copy(vodCounts = newGroups, vodGroups = currentGroups) }
    }

    // Series groups update
    val favoritesSeriesAll = channels.filter { it.type in listOf("series", "series_shell") && (initialPrefix || it.providerKey == playlistUrl) }
    // Series sections count both "series" and "series_shell" rows and cap their lists at 100
    // instead of 50.
    var seriesFavoritesCount = uniqueByStreamUrl(favoritesSeriesAll).size
    val watchLaterSeriesAll = secondaryChannels.filter { it.type in listOf("series", "series_shell") && (initialPrefix || it.providerKey == playlistUrl) }
    var seriesWatchLaterCount = uniqueByStreamUrl(watchLaterSeriesAll).size

    val currentSeriesCounts = viewModel._state.value.seriesCounts
    if (currentSeriesCounts.isNotEmpty()) {
        val newGroups = linkedMapOf<String, Int>()
        if (seriesFavoritesCount > 0) newGroups["★ Favorites"] = seriesFavoritesCount
        if (seriesWatchLaterCount > 0) newGroups["★ Watch Later"] = seriesWatchLaterCount
        currentSeriesCounts.forEach { (group, count) ->
            if (group != "★ Favorites" && group != "★ Watch Later") newGroups[group] = count
        }

        val currentGroups = viewModel._state.value.seriesGroups.toMutableMap()
        if (currentGroups.containsKey("★ Favorites")) {
            val favChannels = uniqueByStreamUrl(channels.filter { it.type in listOf("series", "series_shell") && (initialPrefix || it.providerKey == playlistUrl) }).take(100)

            currentGroups["★ Favorites"] = favChannels
        }
        if (currentGroups.containsKey("★ Watch Later")) {
            val watchLaterChannels = uniqueByStreamUrl(secondaryChannels.filter { it.type in listOf("series", "series_shell") && (initialPrefix || it.providerKey == playlistUrl) }).take(100)
            currentGroups["★ Watch Later"] = watchLaterChannels
        }
        if (seriesFavoritesCount == 0) currentGroups.remove("★ Favorites")
        if (seriesWatchLaterCount == 0) currentGroups.remove("★ Watch Later")
        viewModel._state.update { it.copy(seriesCounts = newGroups, seriesGroups = currentGroups) }
    }
}

/**
 * Keeps the first channel seen for each stream URL, preserving source order.
 */
private fun uniqueByStreamUrl(source: Collection<Channel>) = run {
        val uniqueChannels = mutableListOf<Channel>()
        val seen = mutableSetOf<String>()
        source.forEach { channel ->
            if (seen.add(channel.streamUrl)) uniqueChannels.add(channel)
        }
        uniqueChannels
    }

suspend fun showTooltipOnce(
    showTutorialTooltips: Boolean,
    context: Context,
    selectedPlaylist: String,
    loadTooltip: String,
    shell: () -> Unit,
    reloadTooltip: MutableState<Boolean>
) {
    // With tooltips off, any visible tooltip is hidden at once and nothing is stored.
    if (!showTutorialTooltips) {
        reloadTooltip.value = false
        return
    }

    // Seen flags live in a preferences file per playlist, keyed per tooltip.
    val prefs = context.getSharedPreferences("tvpro_tooltips_$selectedPlaylist", Context.MODE_PRIVATE)
    if (prefs.getBoolean("seen_${loadTooltip}", false)) return

    // Waits 600 ms before showing, then 10 s; if something else cleared the flag meanwhile, no
    // seen state is written and shell is not called.
    kotlinx.coroutines.delay(600)
    reloadTooltip.value = true
    kotlinx.coroutines.delay(10_000)
    if (reloadTooltip.value) {
        // Auto-dismiss after 10 seconds and persist seen state
        if (selectedPlaylist.isNotBlank()) {
            // A blank playlist never records the tooltip as seen, so it can appear again next
            // time.
            prefs.edit().putBoolean("seen_${loadTooltip}", true).apply()
        }
        reloadTooltip.value = false
        shell()
    }
}

// Stores the next counter value in result, writes the value and, if requested, publishes it with that counter value.
suspend fun loadPreference(
    preferences: PreferencesHolder,
    result: IntRef,
    onLoad: Boolean,
    previousValue: Any?,
    currentValue: PreferencesWriter
) = run {
    // result receives the counter value first; the published entry reuses result.element, so both
    // carry the same number.
    result.element = preferences.counter().next().toInt()
    currentValue.write(previousValue)
    // For a null value, Kotlin's hashCode extension gives 0.
    if (onLoad) preferences.updates.publish(PreferenceValue(previousValue, previousValue.hashCode(), result.element))
}
