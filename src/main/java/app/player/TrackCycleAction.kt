/*
 * Runs one press of a track-cycling control. The player or the option list arrives untyped in any,
 * and the chosen index is reported through updateIndex.
 */
package app.player

import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer

// Mode 0 toggles subtitles on the player; any other mode cycles to the next option in the list.
internal class TrackCycleAction(
    private val mode: Int,
    private val currentIndex: Int,
    private val updateIndex: (Int) -> Unit,
    val any: Any?,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                val player = any as ExoPlayer
                // A non-negative index means subtitles are on, so it reports -1 and disables all
                // text tracks.
                if (currentIndex >= 0) {
                    updateIndex(-1)
                    player.trackSelectionParameters = player.trackSelectionParameters
                        .buildUpon()
                        .setDisabledTrackTypes(setOf(C.TRACK_TYPE_TEXT))
                        .build()
                } else {
                    updateIndex(0)
                    // Turning subtitles back on reports index 0 and forces the first track of the
                    // first text group; with no text group, only the index changes.
                    val textGroup = player.currentTracks.groups
                        .filter { it.type == C.TRACK_TYPE_TEXT }
                        .firstOrNull()
                    if (textGroup != null) {
                        player.trackSelectionParameters = player.trackSelectionParameters
                            .buildUpon()
                            .setDisabledTrackTypes(emptySet())
                            .setOverrideForType(TrackSelectionOverride(textGroup.mediaTrackGroup, 0))
                            .build()
                    }
                }
            }
            else -> {
                val options = any as List<*>
                // Takes the option after the current value and wraps at the end. With options [0,
                // 2, 5] and 5 current, (2 + 1) % 3 gives 0. A value not in the list gives indexOf
                // -1, so the first option is chosen.
                val nextIndex = (options.indexOf(currentIndex) + 1) % options.size
                updateIndex(options[nextIndex] as Int)
            }
        }
    }
}
