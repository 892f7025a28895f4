/*
 * Renders the TV home screen from HomeViewModel state: a spinner while the first load has produced
 * nothing, then a vertical list holding a spotlight banner, an optional trial notice, the library
 * section and horizontal poster rails. HomeScreen collects the view model's state flows as Compose
 * state, starts refreshes and passes clicks on to caller callbacks or view model calls. PosterRail
 * draws one titled row of PosterCards and sends focus that enters the row to its first card. The
 * screen itself holds only the spotlight index and the channel whose options dialog is open.
 */
package app.home

import app.backtotop.PosterCard
import app.backtotop.SectionHeader
import app.backtotop.SectionHeaderWithSeeAll
import theme.AppColors
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.almenix.tv.ui.home.HomeViewModel
import com.almenix.tv.data.models.Channel
import app.epg.ChannelViewState
import app.epg.Tier
import androidx.compose.ui.ExperimentalComposeUiApi

// ── Sub-components ────────────────────────────────────────────────────────────

// ── Loading skeleton ──────────────────────────────────────────────────────────
@Composable
private fun HomeLoadingSkeleton() {
    Box(
        modifier         = Modifier.fillMaxSize().background(AppColors.background()),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator(
                modifier    = Modifier.size(36.dp),
                color       = AppColors.primary(),
                strokeWidth = 3.dp,
            )
            Spacer(Modifier.height(12.dp))
            Text(
                "Loading...",
                color         = AppColors.textSecondary.copy(alpha = 0.5f),
                fontSize      = 13.sp,
                fontWeight    = FontWeight.Normal,
            )
        }
    }
}

// ── Full home screen ──────────────────────────────────────────────────────────
@Composable
fun HomeScreen(
    active:          Boolean,
    selectedIndex:   Int,
    onChannelSelected: (Channel) -> Unit,
    onMovieSelected:   (Channel) -> Unit,
    onShowDetail:      (Channel) -> Unit,
    onLiveClick:       (Channel, List<Channel>) -> Unit,
    onSeeAll:          ((String, List<Channel>) -> Unit)?,
    onFocusLost:       (Int) -> Unit,
    onFavoriteToggle:  (Channel, Boolean) -> Unit,
    model:             HomeViewModel = viewModel(),
    requester:         FocusRequester? = null,
) {
    // Because this return comes before any remember or effect, an inactive screen keeps no
    // remembered state, so becoming active again resets the spotlight index, closes the dialog and
    // reruns the refresh effect.
    if (!active) return
    // As on the kids home, each showing refreshes: a full load until there is a spotlight (channels
    // imported since start), then continue watching only.
    LaunchedEffect(Unit) { model.refresh() }

    val state by model.state.collectAsState()
    // A requester from the caller lets the parent move focus into the list; without one, a
    // remembered local requester is used and survives recomposition.
    val actualRequester = requester ?: remember { FocusRequester() }
    var infoMessage by remember { mutableStateOf<Channel?>(null) }

    // ── Trial banner ────────────────────────────────────────────────────────
    val premiumManager = model.premiumManager
    // Collecting the plan subscribes this composable to tier changes, so the trial values below
    // are recomputed when the plan changes even though they read plan.value.
    val premiumState by premiumManager.plan.collectAsState()
    // Days left is 7 minus the whole days since first_install_ms, floored at 0. For example, an
    // install 2.5 days ago gives 7 - 2 = 5. A missing timestamp (0) counts as a fresh 7-day trial.
    val trialDaysLeft: Int = if (premiumManager.plan.value != Tier.PREMIUM) {
        val p = premiumManager.prefs
        val firstTs = p.getLong("first_install_ms", 0L)
        if (firstTs == 0L) 7
        else (7 - ((System.currentTimeMillis() - firstTs) / 86_400_000L).toInt()).coerceAtLeast(0)
    } else 0
    // Branch order matters: PREMIUM and EXPIRED win over the day count, then the thresholds run
    // from the smallest. 0 or 1 days gives the last-day text, 3 gives "3 days left — upgrade
    // now…", 5 gives the softer notice, and 6 or 7 show nothing.
    val trialMessage = when {
        premiumManager.plan.value == Tier.PREMIUM -> ""
        premiumManager.plan.value == Tier.EXPIRED ->
            "Free trial ended — upgrade to unlock all features"
        trialDaysLeft <= 1 -> "Last day of free trial — upgrade now to keep all features"
        trialDaysLeft <= 3 -> "$trialDaysLeft days left — upgrade now to keep all features"
        trialDaysLeft <= 5 -> "$trialDaysLeft days left on your free trial"
        else               -> ""
    }

    // active is always true at this point because of the early return, so in practice this reruns
    // each time selectedIndex changes.
    LaunchedEffect(active, selectedIndex) {
        model.onCwPrefsChanged(active)
    }

    // Spotlight index, kept within the spotlight list
    var spotlightIdx by remember { mutableIntStateOf(0) }
    // Keyed on size, so when the spotlight list shrinks below the current index (index 4 with 3
    // items, say), the index drops back to 0 and the banner never gets a position past the end.
    LaunchedEffect(state.spotlight.size) {
        if (spotlightIdx >= state.spotlight.size) spotlightIdx = 0
    }

    val isEmpty = state.spotlight.isEmpty() &&
                  state.continueWatching.isEmpty() &&
                  state.liveNow.isEmpty() &&
                  state.recentlyAdded.isEmpty() &&
                  state.favorites.isEmpty() &&
                  state.watchLater.isEmpty()

    // The spinner shows only while loading and every section is empty. Once any section holds
    // data, later refreshes leave the content on screen.
    if (state.isLoading && isEmpty) {
        HomeLoadingSkeleton()
        return
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().background(AppColors.background()).focusRequester(actualRequester),
            contentPadding = PaddingValues(
                top    = 16.dp,
                bottom = 40.dp,
            ),
        ) {
            // The index and its setter are hoisted here, so paging inside the banner updates
            // spotlightIdx and the value outlives the banner item being recycled.
            if (state.spotlight.isNotEmpty()) item { SpotlightBanner(state.spotlight, spotlightIdx, { spotlightIdx = it }, onMovieSelected, onShowDetail, actualRequester, state.tmdbData) }
            if (trialMessage.isNotEmpty()) item { Text(trialMessage, color = AppColors.textSecondary, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp)) }
            // Unlike the rails, the library section is added even when all three of its lists are
            // empty. Favorite and watch-later toggles go to model.userLists by stream URL, and one
            // callback opens the options dialog by setting infoMessage.
            item { MyLibrarySection(state.continueWatching, state.favorites, state.watchLater, state.tmdbData, onChannelSelected, { _, _ -> }, { infoMessage = it.channel }, onShowDetail, onChannelSelected, { model.clearProgress(it.channel) }, { model.userLists.toggleFavorite(it.streamUrl) }, { model.userLists.toggleWatchLater(it.streamUrl) }, { t, l -> onSeeAll?.invoke(t, l) }) }
            // A Live Now click passes the whole live list along with the clicked channel. A See
            // All action exists only when onSeeAll is non-null, otherwise PosterRail falls back to
            // the plain header.
            if (state.liveNow.isNotEmpty()) item { PosterRail("Live Now", state.liveNow, state.tmdbData, { onLiveClick(it, state.liveNow) }, onSeeAll?.let { { it("Live Now", state.liveNow) } }) }
            if (state.recentlyAdded.isNotEmpty()) item { PosterRail(state.recentlyAddedLabel, state.recentlyAdded, state.tmdbData, onMovieSelected, onSeeAll?.let { { it(state.recentlyAddedLabel, state.recentlyAdded) } }) }
        }

        // The dialog shows while infoMessage is set. Each action clears it so the dialog closes,
        // and resume plays the channel as a one-item list.
        infoMessage?.let { channel ->
            LibraryItemOptionsDialog(
                channel, "Continue Watching",
                { infoMessage = null; onLiveClick(channel, listOf(channel)) },
                { infoMessage = null; model.selectChannel(channel); onShowDetail(channel) },
                { model.clearProgress(channel); infoMessage = null },
                { infoMessage = null }, "Resume",
            )
        }
    }
}

