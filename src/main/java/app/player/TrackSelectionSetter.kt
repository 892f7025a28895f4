/*
 * Selects an audio track on the player. It records the chosen index in selectedGroup, then
 * overrides track selection with the first track of the matching audio group.
 */
package app.player

import androidx.compose.runtime.MutableIntState
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer

internal class TrackSelectionSetter(
	private val player: ExoPlayer,
	private val selectedGroup: MutableIntState,
	private val caseId: Int,
) : (Any?) -> Any? {
        override fun invoke(p1: Any?): Any? {
            val index = p1 as Int
            selectedGroup.intValue = index
            // The index counts only audio groups. If it is out of range, the stored index still
            // changes but the player is left unchanged.
            val trackGroup = player.currentTracks.groups
                .filter { it.type == C.TRACK_TYPE_AUDIO }
                .getOrNull(index) ?: return Unit
            player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                .setOverrideForType(
                    TrackSelectionOverride(trackGroup.mediaTrackGroup, 0)
                ).build()
            return Unit
        }


}
