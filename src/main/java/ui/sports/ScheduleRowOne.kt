/*
 * Draws a horizontal row of sport events, spaced 10dp apart, as one focus group. The row's focus
 * properties come from FocusPropertiesFactory, built with firstFocus and 6. Item content comes
 * from ScheduleRowContent, built with the same firstFocus and 0.
 */
package ui.sports

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.unit.dp
import app.ui.profile.FocusPropertiesFactory
import com.almenix.tv.data.models.SportEvent

@Composable
fun LazyItemScope.ScheduleRowOne(events: List<SportEvent>, onItemClick: (SportEvent) -> Unit) {
    // A single requester is remembered for the row's lifetime and shared by the focus properties
    // and the item content.
    val firstFocus = remember { FocusRequester() }
    val firstRowProps = remember {
        FocusPropertiesFactory(firstFocus, 6)
    }
    LazyRow(
        modifier = Modifier.focusGroup().focusProperties(firstRowProps),
        contentPadding = PaddingValues(
            horizontal = 20.dp,
            vertical = 6.dp
        ),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        content = remember(events, onItemClick) {
            ScheduleRowContent(events, onItemClick, firstFocus, 0)
        }
    )
}
