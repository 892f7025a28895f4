/*
 * Maps a Channel to a DetailViewModel call picked by caseIndex: 0 loads the movie resume and
 * yields Unit, while 1 and above parse a season or episode number from epgId, falling back to the
 * name.
 */
package app.solvitix

import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.detail.DetailViewModel

internal class DetailChannelMapper(
    private val caseIndex: Int,
    private val detailViewModel: DetailViewModel
) : (Channel) -> Any? {
    override fun invoke(ch: Channel): Any? {
        return when (caseIndex) {
            0 -> {
                detailViewModel.loadMovieResume(ch)
                Unit
            }
            1 -> detailViewModel.parseSeasonNum(ch.epgId ?: ch.name)
            else -> detailViewModel.parseEpisodeNum(ch.epgId ?: ch.name)
        }
    }
}
