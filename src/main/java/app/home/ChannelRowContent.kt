/*
 * Lays out a horizontally scrolling row as a single focus group. One remembered FocusRequester
 * feeds both the row's focus properties and its item content, so both refer to the same focus
 * target.
 */
package app.home

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.unit.dp
import app.ui.profile.FocusPropertiesFactory
import app.player.TvUiLambda

@Composable
fun ChannelRowContent(homeState: State<*>, selectionState: MutableState<*>) {
    // Remembered so the same requester survives recomposition; a fresh instance on each pass would
    // not be the one any item attached.
    val focusRequester = remember { FocusRequester() }
    val focusProperties = remember { FocusPropertiesFactory(focusRequester, 17) }
    // Keyed on homeState only: passing a different State object rebuilds the content, while a new
    // selectionState alone does not.
    val rowContent = remember(homeState) { TvUiLambda(homeState, focusRequester, selectionState, 18) }
    LazyRow(
        modifier = Modifier.focusGroup().focusProperties(focusProperties),
        contentPadding = PaddingValues(horizontal = 24.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        content = rowContent
    )
}
