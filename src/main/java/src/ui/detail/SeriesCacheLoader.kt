/*
 * Runs one of two tasks chosen by mode: finding the channel's episode list in a gzipped file of
 * one JSON record per line, or copying a saved position from prefs into the view model's state.
 * Both paths read only the channel and view model given at construction.
 */
package ui.detail

import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.detail.DetailViewModel
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.flow.update
import org.json.JSONObject

class SeriesCacheLoader(
    private val mode: MODE,
    private val viewModel: DetailViewModel,
    private val channel: Channel
) {
    // Returns the episode list for LOAD_SERIES, Unit for UPDATE_RESUME_POSITION.
    fun run(): Any = when (mode) {
        MODE.LOAD_SERIES -> loadSeries()
        MODE.UPDATE_RESUME_POSITION -> updateResumePosition()
    }

    private fun loadSeries(): List<Channel> {
        // A missing providerKey, stableId or cache file yields an empty list rather than an error.
        val key = channel.providerKey ?: return emptyList()
        val targetK = channel.stableId ?: return emptyList()
        val file = File(viewModel.context.filesDir, "m3u_series_$key.ndjson.gz")
        if (!file.exists()) return emptyList()
        return try {
            BufferedReader(InputStreamReader(GZIPInputStream(file.inputStream().buffered()), Charsets.UTF_8)).useLines { lines ->
                for (line in lines) {
                    // The substring test skips parsing lines that cannot match; the exact k check
                    // below rejects lines where targetK appears only in another field.
                    if (!line.contains(targetK)) continue
                    val obj = JSONObject(line)
                    if (obj.getString("k") != targetK) continue
                    val arr = obj.getJSONArray("e")
                    // This return leaves loadSeries from inside useLines at the first matching
                    // record, which closes the reader; later records with the same k are ignored.
                    return (0 until arr.length()).map { i ->
                        val ep = arr.getJSONObject(i)
                        val seasonNum = ep.optString("s", null)
                        // stableId becomes, for example, S2E5 for s=2 and e=5, and null if either
                        // is absent.
                        val episodeNum = ep.optString("e", null)
                        Channel(
                            id = 0,
                            name = ep.getString("n"),
                            streamUrl = ep.getString("u"),
                            logoUrl = ep.optString("l", null),
                            groupName = channel.groupName,
                            type = "series",
                            provider = "m3u",
                            providerKey = key,
                            stableId = if (seasonNum != null && episodeNum != null) "S${seasonNum}E${episodeNum}" else null
                        )
                    }
                }
                emptyList()
            }
        } catch (_: Exception) {
            // Any read or parse failure, such as a malformed matching line, returns an empty list.
            emptyList()
        }
    }

    private fun updateResumePosition() {
        val pos = viewModel.prefs.getLong("pos_${channel.streamUrl.hashCode()}", 0L)
        // Only a stored value above 30 000 is published, and the new map replaces resumePositions
        // instead of adding to it.
        if (pos > 30_000L) {
            viewModel._state.update { it.copy(resumePositions = mapOf(channel.streamUrl to pos)) }
        }
    }

    enum class MODE {
        LOAD_SERIES,
        UPDATE_RESUME_POSITION
    }
}
