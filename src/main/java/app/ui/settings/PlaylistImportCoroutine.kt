/*
 * loadRails asks ShellViewModel to load the live group's channels and up to three movie rails and
 * three series rails, chosen from the cached group maps. recordStream picks the highest-bandwidth
 * variant of an HLS master playlist. It then polls that variant, appending new segments to a file
 * until the scope is cancelled or the playlist ends.
 */
package app.ui.settings

import android.util.Log
import app.epg.StreamRecorder
import app.solvitix.CachedGroups
import app.solvitix.GuideUiState
import com.almenix.tv.data.models.Playlist
import com.almenix.tv.ui.settings.SettingsViewModel
import com.almenix.tv.ui.shell.ShellViewModel
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import org.json.JSONObject

object PlaylistImportCoroutine {
    suspend fun loadRails(
        state: GuideUiState,
        cached: CachedGroups,
        vm: ShellViewModel,
        curToken: String?,
        persistToken: String?,
    ) {
        val liveChannelsByGroup = cached.seriesGroups
        val allLoadedMovies = cached.moviesGroups
        val allLoadedSeries = cached.seriesGroups
        val liveTagFromPortal: String? = state.liveGroup
        if (liveTagFromPortal != null) {
            // The current token wins, and the persisted one is only a fallback, so tok may still
            // be null.
            val tok = curToken ?: persistToken
            vm.loadLiveChannels(tok, liveTagFromPortal)
        }
        val topMovieGroups: List<String> =
            allLoadedMovies.keys.take(3)
        for (movieGroupTag: String in topMovieGroups) {
            val tok = curToken ?: persistToken
            vm.loadMoviesRail(tok, movieGroupTag)
        }
        val portalSeriesGroup: String? = state.seriesGroup
        val seriesRailsToLoad: List<String> =
            (
                (portalSeriesGroup?.takeIf { countryGroup: String -> liveChannelsByGroup.containsKey(countryGroup) }
                    ?.let { listOf(it) }
                    ?: emptyList<String>()
                    ) +
                    allLoadedSeries.keys.take(3)
                ).distinct()
                .take(3)
        for (seriesTag: String in seriesRailsToLoad) {
            val tok = curToken ?: persistToken
            vm.loadSeriesRail(tok, seriesTag)
        }
    }

    suspend fun recordStream(
        scope: CoroutineScope,
        recorder: StreamRecorder,
        hlsUrl: String,
        outFile: File,
    ) {
        var hlsUrlResolved = hlsUrl
        // If the fetch returns null, the given URL is recorded as is.
        val masterPlaylist: String? = recorder.fetchPlaylist(hlsUrl)
        if (masterPlaylist != null) {
            if (masterPlaylist.contains("#EXT-X-STREAM-INF")) {
                var bestQuality: String? = null
                var bestBandwidth: Long = 0L
                for ((lineIdx: Int, line: String) in masterPlaylist.lines().withIndex()) {
                    if (line.startsWith("#EXT-X-STREAM-INF")) {
                        val bwMatch: MatchResult? = Regex("BANDWIDTH=(\\d+)").find(line)
                        val bw: Long = bwMatch?.groupValues?.get(1)?.toLongOrNull() ?: 0L
                        // Because of >=, ties go to the later variant, and a tag without BANDWIDTH
                        // counts as 0. The URI is the line after the tag, so with 800000 then
                        // 2500000 the second variant's URI wins.
                        if (bw >= bestBandwidth && lineIdx + 1 < masterPlaylist.lines().size) {
                            bestQuality = masterPlaylist.lines().get(lineIdx + 1).trim()
                            bestBandwidth = bw
                        }
                    }
                }
                if (bestQuality != null) {
                    hlsUrlResolved = StreamRecorder.resolve(hlsUrlResolved, bestQuality)
                }
            }
        }
        // Append mode extends an existing file, and use closes the stream when the loop ends or
        // the coroutine is cancelled.
        val fos = FileOutputStream(outFile, true)
        fos.use { stream ->
            var lastSequence: String? = null
            while (scope.isActive) {
                val playlist: String? = recorder.fetchPlaylist(hlsUrlResolved)
                if (playlist != null) {
                    val segmentUrls: List<String> = StreamRecorder.segments(recorder, playlist, hlsUrlResolved)
                    var startIndex: Int
                    // lastSequence holds the last segment URL that downloaded without error.
                    // Recording resumes just after it, or from the start of the list if it has
                    // left the window.
                    if (lastSequence != null) {
                        startIndex = segmentUrls.indexOf(lastSequence)
                        if (startIndex < 0) {
                            startIndex = 0
                        } else {
                            startIndex++
                        }
                    } else {
                        // The first pass starts two segments before the end, so 6 segments give
                        // index 4.
                        startIndex = (segmentUrls.size - 2).coerceAtLeast(0)
                    }
                    for (i in startIndex until segmentUrls.size) {
                        if (!scope.isActive) {
                            break
                        }
                        val segUrl = segmentUrls.get(i)
                        try {
                            StreamRecorder.download(recorder, segUrl, stream)
                            lastSequence = segUrl
                        } catch (ex: Exception) {
                            Log.w("StreamRecorder", "Segment download failed: " + ex.message)
                        }
                    }
                    // An ENDLIST tag marks a finished playlist, so recording stops after its
                    // segments.
                    if (playlist.contains("#EXT-X-ENDLIST")) {
                        break
                    }
                    val targetDur: Int = Regex("#EXT-X-TARGETDURATION:(\\d+)")
                        .find(playlist)
                        ?.groupValues
                        ?.get(1)
                        ?.toIntOrNull()
                        ?: 6
                    // The poll interval is the target duration, or 6 s if the tag is absent,
                    // clamped to 2–10 s. A value of 1 gives 2000 ms, and 15 gives 10000 ms.
                    val pollInterval: Long = (targetDur.toLong() * 1000L).coerceIn(2000L, 10000L)
                    delay(pollInterval)
                }
            }
        }
    }
}
