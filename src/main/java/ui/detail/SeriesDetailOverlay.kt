/*
 * Shows a full-screen detail view for one series: a fixed-width left panel with poster, metadata
 * and favorite, watch-later and back buttons, and a right panel listing the episodes of one season
 * at a time. SeriesDetailOverlay holds the selected season as an index into the key list of
 * detailState.seasons, turns it into a season number and shows only that season's episodes.
 * SeasonHeader receives the index and reports clicks as season numbers, which the overlay maps
 * back to an index. Focus goes to the overlay when it opens, then to the first episode after a
 * short delay each time the episode list changes.
 */
package ui.detail

import icons.Saved
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.almenix.tv.data.models.Channel
import icons.Saved
import androidx.compose.material.icons.rounded.WatchLater
import coil.compose.AsyncImage
import kotlinx.coroutines.delay
import app.backtotop.TvLoadingIndicator
import theme.AppColors
import util.cleanChannelName
import androidx.compose.material3.Text

/**
 * Full-screen Series Detail Overlay
 * Left panel: poster, info and action buttons
 * Right panel: season header + episode list
 */
@Composable
fun SeriesDetailOverlay(
    channel: Channel,
    episodes: List<Channel>,
    isLoading: Boolean,
    detailState: DetailState,
    onPlayEpisode: (Channel) -> Unit,
    onEpisodeFocused: (Channel) -> Unit,
    onDismiss: () -> Unit,
    onSeasonSelected: (Int) -> Unit,
    isFavorite: Boolean,
    isWatchLater: Boolean,
    onFavoriteClick: () -> Unit,
    onWatchLaterClick: () -> Unit
) {
    // May be null; every value read from it below either falls back to a channel field or is
    // hidden when it is null.
    val tmdb = detailState.tmdb

    // Episodes grouped by season number
    val groupedSeasons = detailState.seasons
    // selectedSeason indexes this list and is not itself a season number; with keys [1, 2, 5],
    // index 2 selects season 5, in the map's iteration order.
    val seasonKeys = groupedSeasons.keys.toList()
    // Starts at 0, so the first key in the map is shown when the overlay opens.
    var selectedSeason by remember { mutableIntStateOf(0) }

    // Focus target of the whole overlay
    val overlayFocusReq = remember { FocusRequester() }

    // Focus target of the first episode
    val initialEpisodeReq = remember { FocusRequester() }
    // Shared by the list and by the season-change effect, which scrolls it back to the top.
    val episodeListState = rememberLazyListState()

    // getOrElse covers an empty seasons map or an index past the end of the list by using season
    // number 0.
    val activeSeasonNum = seasonKeys.getOrElse(selectedSeason) { 0 }
    // When no group exists for that number, for example an empty map giving 0, the full unfiltered
    // episodes list is shown.
    val filteredEpisodes = groupedSeasons[activeSeasonNum] ?: episodes

    // Focus the overlay when it opens
    LaunchedEffect(Unit) {
        // requestFocus throws if the requester is not yet attached to a node; the exception is
        // swallowed so opening the overlay never fails on it.
        try { overlayFocusReq.requestFocus() } catch (e: Exception) {}
    }

    // Focus the first episode when the episode list changes
    LaunchedEffect(episodes) {
        // Keyed on the list, so a newly loaded or replaced list moves focus again, and an empty
        // list leaves focus on the overlay.
        if (episodes.isNotEmpty()) {
            // Gives the LazyColumn time to compose its first item, whose modifier carries
            // initialEpisodeReq; the item is only composed once loading ends and the list is
            // non-empty.
            delay(150)
            try { initialEpisodeReq.requestFocus() } catch (e: Exception) {}
        }
    }

    // Also runs on first composition; after that it runs on every change of season number, so a
    // newly chosen season starts at its first episode.
    LaunchedEffect(activeSeasonNum) {
        episodeListState.animateScrollToItem(0)
    }

    // Report the active season once the series info is known
    val tmdbId = tmdb?.id
    // Keyed on both values, so it fires when series info first arrives and again on each season
    // change; the isNotEmpty guard stops the fallback number 0 from being reported when there are
    // no seasons.
    LaunchedEffect(tmdbId, activeSeasonNum) {
        if (tmdbId != null && seasonKeys.isNotEmpty()) onSeasonSelected(activeSeasonNum)
    }

    // Handles back through the activity's back dispatcher; the key handlers on the Box below
    // handle a Back key event sent to the focused overlay, and both routes call the same
    // onDismiss.
    BackHandler { onDismiss() }

    // The requester comes before focusable so it targets this node, and onExit with
    // cancelFocusChange stops focus from moving out of the overlay. onKeyEvent returns true for
    // any Back event that reaches it, so the matching KeyUp is consumed here and does not travel
    // further up.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(overlayFocusReq)
            .focusProperties { onExit = { cancelFocusChange() } }
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && event.key == Key.Back) {
                    // Dismisses only on KeyDown, so one press dismisses once, and returning true
                    // stops the child handlers from seeing it.
                    onDismiss()
                    true
                } else {
                    // Every other key passes through, so episode and season handlers still receive
                    // directional and Enter keys.
                    false
                }
            }
            .onKeyEvent { event -> event.key == Key.Back }
            .focusable()
    ) {
        // Backdrop
        val bgUrl = tmdb?.backdropUrl ?: channel.logoUrl
        // isNullOrBlank covers both a null and an empty URL from either source, in which case no
        // backdrop is drawn.
        if (!bgUrl.isNullOrBlank()) {
            // Drawn at 20% opacity so the scrim and the panel above it stay readable.
            AsyncImage(
                model = bgUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize().alpha(0.20f),
                contentScale = ContentScale.Crop
            )
        }
        
        // A scrim over the backdrop that darkens from 70% black at the top to 95% at the bottom.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0f to Color.Black.copy(alpha = 0.7f),
                        1f to Color.Black.copy(alpha = 0.95f)
                    )
                )
        )

        // Centered card covering 94% of the width and 96% of the height; clip comes last so
        // children are cut to the rounded corners.
        Row(
            modifier = Modifier
                .fillMaxWidth(0.94f)
                .fillMaxHeight(0.96f)
                .align(Alignment.Center)
                .background(Color(0xFF0F0F18).copy(alpha = 0.96f), RoundedCornerShape(20.dp))
                .border(1.dp, Color.White.copy(alpha = 0.06f), RoundedCornerShape(20.dp))
                .clip(RoundedCornerShape(20.dp))
        ) {
            // ─── LEFT: Poster + Info ─────────────────────────────────────
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(270.dp)
                    .background(Color.Black.copy(alpha = 0.4f))
            ) {
                // Poster/Logo
                val posterUrl = tmdb?.posterUrl ?: channel.logoUrl
                // A fixed 300dp poster area; the fade box below is drawn on top of either the
                // image or the initials.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(300.dp)
                        .background(Color(0xFF1A1A2E)),
                    contentAlignment = Alignment.Center
                ) {
                    // Without a poster or logo URL, the first two characters of the cleaned name
                    // are shown in upper case; a cleaned name of "Dark" gives "DA".
                    if (!posterUrl.isNullOrBlank()) {
                        AsyncImage(
                            model = posterUrl,
                            contentDescription = channel.name,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        Text(
                            text = cleanChannelName(channel.name).take(2).uppercase(),
                            color = AppColors.textPrimary.copy(alpha = 0.4f),
                            fontSize = 44.sp,
                            fontWeight = FontWeight.Black
                        )
                    }

                    // Fade the poster into the panel
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(60.dp)
                            .align(Alignment.BottomCenter)
                            .background(
                                Brush.verticalGradient(
                                    listOf(
                                        Color.Transparent,
                                        Color(0xFF0F0F18).copy(alpha = 0.96f)
                                    )
                                )
                            )
                    )
                }

                // Metadata Info Block
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(horizontal = 16.dp, vertical = 14.dp),
                    verticalArrangement = Arrangement.SpaceBetween
                ) {
                    // Upper metadata group; the parent's SpaceBetween pushes the action button row
                    // to the bottom of the panel.
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            // Series label
                            Box(
                                modifier = Modifier
                                    .background(Color(0xFFCE93D8).copy(alpha = 0.85f), RoundedCornerShape(4.dp))
                                    .padding(horizontal = 8.dp, vertical = 3.dp)
                            ) {
                                Text(
                                    "SERIES",
                                    color = Color.Black,
                                    fontSize = 9.sp,
                                    fontWeight = FontWeight.Black,
                                    letterSpacing = 0.8.sp
                                )
                            }

                            // The rating badge only appears when series info exists and the rating
                            // is above zero.
                            if (tmdb != null && tmdb.rating > 0.0) {
                                Box(
                                    modifier = Modifier
                                        .background(AppColors.rating.copy(alpha = 0.15f), RoundedCornerShape(4.dp))
                                        .padding(horizontal = 6.dp, vertical = 3.dp)
                                ) {
                                    // String.format uses the default locale, so a rating of 7.86
                                    // shows as "7.9" or as "7,9" depending on the device.
                                    val rating = String.format("%.1f", tmdb.rating)
                                    Text(text = "★ $rating", color = AppColors.rating, fontSize = 9.sp, fontWeight = FontWeight.Bold)
                                }
                            }
                        }

                        // Series Name
                        Text(
                            cleanChannelName(channel.name),
                            color = AppColors.textPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 20.sp,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )

                        // The let block returns Unit rather than null, so the run fallback below
                        // runs only when tmdb itself is null.
                        tmdb?.let { t ->
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(6.dp)
                            ) {
                                if (t.year.isNotBlank()) Text(text = t.year, color = AppColors.textSecondary, fontSize = 11.sp)
                                // Counted from the grouped season keys, not from the series info,
                                // so it matches the tabs shown on the right.
                                val seasonCount = seasonKeys.size
                                if (seasonCount > 0) {
                                    Text(
                                        text = "\u00b7",
                                        color = AppColors.textSecondary.copy(alpha = 0.4f),
                                        fontSize = 11.sp
                                    )
                                    // One season numbered above 1 is named by number: keys [3]
                                    // give "Season 3", [1] gives "1 season" and [1, 2] gives "2
                                    // seasons".
                                    if (seasonCount == 1 && seasonKeys.first() > 1) {
                                        Text(text = "Season ${seasonKeys.first()}", color = AppColors.textSecondary, fontSize = 11.sp)
                                    } else {
                                        Text(
                                            text = "$seasonCount season${if (seasonCount != 1) "s" else ""}",
                                            color = AppColors.textSecondary,
                                            fontSize = 11.sp
                                        )
                                    }
                                }
                            }
                            // The Row is skipped entirely when there are no genres, so no empty
                            // gap is left.
                            if (t.genres.isNotEmpty()) {
                                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                                    // Shows at most the first two genres, so long genre lists
                                    // never overflow the 270dp panel.
                                    t.genres.take(2).forEach { g ->
                                        Box(
                                            modifier = Modifier
                                                .background(Color.White.copy(alpha = 0.07f), RoundedCornerShape(4.dp))
                                                .padding(horizontal = 6.dp, vertical = 3.dp)
                                        ) {
                                            Text(text = g, color = AppColors.textSecondary, fontSize = 9.sp)
                                        }
                                    }
                                }
                            }
                            // Limited to three lines with an ellipsis so the action buttons keep
                            // their space.
                            if (t.overview.isNotBlank()) {
                                Text(
                                    text = t.overview,
                                    color = AppColors.textSecondary.copy(alpha = 0.7f),
                                    fontSize = 11.sp,
                                    lineHeight = 15.sp,
                                    maxLines = 3,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                        } ?: run {
                            // Default sub-text
                            val groupName = channel.groupName
                            // Used only without series info; a missing or blank group name leaves
                            // just the title shown.
                            if (!groupName.isNullOrBlank()) {
                                Text(text = groupName, color = AppColors.textSecondary, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            }
                        }
                    }

                    // Action Buttons
                    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Icon, label and tint come from isFavorite; the overlay only forwards the
                        // click, and the caller owns and flips the state.
                        DetailIconButton(
                            icon = if (isFavorite) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
                            label = if (isFavorite) "Favorited" else "Favorite",
                            onClick = onFavoriteClick,
                            iconTint = if (isFavorite) Color(0xFFEF5350) else AppColors.textSecondary
                        )
                        // Same pattern as the favorite button, driven by isWatchLater and
                        // onWatchLaterClick.
                        DetailIconButton(
                            icon = if (isWatchLater) Icons.Rounded.Saved else Icons.Rounded.WatchLater,
                            label = if (isWatchLater) "Saved" else "Watch Later",
                            onClick = onWatchLaterClick,
                            iconTint = if (isWatchLater) AppColors.accent else AppColors.textSecondary
                        )
                        // Goes through the same onDismiss as the Back key and BackHandler.
                        DetailIconButton(
                            icon = Icons.Rounded.ArrowBack,
                            label = "Back",
                            onClick = onDismiss
                        )
                    }
                }
            }

            // ─── RIGHT: Seasons & Episodes ──────────────────────────────
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
            ) {
                // Loading takes priority over the empty check, which tests the full episodes list,
                // not the filtered one. In the season click handler, indexOf maps the reported
                // number back to an index, and an unknown number gives -1, which is raised to 0.
                if (isLoading) {
                    TvLoadingIndicator()
                } else if (episodes.isEmpty()) {
                    // Fills the right panel so the message is centered in the free space.
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text("No episodes found.", color = AppColors.textSecondary, fontSize = 14.sp)
                    }
                } else {
                    // ─── Season Header (Embedded) ────────────────────────
                    SeasonHeader(
                        seasons = seasonKeys,
                        selectedIndex = selectedSeason,
                        episodeCount = filteredEpisodes.size,
                        onSeasonClick = { s ->
                            // Select the season and notify the caller
                            selectedSeason = seasonKeys.indexOf(s).coerceAtLeast(0)
                            onSeasonSelected(s)
                        }
                    )

                    // ─── Episode List (Filtered by Season) ───────────────
                    LazyColumn(
                        state = episodeListState,
                        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                        contentPadding = PaddingValues(vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // Indexed so that only the first item gets initialEpisodeReq; the wrapper
                        // uses hasFocus, so focus on the row or on any child inside it reports the
                        // episode.
                        itemsIndexed(filteredEpisodes) { index, ep ->
                            Box(Modifier.onFocusChanged { if (it.hasFocus) onEpisodeFocused(ep) }) {
                                // Resume progress is looked up by stream URL, with 0 when none is
                                // stored. The episode number comes from the first "e" or "E"
                                // followed by one to three digits, searched in epgId or in the
                                // name when epgId is null; no match means no cached episode. Left
                                // navigation is passed as a no-op.
                                EpisodeRow(
                                    episode = ep,
                                    episodeProgress = detailState.resumePositions[ep.streamUrl] ?: 0L,
                                    // TMDB episodes are keyed by episode number ("S01E02" gives 2).
                                    cachedEpisode = Regex("[eE](\\d{1,3})").find(ep.epgId ?: ep.name)?.groupValues?.get(1)?.toIntOrNull()?.let { detailState.tmdbEpisodes[it] },
                                    focusRequester = if (index == 0) initialEpisodeReq else null,
                                    onClick = { onPlayEpisode(ep) },
                                    onLeftNav = {}
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Season header with a focusable season selector and an episode count badge
 */
@Composable
fun SeasonHeader(
    seasons: List<Int>,
    selectedIndex: Int,
    episodeCount: Int,
    onSeasonClick: (Int) -> Unit
) {
    // Season tabs are drawn only when there are at least two seasons; the title and badge are
    // always shown.
    val isMultiSeason = seasons.size > 1
    // Reset when the seasons list changes. The upper bound is raised to at least 0 so that
    // coerceIn, which throws when max is below min, gets 0..0 for an empty list; with 3 seasons,
    // an index of 5 becomes 2.
    var seasonFocusIndex by remember(seasons) { mutableIntStateOf(selectedIndex.coerceIn(0, (seasons.size - 1).coerceAtLeast(0))) }
    // True only while the tab row itself holds focus; the focused-tab highlight depends on it.
    var focused by remember { mutableStateOf(false) }

    // Follow the selected season
    LaunchedEffect(selectedIndex) {
        // Moves the local cursor back to the selected season whenever the parent changes its
        // selection.
        seasonFocusIndex = selectedIndex.coerceIn(0, (seasons.size - 1).coerceAtLeast(0))
    }

    // Created before the effect below, which scrolls it, and attached to the tab row through
    // horizontalScroll.
    val scrollState = rememberScrollState()

    // Keep the focused season tab in view
    LaunchedEffect(seasonFocusIndex) {
        // Estimates 100 pixels per tab; index 3 scrolls to 300 pixels, and ScrollState clamps
        // values past the end.
        scrollState.animateScrollTo(seasonFocusIndex * 100)
    }

    // Title row, optional tabs and divider stack with 6dp spacing on a faint background.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White.copy(alpha = 0.03f))
            .padding(horizontal = 16.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Title row with episode count
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Fixed heading; the count badge next to it carries the number.
            Text(
                text = "Episodes",
                color = AppColors.white,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )

            // Shows the size of the filtered list, meaning the episodes of the active season.
            Box(
                modifier = Modifier
                    .background(Color.White.copy(alpha = 0.1f), RoundedCornerShape(8.dp))
                    .padding(horizontal = 7.dp, vertical = 2.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The count is shown as a plain integer with no label.
                Text(
                    text = episodeCount.toString(),
                    color = AppColors.muted,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }

        // Tab Arrangement
        if (isMultiSeason) {
            // The whole row is one focus target: Left and Right move a local cursor instead of
            // moving focus between tabs. onFocusChanged and onKeyEvent come before focusable so
            // they observe this same node.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .onFocusChanged { focused = it.isFocused }
                    .onKeyEvent { event ->
                        if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                        // Up, Down and other keys return false, so they propagate and normal focus
                        // moves in and out of the row still work.
                        when (event.key) {
                            // Returns false at index 0 so the event propagates instead of being
                            // consumed.
                            Key.DirectionLeft -> if (seasonFocusIndex > 0) {
                                seasonFocusIndex--
                                true
                            } else false
                            // Returns false on the last tab, for the same reason as the left edge.
                            Key.DirectionRight -> if (seasonFocusIndex < seasons.size - 1) {
                                seasonFocusIndex++
                                true
                            } else false
                            // Confirming reports the season number, not the index; the cursor only
                            // changes the active season once it is confirmed.
                            Key.DirectionCenter, Key.Enter, Key.NumPadEnter -> {
                                seasons.getOrNull(seasonFocusIndex)?.let { onSeasonClick(it) }
                                true
                            }
                            else -> false
                        }
                    }
                    .focusable()
                    .horizontalScroll(scrollState),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each tab's look depends on both the local cursor and the parent's selected
                // index.
                seasons.forEachIndexed { index, seasonNum ->
                    val isFocusedSeason = focused && index == seasonFocusIndex
                    val isSelectedSeason = index == selectedIndex

                    // Focus wins over selection, so the tab under the cursor is fully colored even
                    // when it is also the selected tab.
                    val bgColor = when {
                        isFocusedSeason -> AppColors.accent
                        isSelectedSeason -> AppColors.accent.copy(alpha = 0.5f)
                        else -> Color.White.copy(alpha = 0.07f)
                    }

                    // Focused and selected tabs share white bold text; all other tabs use muted
                    // normal text.
                    val textCol = if (isFocusedSeason || isSelectedSeason) AppColors.white else AppColors.muted

                    // Plain tabs get a zero-width transparent border, so only the focused tab (2dp
                    // white) and the selected tab (1dp accent) show an outline.
                    Box(
                        modifier = Modifier
                            .background(bgColor, RoundedCornerShape(8.dp))
                            .border(
                                width = if (isFocusedSeason) 2.dp else if (isSelectedSeason) 1.dp else 0.dp,
                                color = if (isFocusedSeason) AppColors.white
                                else if (isSelectedSeason) AppColors.accent
                                else Color.Transparent,
                                shape = RoundedCornerShape(8.dp)
                            )
                            .padding(horizontal = 14.dp, vertical = 6.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Shows the season number itself, for example "Season 5", not its position
                        // in the list.
                        Text(
                            text = "Season $seasonNum",
                            color = textCol,
                            fontSize = 12.sp,
                            fontWeight = if (isFocusedSeason || isSelectedSeason) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                }
            }
        }

        // Divider Line
        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(Color.White.copy(alpha = 0.06f))
        )
    }
}
