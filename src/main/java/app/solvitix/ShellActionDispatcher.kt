/*
 * Sends one argument to a ShellViewModel call picked by caseIndex. Cases 0 and 2 return EPG
 * now/next data for a Channel; the rest take a String and return Unit.
 */
package app.solvitix

import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.shell.ShellViewModel

internal class ShellActionDispatcher(
    private val caseIndex: Int,
    private val viewModel: ShellViewModel
) : (Any) -> Any? {
    override fun invoke(arg: Any): Any? {
        when (caseIndex) {
            0 -> return viewModel.getEpgNowNext(arg as Channel)
            1 -> {
                viewModel.switchPlaylistFilter(arg as String)
                return Unit
            }
            2 -> return viewModel.getEpgNowNextEntry(arg as Channel)
            3 -> {
                // Cases 3 and 5 differ only in the "series" or "vod" kind passed to loadSeeAll.
                viewModel.loadSeeAll("series", arg as String)
                return Unit
            }
            4 -> {
                viewModel.ensureMoviesRailLoaded(arg as String)
                return Unit
            }
            5 -> {
                viewModel.loadSeeAll("vod", arg as String)
                return Unit
            }
            else -> {
                // Every index from 6 up lands here.
                viewModel.ensureSeriesRailLoaded(arg as String)
                return Unit
            }
        }
    }
}
