/*
 * Applies a chosen audio or subtitle track to the player by index, first passing the index to the
 * listener in either mode. The index counts only groups of the wanted type. Selection is made
 * through a per-type override on the player's track selection parameters.
 */
package app.player

import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer

/** Mode 0 selects an audio track; any other mode selects a text track, or disables text for a negative index. */
class TrackSelectionHandler(
    private val mode: Int,
    private val player: ExoPlayer,
    private val listener: (Int) -> Unit,
) : (Int) -> Unit {
    override fun invoke(i: Int) {
        when (mode) {
            0 -> {
                listener(i)
                // Type 1 is audio, so for groups [video, audio, audio] index 1 picks the second
                // audio group. An out-of-range index leaves the parameters unchanged.
                val audioGroups = player.currentTracks.groups.filter {
                    it.type == 1
                }
                val selectedGroup = audioGroups.getOrNull(i)
                selectedGroup?.let { group ->
                    val builder = player.trackSelectionParameters.buildUpon()
                    // Selects the group's first track, replacing any earlier override of that
                    // type.
                    val override = TrackSelectionOverride(group.mediaTrackGroup, 0)
                    val result = builder.setOverrideForType(override).build()
                    player.trackSelectionParameters = result
                }
            }
            else -> {
                listener(i)
                val textGroups = player.currentTracks.groups.filter {
                    it.type == 3
                }
                if (i < 0) {
                    player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                        .setDisabledTrackTypes(setOf(3))
                        .build()
                } else {
                    val selectedGroup = textGroups.getOrNull(i)
                    selectedGroup?.let { group ->
                        val builder = player.trackSelectionParameters.buildUpon()
                        val override = TrackSelectionOverride(group.mediaTrackGroup, 0)
                        // Clearing the disabled set re-enables text after an earlier negative
                        // index, but it also re-enables any other disabled type.
                        val result = builder
                            .setDisabledTrackTypes(emptySet())
                            .setOverrideForType(override)
                            .build()
                        player.trackSelectionParameters = result
                    }
                }
            }
        }
    }
}
