/*
 * Suspend block that loads one rail through the shell view model, picking the loader from
 * railKind.
 */
package app.solvitix

import com.almenix.tv.ui.shell.ShellViewModel
import kotlinx.coroutines.CoroutineScope

class LoadRailCoroutine(
    val viewModel: ShellViewModel,
    val categoryId: String,
    val filter: String,
    val railKind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Kinds 0 and 3 load movies, 2 loads live channels, and 1 or any value outside 0 to 3
        // loads series.
        when (railKind) {
            0 -> viewModel.loadMoviesRail(categoryId, filter)
            1 -> viewModel.loadSeriesRail(categoryId, filter)
            2 -> viewModel.loadLiveChannels(categoryId, filter)
            3 -> viewModel.loadMoviesRail(categoryId, filter)
            else -> viewModel.loadSeriesRail(categoryId, filter)
        }
    }
}
