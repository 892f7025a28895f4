/*
 * Renders a sports schedule screen with a 200dp sport-filter sidebar and a content pane, overlaid
 * by a premium-gate toast and a "starting now" banner. The content pane shows one of three things
 * in priority order: the selected event's matched channels, a loading indicator, or the filtered
 * schedule. Screen state is read from SportsViewModel's state flow and favourites from
 * UserListsViewModel, and every user action calls back into those view models. The new state they
 * emit then recomposes the screen. Focus moves between the sidebar, the event picker and the
 * banner through FocusRequesters, and Back in the content pane returns focus to the sidebar.
 */
package ui.sports

import app.backtotop.PremiumGateToast
import app.backtotop.TvLoadingIndicator
import theme.AppColors
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.almenix.tv.data.db.ProfileEntity
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.SportEvent
import com.almenix.tv.ui.lists.UserListsViewModel
import com.almenix.tv.ui.sports.SportsViewModel
import kotlinx.coroutines.launch

/**
 * Composes nothing while hidden. When a channel is picked, onChannelSelected receives the channel,
 * the open event's id and the list the picker supplied.
 */
@Composable
fun SportsScreen(
    visible: Boolean,
    onChannelSelected: (Channel, String, List<Channel>) -> Unit,
    onSearchClick: () -> Unit,
    focusRequester: FocusRequester?,
    initialCategoryIndex: Int,
    currentProfile: ProfileEntity?,
    viewModel: SportsViewModel = viewModel(),
    userListsVm: UserListsViewModel = viewModel(),
    onFocusExit: (() -> Unit)? = null,
) {
    // Returning before any remember or LaunchedEffect drops all remembered state while hidden,
    // such as the expanded leagues and the fallback FocusRequester. That state is recreated fresh
    // when the screen becomes visible again.
    if (!visible) return

    // The State holder is kept alongside the delegated value so it can be handed to retryFocus.
    // retryFocus can then read emissions that arrive after its effect was launched.
    val ui = viewModel.state.collectAsState()
    val state by ui
    // Favourites are keyed by stream URL rather than channel id, which is why the picker's
    // favourite ids are derived by matching on streamUrl below.
    val favoriteIds by userListsVm.favorites.collectAsState()
    // A caller-supplied requester is used when given; otherwise a local one is remembered. The
    // sidebar, the content pane's Back handler and the picker's dismiss action all use this same
    // requester.
    val liveNowFr = focusRequester ?: remember { FocusRequester() }

    // Give the sidebar focus when the screen becomes active
    LaunchedEffect(visible) {
        if (visible) {
            // requestFocus throws if the requester is not yet attached to a composed node, so
            // failure here is swallowed rather than crashing the first frame.
            runCatching { liveNowFr.requestFocus() }
        }
    }

    val coroutineScope = rememberCoroutineScope()

    // "Live now" banner focus state
    val bannerFr = remember { FocusRequester() }

    // Request banner focus when a notification appears
    val liveNowEntry = state.reminderBannerEvent
    // Keyed on the banner event itself, so the effect restarts for each new event. When the banner
    // is cleared to null, it simply does nothing.
    LaunchedEffect(liveNowEntry) {
        if (liveNowEntry != null) {
            // Small delay so the banner has time to compose before focus
            kotlinx.coroutines.delay(100)
            bannerFr.requestFocus()
        }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.screenBackground()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // State for focus-on-select for event channels
            val eventChannelFr = remember { FocusRequester() }

            // Recomputed only when the event list or favourite sports change, not on every state
            // emission such as a sport selection.
            val sportItems = remember(state.events, state.favoriteSports) {
                viewModel.distinctSports()
            }
            val sortBy = state.sportFilter
            val showHideList = state.favoriteSports

            // onBack is a no-op when onFocusExit is null, so Back from the sidebar then stays on
            // this screen.
            SportFilterPanel(
                sports = sportItems,
                selectedSport = sortBy,
                profileSports = showHideList,
                profile = currentProfile,
                onSportSelected = { viewModel.setSportFilter(it) },
                onToggleProfileSport = { viewModel.toggleFavSport(it) },
                onBack = { onFocusExit?.invoke() },
                modifier = Modifier.width(200.dp).fillMaxHeight(),
                focusRequester = liveNowFr
            )

            // weight(1f) gives this pane all width left after the fixed 200dp sidebar. Key events
            // not consumed by the focused child bubble up to this handler.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .onKeyEvent { keyEvent ->
                        // Back from the content pane returns focus to the sidebar
                        if (keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.Back) {
                            liveNowFr.requestFocus()
                            // Consuming Back here stops it from reaching outer handlers, so Back
                            // from the content pane never leaves the screen directly.
                            true
                        } else false
                    }
            ) {
                val entry = state.selectedEvent
                // Move focus into the open event when the menu index changes
                LaunchedEffect(initialCategoryIndex) {
                    // The effect is keyed only on initialCategoryIndex, so selecting a different
                    // event alone does not restart it. Entry is the value captured in the
                    // composition that launched the effect.
                    if (entry != null) {
                        runCatching { eventChannelFr.requestFocus() }
                    }
                    retryFocus(initialCategoryIndex, entry, viewModel, ui, eventChannelFr)
                }

                if (entry != null) {
                    // The favourite ids are the ids of matched channels whose streamUrl is a
                    // favourite. For example, with favourites {"u1"} and matches A(url u1, id 5)
                    // and B(url u2, id 7), the result is {5}. onDismiss clears the selection
                    // first, so the schedule branch returns, and then sends focus back to the
                    // sidebar.
                    EventChannelPicker(
                        event = entry,
                        matches = state.matchedChannels,
                        isLoading = state.matchingLoading,
                        isReminded = entry.id in state.reminders,
                        favoriteChannelIds = state.matchedChannels.filter { it.channel.streamUrl in favoriteIds }.map { it.channel.id }.toSet(),
                        initialFocusRequester = eventChannelFr,
                        onChannelPlay = { channel, list -> onChannelSelected(channel, entry.id, list) },
                        onToggleFavorite = { userListsVm.toggleFavorite(it.streamUrl) },
                        onRemindMe = { viewModel.toggleReminder(entry.id) },
                        onRetry = { viewModel.rematchEvent(entry) },
                        onDismiss = {
                            viewModel.clearSelectedEvent()
                            coroutineScope.launch { liveNowFr.requestFocus() }
                        }
                    )
                } else if (state.isLoading) {
                    // Loading is shown only when no event is open, so an open event hides a
                    // refresh in progress.
                    TvLoadingIndicator()
                } else {
                    // Filtering is recomputed only when the events, sport filter or day filter
                    // change, not when reminders or expansion change.
                    val filtered = remember(state.events, state.sportFilter, state.dayFilter) {
                        viewModel.filteredEvents()
                    }
                    // This state lives only inside this branch, so opening an event forgets it and
                    // the schedule comes back with every league collapsed.
                    var expanded by remember { mutableStateOf(setOf<String>()) }
                    // onToggleExpand ignores a null key and otherwise flips membership. For
                    // example, {"A"} toggled with "A" gives {}, and toggled with "B" gives {"A",
                    // "B"}.
                    ScheduleContent(
                        events = filtered,
                        allEvents = state.events,
                        expandedLeagues = expanded,
                        dayFilter = state.dayFilter,
                        onDayFilter = { viewModel.setDayFilter(it) },
                        onEventTapped = { viewModel.onEventTapped(it) },
                        onToggleExpand = { k -> if (k != null) expanded = if (k in expanded) expanded - k else expanded + k },
                        onRefresh = { viewModel.forceRefresh() },
                        reminders = state.reminders,
                        onToggleReminder = { viewModel.toggleReminder(it) }
                    )
                }
            }
        } // inner Row

        // ── "Live now" notification banner (radio-app style) ──────────────
        val toastMsg by viewModel.premiumGateMessage.collectAsState()
        // As a later child of the outer Box, the toast draws above the sidebar and content.
        app.backtotop.PremiumGateToast(message = toastMsg, onDismiss = { viewModel.dismissPremiumGate() })

        // Declared last in the Box so the banner draws above everything else, centred 12dp below
        // the top edge.
        if (liveNowEntry != null) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 12.dp)
                    .background(Color(0xFF1A1A2E), RoundedCornerShape(10.dp))
                    .border(1.dp, Color(0xFFFF4B4B).copy(alpha = 0.6f), RoundedCornerShape(10.dp))
                    .focusRequester(bannerFr)
                    .onKeyEvent { keyEvent ->
                        if (keyEvent.type == KeyEventType.KeyDown) {
                            // Only KeyDown is handled. Enter or centre opens the event and hides
                            // the banner; Down or Back only hides it; other keys pass through
                            // unconsumed.
                            when (keyEvent.key) {
                                Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> {
                                    viewModel.onEventTapped(liveNowEntry); viewModel.dismissReminderBanner()
                                    true
                                }
                                Key.DirectionDown, Key.Back -> {
                                    viewModel.dismissReminderBanner(); true
                                }
                                else -> false
                            }
                        } else false
                    }
                    .clickable {
                        // A click follows the same path as Enter: it opens the event's channel
                        // picker, then dismisses the banner.
                        viewModel.onEventTapped(liveNowEntry); viewModel.dismissReminderBanner()
                    }
                    .padding(horizontal = 20.dp, vertical = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Red dot — LIVE indicator
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .background(Color(0xFFFF4B4B), CircleShape)
                    )
                    // The message is built from the event's home and away team names. The close
                    // icon after it has no click handler of its own.
                    Text(
                        text = "${liveNowEntry.homeTeam} vs ${liveNowEntry.awayTeam} is starting now!",
                        color = AppColors.textPrimary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Icon(
                        imageVector = Icons.Rounded.Close,
                        contentDescription = "Dismiss",
                        modifier = Modifier.size(16.dp),
                        tint = AppColors.textSecondary
                    )
                }
            }
        }
    }
}
