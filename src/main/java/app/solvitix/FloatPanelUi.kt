/*
 * Draws the side panel for the current ContentTab. Each composition reads section and sectionData,
 * picks that tab's groups, title, locked and hidden lists, and passes them to GroupsPanel with
 * remembered handlers, followed by a 1 dp divider. Because the handlers are remembered, the same
 * instances survive recomposition, and those keyed on viewModel are rebuilt only when it changes.
 * Several handlers write to the shared state holders (visibleState, selectionState, scrollState,
 * liveItems, vodItems), and that is how panel actions reach the rest of the screen.
 */
package app.solvitix

import theme.AppColors
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.player.TvUiLambda
import com.almenix.tv.ui.shell.ShellViewModel
import solvitix.setFlag

/**
 * Groups side panel for the current section, followed by a thin vertical divider.
 */
class FloatPanelUi(
    private val viewModel: ShellViewModel,
    private val focusRequester: FocusRequester,
    private val section: MutableState<ContentTab>,
    private val sectionData: State<GuideUiState>,
    private val timeMillis: MutableLongState,
    private val visibleState: MutableState<Boolean>,
    private val expandedState: MutableState<Boolean>,
    private val tabIndex: MutableIntState,
    private val selectionState: MutableState<Any?>,
    private val scrollState: MutableState<Any?>,
    private val liveItems: MutableState<Any?>,
    private val vodItems: MutableState<Any?>,
) : functions.AnimatedContentSlot {

    /**
     * Reading section.value and sectionData.value here makes this content recompose whenever
     * either state changes.
     */
    @Override
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope, composer: androidx.compose.runtime.Composer, changed: Int) {
        // Tabs other than LIVE, MOVIES and SERIES get an empty map and a null title, so the panel
        // lists no groups.
        val groups: Map<String, String> = when (section.value) {
            ContentTab.LIVE -> sectionData.value.liveGroups
            ContentTab.MOVIES -> sectionData.value.vodGroups
            ContentTab.SERIES -> sectionData.value.seriesGroups
            else -> emptyMap()
        }
        val title: String? = when (section.value) {
            ContentTab.LIVE -> sectionData.value.liveTitle
            ContentTab.MOVIES -> sectionData.value.vodTitle
            ContentTab.SERIES -> sectionData.value.seriesTitle
            else -> null
        }
        // Both locked collections are filled only when premiumManager.isPremium() returns true,
        // and are empty otherwise. toSet drops duplicates, so ["a", "a", "b"] becomes {a, b},
        // while lockedGroups keeps the list as given.
        val lockedIds: Set<String> = if (viewModel.premiumManager.isPremium()) {
            when (section.value) {
                ContentTab.LIVE -> sectionData.value.liveLocked.toSet()
                ContentTab.MOVIES -> sectionData.value.vodLocked.toSet()
                ContentTab.SERIES -> sectionData.value.seriesLocked.toSet()
                else -> emptySet()
            }
        } else emptySet()
        val lockedGroups: List<String> = if (viewModel.premiumManager.isPremium()) {
            when (section.value) {
                ContentTab.LIVE -> sectionData.value.liveLocked
                ContentTab.MOVIES -> sectionData.value.vodLocked
                ContentTab.SERIES -> sectionData.value.seriesLocked
                else -> emptyList()
            }
        } else emptyList()
        // Only LIVE passes its hidden list. hideUncategorized is true exactly for LIVE, which also
        // matches isLive below.
        val livePlaylistIds: List<String> =
            if (section.value == ContentTab.LIVE) sectionData.value.liveHidden else emptyList()
        val hideUncategorized: Boolean =
            section.value == ContentTab.LIVE
        // The value is looked up per tab in sectionAccentColors and falls back to
        // AppColors.accent() when the tab has no entry.
        val panelWidth = sectionAccentColors[section.value]
            ?: theme.AppColors.accent()
        // The channels and the selected id come from sectionData whatever the tab is.
        val items = sectionData.value.channels
        val selectedId = sectionData.value.selected
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Handlers remembered without keys are built once and keep the state holders captured
            // on the first composition, even if later instances of this slot pass new ones.
            GroupsPanel(
                groups = groups,
                title = title,
                isLive = section.value == ContentTab.LIVE,
                onEditTitle = remember(viewModel) { GroupActionHandler(viewModel, section, 0) },
                onAddPlaylist = remember { app.solvitix.AddPlaylistClickHandler(timeMillis, visibleState, expandedState, tabIndex, 0) },
                onConfirmAdd = remember {
                    {
                        // Confirming hides the panel by setting visibleState to false, then moves
                        // the selection back to ScreenState.NAV.
                        visibleState.setFlag(false)
                        selectionState.value = ScreenState.NAV
                    }
                },
                lockedGroups = lockedGroups,
                onAddGroup = remember(viewModel) { TvUiLambda(viewModel, timeMillis, section, 15) },
                lockedIds = lockedIds,
                livePlaylistIds = livePlaylistIds,
                onHideGroup = remember(viewModel) { GroupActionHandler(viewModel, section, 1) },
                onShowGroup = remember(viewModel) { GroupActionHandler(viewModel, section, 2) },
                onHideAllGroups = remember(viewModel) {
                    {
                        // scrollState becomes Pair(groupId, true) only when a non-empty id comes
                        // back, so an empty id leaves it unchanged.
                        val groupId = viewModel.createCustomLiveGroup()
                        if (groupId.isNotEmpty()) scrollState.value = Pair(groupId, true)
                    }
                },
                setHideUncategorized = remember { app.ui.settings.FocusStateSetter(scrollState, 20) },
                setShowHiddenGroups = remember { app.ui.settings.FocusStateSetter(liveItems, 19) },
                setHideAddedList = remember { app.ui.settings.FocusStateSetter(vodItems, 18) },
                hideUncategorized = hideUncategorized,
                channels = items,
                accent = panelWidth,
                selectedChannelId = selectedId,
                onSelect = remember(viewModel) { app.solvitix.ShellActionDispatcher(viewModel, 1) },
                modifier = Modifier.width(220.dp).fillMaxHeight(),
                groupsFr = focusRequester,
            )
            // The divider is 1 dp wide, spans the full height and is white at 6% alpha.
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .fillMaxHeight()
                    .background(Color.White.copy(alpha = 0.06f)),
            )
        }
    }

}