// ── PosterRail ───────────────────────────────────────────────────────────────
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun PosterRail(
    title:            String,
    channels:         List<Channel>,
    tmdbData:         Map<Int, Any?>,
    onChannelSelected: (Channel) -> Unit,
    onSeeAll:         (() -> Unit)?,
) {
    if (onSeeAll != null) SectionHeaderWithSeeAll(

        title    = title,
        onSeeAll = onSeeAll,
        modifier = Modifier.padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 4.dp),
    ) else SectionHeader(
        title    = title,
        modifier = Modifier.padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 4.dp),
    )

  val firstCardFocusRequester = remember { androidx.compose.ui.focus.FocusRequester() }
  // focusGroup with an enter override sends D-pad focus entering the row to the first card, not to
  // the card nearest the previous focus.
  LazyRow(modifier = Modifier.focusGroup().focusProperties { enter = { firstCardFocusRequester } },
        contentPadding        = PaddingValues(horizontal = 24.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Channel ids are the item keys, so they must be unique within the list, because LazyRow
        // rejects duplicate keys.
        itemsIndexed(channels, key = { _, it -> it.id }) { idx, channel ->
            val tmdb = tmdbData[channel.id] as? ChannelViewState
            // A missing or non-ChannelViewState entry in tmdbData gives a null view state. Only
            // index 0 carries the requester that the row's enter rule points to.
            PosterCard(
                channel    = channel,
                viewState  = tmdb,
                onClick    = { onChannelSelected(channel) },
                modifier   = if (idx == 0) Modifier.focusRequester(firstCardFocusRequester) else Modifier,
            )
        }
    }
    Spacer(Modifier.height(4.dp))
}
