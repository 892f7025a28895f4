/*
 * Renders a TV sports schedule screen in Compose: a header with a refresh pill and four day-filter
 * pills, an optional row of league tabs, and a lazy list split into live, upcoming and finished
 * sections. ScheduleContent derives the league list from the events it receives, keeps the chosen
 * league in its own state and filters each section by it. The day filter, the expanded sections
 * and the reminders belong to the caller and change only through its callbacks. Each pill or tab
 * keeps its own focus flag to pick its colors. Each also handles D-pad key-downs itself, moving
 * focus through a focus manager read during composition.
 */
package ui.sports

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.almenix.tv.data.models.SportEvent
import app.backtotop.TvEmptyState
import theme.AppColors

// ── Day filter pill ────────────────────────────────────────────────────────────

@Composable
private fun DayFilterPill(label: String, selected: Boolean, onClick: () -> Unit) {
    // Set by onFocusChanged below, and together with selected it decides which background, border
    // and text style the pill shows.
    var isFocused by remember { mutableStateOf(false) }
    // Read during composition so the key handler lambda, which runs outside composition, can still
    // move focus.
    val focusManager = LocalFocusManager.current
    // Background cases in order: focused and selected gives a solid TextPrimary fill, selected
    // alone gives the accent at 85% alpha, focused alone gives white at 14%, and otherwise white
    // at 6%. onFocusChanged and onKeyEvent sit ahead of focusable() so they observe that focus
    // target.
    Box(
        modifier = Modifier
            .height(32.dp)
            .background(
                if (isFocused && selected) AppColors.TextPrimary
                else if (selected) AppColors.accent().copy(alpha = 0.85f)
                else if (isFocused) Color.White.copy(alpha = 0.14f)
                else Color.White.copy(alpha = 0.06f),
                RoundedCornerShape(16.dp)
            )
            .border(
                if (isFocused) 1.5.dp else 0.dp,
                if (isFocused) AppColors.TextPrimary.copy(alpha = 0.6f) else Color.Transparent,
                RoundedCornerShape(16.dp)
            )
            .onFocusChanged { isFocused = it.isFocused }
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Only key-down events reach here; key-up returns false above and is never
                // consumed.
                when (event.key) {
                    // Select and Enter run the same callback as a click and consume the event.
                    Key.DirectionCenter, Key.Enter -> { onClick(); true }
                    // moveFocus returns whether focus actually moved, so the key is consumed only
                    // when a move happened; Left and Right fall to else and are left unconsumed.
                    Key.DirectionUp   -> focusManager.moveFocus(FocusDirection.Up)
                    Key.DirectionDown -> focusManager.moveFocus(FocusDirection.Down)
                    else -> false
                }
            }
            .focusable()
            .clickable { onClick() }
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center
    ) {
        // Text is bold whenever the pill is selected or focused, and switches to Background color
        // only in the focused-and-selected case, where the fill is TextPrimary.
        Text(label,
            color    = if (isFocused && selected) AppColors.Background else if (isFocused || selected) AppColors.TextPrimary else AppColors.TextSecondary,
            fontSize = 12.sp,
            fontWeight = if (selected || isFocused) FontWeight.Bold else FontWeight.Normal)
    }
}

// ── League group header ────────────────────────────────────────────────────────

@Composable
private fun LeagueGroupHeader(leagueName: String, leagueLogoUrl: String?) {
    // Draws a league heading: an optional logo, the upper-cased name cut to one line, then a
    // hairline rule.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 16.dp, top = 16.dp, bottom = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null, empty or whitespace-only URL skips the image rather than trying to load it.
        if (!leagueLogoUrl.isNullOrBlank()) {
            AsyncImage(model = leagueLogoUrl, contentDescription = null,
                modifier = Modifier.size(18.dp))
        }
        Text(leagueName.uppercase(),
            color      = Color.White.copy(alpha = 0.5f),
            fontSize   = 11.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = 1.2.sp,
            maxLines   = 1,
            overflow   = TextOverflow.Ellipsis)
        // weight(1f) gives this 1dp rule all the width left after the logo and name.
        Box(Modifier.weight(1f).height(1.dp).background(Color.White.copy(alpha = 0.06f)))
    }
}

