/*
 * Applies an index picked from a track menu to an ExoPlayer by storing it in selectedIndex,
 * setting the expanded flag and rewriting the player's track-selection parameters to override one
 * track type.
 */
package app.tvguide

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer

// kind 0 picks an audio track; any other kind picks a text track, where a negative index turns text off
class TrackSelectionAction(
    private val player: ExoPlayer,
    private val selectedIndex: MutableIntState,
    private val expanded: MutableState<Boolean>,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // The argument must be an Int; it indexes by position into the track groups of the
        // matching type.
        val index = p1 as Int
        when (kind) {
            0 -> {
                selectedIndex.intValue = index
                expanded.value = false
                // An index past the end of the filtered groups leaves the player's parameters
                // unchanged, though selectedIndex and expanded were already updated.
                val tracks = player.currentTracks.groups.filter { it.type == 1 }
                tracks.getOrNull(index)?.let { g ->
                    player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                        .setOverrideForType(TrackSelectionOverride(g.mediaTrackGroup, 0)).build()
                }
            }
            else -> {
                selectedIndex.intValue = index
                if (index < 0) {
                    expanded.value = false
                    player.trackSelectionParameters = player.trackSelectionParameters.buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true).build()
                } else {
                    // A non-negative text index sets expanded to true, unlike the audio branch,
                    // which always sets it to false.
                    expanded.value = true
                    val tracks = player.currentTracks.groups.filter { it.type == C.TRACK_TYPE_TEXT }
                    // Text is re-enabled in the same build because an earlier negative pick may
                    // have disabled the type; the override then pins track 0 of the chosen group.
                    tracks.getOrNull(index)?.let { g ->
                        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                            .setOverrideForType(TrackSelectionOverride(g.mediaTrackGroup, 0)).build()
                    }
                }
            }
        }
    }
}
