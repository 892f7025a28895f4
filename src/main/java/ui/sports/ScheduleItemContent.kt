package ui.sports

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import app.backtotop.BackToTopButton
import app.home.ChannelRowContent
import app.home.kidsRail
import com.almenix.tv.data.models.SportEvent
import theme.AppColors

/** Section header with the event count and a toggle that expands or collapses the section. */
fun sectionGroupCard(
    sectionExpanded: MutableState<Boolean>,
    sportEvents: List<SportEvent>,
): @Composable LazyItemScope.() -> Unit = {
    sectionHeaderWithSeeAll(
        eventCount = sportEvents.size,
        accentColor = AppColors.highlight,
        isExpanded = sectionExpanded.value,
        onToggle = { sectionExpanded.value = !sectionExpanded.value },
    )
}

/** League header, using the logo of the league's first event if there is one. */
fun leagueGroupCard(
    leagueName: String,
    leagueEvents: List<SportEvent>,
): @Composable LazyItemScope.() -> Unit = {
    leagueGroupHeader(
        title = leagueName,
        logoUrl = leagueEvents.firstOrNull()?.leagueLogo,
    )
}

/** Grid item that scrolls the grid back to its first item. */
fun scrollToTopButton(
    gridState: LazyGridState,
    focusRequester: FocusRequester,
): @Composable LazyGridItemScope.() -> Unit = {
    BackToTopButton(
        label = "\u2191  Back to Top",
        onClick = { gridState.animateScrollToItem(0) },
        focusRequester = focusRequester,
        modifier = null,
    )
}

/** "Continue Watching" rail on the kids home screen. */
fun channelRail(
    continueWatching: State<*>,
    resumePositions: MutableState<*>,
): @Composable LazyItemScope.() -> Unit = {
    kidsRail(
        title = "Continue Watching",
        content = ChannelRowContent(
            channels = continueWatching,
            resumePositions = resumePositions,
        ),
    )
}
