/*
 * Routes one callback value to a SportsViewModel action chosen by actionId, casting the value to
 * the type that action needs; a value of the wrong type throws ClassCastException.
 */
package ui.sports

import com.almenix.tv.data.models.SportEvent
import com.almenix.tv.ui.sports.SportsViewModel

/**
 * Runs one of the sports screen callbacks, selected by [actionId].
 */
class SportsActionHandler(
    private val viewModel: SportsViewModel,
    private val actionId: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Every id above 3 toggles a reminder.
        when (actionId) {
            0    -> viewModel.setSportFilter(value as String)
            1    -> viewModel.toggleFavSport(value as String)
            2    -> viewModel.setDayFilter(value as DayFilter)
            3    -> viewModel.onEventTapped(value as SportEvent)
            else -> viewModel.toggleReminder(value as String)
        }
    }
}