// ── League tab row ─────────────────────────────────────────────────────────────

@Composable
private fun LeagueTabRow(
    leagues: List<String>,
    selectedLeague: String?,
    allEvents: List<SportEvent>,
    onSelect: (String?) -> Unit
) {
    // Same color value as the "Hub" title; it fills the selected tab and outlines the focused one.
    val accent = Color(0xFF00E676)
    val focusManager = LocalFocusManager.current
    // Attached only to the item at index 0, the "ALL" tab, so the row can name it as a focus
    // target.
    val firstTabFocus = remember { FocusRequester() }
    // focusGroup treats the tabs as one unit for traversal, and the down property set here names
    // the ALL tab as the Down target.
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .focusGroup()
            .focusProperties { down = firstTabFocus }
            .background(Color.White.copy(alpha = 0.02f))
            .padding(horizontal = 20.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // A null key stands for the "ALL" tab
        val tabs = listOf<String?>(null) + leagues
        // tabs always holds one more entry than leagues, so the ALL tab is present even when
        // leagues is empty.
        itemsIndexed(tabs) { index, league ->
            val isSelected = selectedLeague == league
            // Counts cover every event in allEvents whatever its status; e.g. 10 events with 4 in
            // league "A" label the tabs "ALL (10)" and "A (4)".
            val eventCount = if (league == null) allEvents.size else allEvents.count { it.league == league }
            // Remembered inside each item, so every tab tracks its own focus.
            var isFocused by remember { mutableStateOf(false) }
            Box(
                modifier = Modifier
                    .height(32.dp)
                    .background(if (isSelected) accent else Color.White.copy(alpha = 0.06f), RoundedCornerShape(16.dp))
                    .border(
                        if (isFocused) 1.5.dp else 0.dp,
                        if (isFocused) accent else Color.Transparent,
                        RoundedCornerShape(16.dp)
                    )
                    .then(if (index == 0) Modifier.focusRequester(firstTabFocus) else Modifier)
                    .onFocusChanged { isFocused = it.isFocused }
                    .onKeyEvent { event ->
                        if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                        // Key-down only: Select or Enter picks this tab and consumes the event,
                        // while Up or Down consume it only if focus moved.
                        when (event.key) {
                            // Passes null for the ALL tab, which the caller treats as no league
                            // filter.
                            Key.DirectionCenter, Key.Enter -> { onSelect(league); true }
                            Key.DirectionUp   -> focusManager.moveFocus(FocusDirection.Up)
                            Key.DirectionDown -> focusManager.moveFocus(FocusDirection.Down)
                            else -> false
                        }
                    }
                    .focusable()
                    .clickable { onSelect(league) }
                    .padding(horizontal = 14.dp),
                contentAlignment = Alignment.Center
            ) {
                // The null key is shown as "ALL".
                Text("${league ?: "ALL"} ($eventCount)", color = if (isSelected) Color.White else AppColors.TextSecondary,
                    fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
    // A full-width 1dp divider emitted after the row, so it lands in the caller's column beneath
    // the tabs.
    Box(Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(alpha = 0.05f)))
}

// ── Refresh button ─────────────────────────────────────────────────────────────

@Composable
private fun RefreshPill(onClick: () -> Unit) {
    // Only focus changes this pill's look; it has no selected state.
    var isFocused    by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    val background   = if (isFocused) Color.White.copy(alpha = 0.14f) else Color.White.copy(alpha = 0.06f)
    val borderWidth  = if (isFocused) 1.5.dp                         else 0.dp
    val borderColor  = if (isFocused) AppColors.TextPrimary.copy(alpha = 0.6f)  else Color.Transparent
    val textColor    = if (isFocused) AppColors.TextPrimary                  else AppColors.TextSecondary
    val textWeight   = if (isFocused) FontWeight.Bold               else FontWeight.Normal

    Box(
        modifier = Modifier
            .height(32.dp)
            .background(background, RoundedCornerShape(16.dp))
            .border(borderWidth, borderColor, RoundedCornerShape(16.dp))
            .onFocusChanged { isFocused = it.isFocused }
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // This handler moves focus Down, Left and Right; Up is not listed, so it returns
                // false and stays available to outer handlers.
                when (event.key) {
                    Key.DirectionCenter, Key.Enter -> { onClick(); true }
                    Key.DirectionDown  -> focusManager.moveFocus(FocusDirection.Down)
                    Key.DirectionLeft  -> focusManager.moveFocus(FocusDirection.Left)
                    Key.DirectionRight -> focusManager.moveFocus(FocusDirection.Right)
                    else -> false
                }
            }
            .focusable()
            .clickable { onClick() }
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center
    ) {
        Text("\u21bb Refresh", color = textColor, fontSize = 12.sp, fontWeight = textWeight)
    }
}

// ── Main scrollable content ────────────────────────────────────────────────────

@Composable
fun ScheduleContent(
    events:          List<SportEvent>,
    allEvents:       List<SportEvent>,
    expandedLeagues: Set<String>,
    dayFilter:       DayFilter,
    onDayFilter:     (DayFilter) -> Unit,
    onEventTapped:   (SportEvent) -> Unit,
    onToggleExpand:  (String?) -> Unit,
    onRefresh:       () -> Unit,
    reminders:       Set<String>,
    onToggleReminder: (String) -> Unit
) {
    val focusManager = LocalFocusManager.current
    var headerFocused by remember { mutableStateOf(false) }

    // Leagues that have live or upcoming events, soccer leagues first
    val leagues = remember(events) {
        // Only live or upcoming events contribute leagues, so a league whose events have all
        // finished gets no tab.
        val activeEvents = events.filter { it.isLive || it.isUpcoming }
        // The substring match is case-sensitive, and a league counts as soccer if any active event
        // in it has such a sport.
        val soccerLeagues = activeEvents
            .filter { it.sport.contains("soccer") }
            .map { it.league }
            .toSet()
        val leaguePriority: (String) -> Int = { league -> if (league in soccerLeagues) 0 else 1 }
        // sortedBy is stable, so first-seen order is kept within each group; e.g. active events in
        // leagues [B, A, B, C], with A and C soccer, give distinct [B, A, C] and sorted [A, C, B].
        // Blank league names get no tab.
        activeEvents
            .map { it.league }
            .distinct()
            .filter { it.isNotBlank() }
            .sortedBy(leaguePriority)
    }
    // Keyed on leagues, so any change to that list, compared by equality, resets the choice to
    // null (ALL). The selection is set only from the tab row, so with fewer than two leagues no
    // league filter is ever applied.
    var selectedLeague by remember(leagues) {
        mutableStateOf<String?>(null)
    }

    // Each section is recomputed only when events or the selected league changes; a null selection
    // leaves the section unfiltered.
    val live = remember(events, selectedLeague) {
        val liveEvents = events.filter { it.isLive }
        if (selectedLeague != null) liveEvents.filter { it.league == selectedLeague } else liveEvents
    }
    val upcoming = remember(events, selectedLeague) {
        val upcomingEvents = events.filter { it.isUpcoming }
        if (selectedLeague != null) upcomingEvents.filter { it.league == selectedLeague } else upcomingEvents
    }
    val finished = remember(events, selectedLeague) {
        val finishedEvents = events.filter { it.isFinished }
        if (selectedLeague != null) finishedEvents.filter { it.league == selectedLeague } else finishedEvents
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // ── Sticky header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 16.dp, top = 16.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the title take the spare width and pushes the pill group to the end
            // of the header.
            Row(
                Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Sports", color = AppColors.TextPrimary,
                    fontSize = 22.sp, fontWeight = FontWeight.Black)
                Text("Hub", color = Color(0xFF00E676), fontSize = 22.sp, fontWeight = FontWeight.Black)
            }
            // focusGroup keeps the refresh and day pills together for focus traversal;
            // RefreshPill's Left and Right moves travel along this row.
            Row(
                modifier = Modifier.focusGroup(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                RefreshPill(onClick = onRefresh)
                // Exactly one day pill is marked selected, the one equal to dayFilter; a tap only
                // reports the value to onDayFilter.
                DayFilterPill(
                    "All",
                    dayFilter == DayFilter.ALL
                ) { onDayFilter(DayFilter.ALL) }
                DayFilterPill(
                    "Today",
                    dayFilter == DayFilter.TODAY
                ) { onDayFilter(DayFilter.TODAY) }
                DayFilterPill(
                    "Tomorrow",
                    dayFilter == DayFilter.TOMORROW
                ) { onDayFilter(DayFilter.TOMORROW) }
                DayFilterPill(
                    "Day After",
                    dayFilter == DayFilter.DAY_AFTER
                ) { onDayFilter(DayFilter.DAY_AFTER) }
            }
        }

        // ── EPG hint
        Text("Streams are matched from your provider's EPG and channel names",
            modifier = Modifier.padding(start = 20.dp, bottom = 6.dp),
            color    = AppColors.TextSecondary.copy(alpha = 0.45f), fontSize = 10.sp)

        // ── League tab row
        if (leagues.size >= 2) {
            // Tab counts are taken from events, the same list the sections are filtered from.
            LeagueTabRow(leagues,
                selectedLeague = selectedLeague,
                allEvents      = events,
                onSelect       = { selectedLeague = it })
        }

        // ── Content
        if (events.isEmpty()) {
            // The empty state depends on events alone, not on the three filtered sections.
            TvEmptyState("No events match your filter.\nTry \"All Days\" or a different sport.")
        } else {
            // Keeps the scroll position across recompositions while the list branch stays shown.
            val listState        = rememberLazyListState()
            val contentFocusReq  = remember { FocusRequester() }

            LazyColumn(
                modifier            = Modifier.fillMaxSize(),
                state               = listState,
                contentPadding      = PaddingValues(bottom = 24.dp)
            ) {
                // LIVE NOW
                if (live.isNotEmpty()) {
                    // The header count is the full section size.
                    item { SportsSectionHeader("LIVE NOW", live.size, AppColors.live) }
                    // Item keys are event ids; Compose requires keys to be unique across the whole
                    // LazyColumn, so an id must not appear in two sections at once.
                    items(live.size, key = { i -> live[i].id }) { i ->
                        val e      = live[i]
                        val isLast = i == live.size - 1
                        // The reminder flag and the toggle both use the event id; tapping the card
                        // hands the event to onEventTapped.
                        EventCard(e, reminderSet = e.id in reminders, onReminderClick = { onToggleReminder(e.id) }, onCardClick = { onEventTapped(e) })
                    }
                }

                // UPCOMING
                if (upcoming.isNotEmpty()) {
                    // "UPCOMING" is a key in the caller-owned expandedLeagues set, and the same
                    // string goes to onToggleExpand so the caller can flip it.
                    val isExpanded = "UPCOMING" in expandedLeagues
                    item {
                        // The header shows the full upcoming count even while collapsed; e.g. 7
                        // upcoming events show "7" but only three cards until expanded.
                        SectionHeaderWithSeeAll("UPCOMING", upcoming.size, AppColors.upcoming, isExpanded) {
                            onToggleExpand("UPCOMING")
                        }
                    }
                    // Collapsed, the section lists its first three events; See All lists them all
                    val shown = if (isExpanded) upcoming else upcoming.take(3)
                    // take(3) returns the whole list when it holds three or fewer events, so short
                    // sections look the same either way.
                    items(shown.size, key = { i -> shown[i].id }) { i ->
                        val e      = shown[i]
                        val isLast = i == shown.size - 1
                        EventCard(e, reminderSet = e.id in reminders, onReminderClick = { onToggleReminder(e.id) }, onCardClick = { onEventTapped(e) })
                    }
                }

                // FINISHED
                if (finished.isNotEmpty()) {
                    // Finished events use the plain header with no expand control, so all of them
                    // are listed.
                    item { SportsSectionHeader("FINISHED", finished.size, AppColors.TextSecondary) }
                    items(finished.size, key = { i -> finished[i].id }) { i ->
                        val e      = finished[i]
                        val isLast = i == finished.size - 1
                        EventCard(e, reminderSet = e.id in reminders, onReminderClick = { onToggleReminder(e.id) }, onCardClick = { onEventTapped(e) })
                    }
                }
            }
        }
    }
}

// ── Section header with inline "See All" pill ──────────────────────────────────

@Composable
private fun SectionHeaderWithSeeAll(
    title: String,
    count: Int,
    color: Color,
    expanded: Boolean,
    onSeeAll: () -> Unit
) {
    // Read during composition for use by the See All pill's key handler.
    val focusManager = LocalFocusManager.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 16.dp, top = 18.dp, bottom = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment     = Alignment.CenterVertically
    ) {
        // A 4dp bar in the section color marks the start, followed by the title, a count badge and
        // a rule.
        Box(Modifier.width(4.dp).height(20.dp).background(color, RoundedCornerShape(2.dp)))
        Text(title, color = color, fontSize = 16.sp,
            fontWeight = FontWeight.ExtraBold, letterSpacing = 1.5.sp)
        Box(
            modifier = Modifier
                .background(color.copy(alpha = 0.15f), RoundedCornerShape(10.dp))
                .padding(horizontal = 7.dp, vertical = 2.dp)
        ) {
            // The badge sits on the section color at 15% alpha.
            Text("$count", color = color, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
        // weight(1f) stretches the rule so the See All pill sits at the end of the row.
        Box(Modifier.weight(1f).height(1.dp).background(Color.White.copy(alpha = 0.06f)))
        // Declared inside the row, so only the See All pill reads it.
        var isFocused by remember { mutableStateOf(false) }
        // Focus turns the pill into a solid TextPrimary fill with Background-colored text.
        Box(
            modifier = Modifier
                .background(
                    if (isFocused) AppColors.TextPrimary else Color.White.copy(alpha = 0.08f),
                    RoundedCornerShape(12.dp)
                )
                .border(
                    if (isFocused) 1.5.dp else 0.dp,
                    if (isFocused) AppColors.TextPrimary else Color.Transparent,
                    RoundedCornerShape(12.dp)
                )
                .onFocusChanged { isFocused = it.isFocused }
                .onKeyEvent { event ->
                    if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                    // Key-down only: Select or Enter toggles through onSeeAll and consumes the
                    // event, while Up or Down consume it only if focus moved.
                    when (event.key) {
                        Key.DirectionCenter, Key.Enter -> { onSeeAll(); true }
                        Key.DirectionUp   -> focusManager.moveFocus(FocusDirection.Up)
                        Key.DirectionDown -> focusManager.moveFocus(FocusDirection.Down)
                        else -> false
                    }
                }
                .focusable()
                .clickable { onSeeAll() }
                .padding(horizontal = 12.dp, vertical = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            // The label names the action the next press takes: Collapse while expanded, See All
            // while collapsed.
            Text(if (expanded) "\u25be Collapse" else "See All \u25b8",
                color = if (isFocused) AppColors.Background else AppColors.TextSecondary,
                fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
    }
}

// ── Generic section header (used by Live / Finished) ──────────────────────────

@Composable
private fun SportsSectionHeader(title: String, count: Int, color: Color) {
    // Same bar, title, badge and rule layout as SectionHeaderWithSeeAll, without the toggle pill,
    // so nothing here is focusable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 16.dp, top = 18.dp, bottom = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment     = Alignment.CenterVertically
    ) {
        Box(Modifier.width(4.dp).height(20.dp).background(color, RoundedCornerShape(2.dp)))
        Text(title, color = color, fontSize = 16.sp,
            fontWeight = FontWeight.ExtraBold, letterSpacing = 1.5.sp)
        Box(
            modifier = Modifier
                .background(color.copy(alpha = 0.15f), RoundedCornerShape(10.dp))
                .padding(horizontal = 7.dp, vertical = 2.dp)
        ) {
            Text("$count", color = color, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
        // The rule takes all the remaining width and ends the row.
        Box(Modifier.weight(1f).height(1.dp).background(Color.White.copy(alpha = 0.06f)))
    }
}
