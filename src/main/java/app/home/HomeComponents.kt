/*
 * Builds the home screen's library and spotlight UI for a D-pad driven TV layout in Jetpack
 * Compose. MyLibrarySection sorts continue-watching, favorite and watch-later data into tabs and
 * shows the active tab as a LazyRow of cards. For movie, series and watch-later items it opens
 * LibraryItemOptionsDialog, using findBestMatch and formatSeriesCode to offer a matching episode
 * to resume. SpotlightBanner shows one featured channel, chosen by the caller's index, with a type
 * tag, metadata and action buttons. The dialogs keep a focused-option index in Compose state and
 * handle arrow, Enter and Back keys themselves. User actions are reported through callback
 * parameters.
 */
package app.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp

import com.almenix.tv.data.models.Channel

import app.epg.ChannelViewState
import util.TextNormalizer
import theme.AppColors
import app.backtotop.FocusCard

import kotlinx.coroutines.launch

/**
 * Turns one ContinueWatchingEntry into a type badge, a cleaned title, a progress caption and a
 * progress fraction. It passes them to ContinueWatchingCardContent inside a fixed 155×230 dp
 * FocusCard. The requester is passed through unchanged, so the parent row can target this card
 * with it.
 */
@Composable
fun ContinueWatchingCard(
    entry: ContinueWatchingEntry,
    onClick: () -> Unit,
    requester: FocusRequester,
) {
    val progress = entry.positionMs
    val duration = entry.durationMs
    val ch = entry.channel

    val isSeries = ch.type == "series"
    val titleText = TextNormalizer.cleanName(ch.name)
    // Only type "series" gets an episode tag. A non-blank epgId is preferred even when it holds no
    // S..E.. match, and then episodeLabel returns it upper-cased. Otherwise the name is used only
    // if it matches. Example: epgId "S03E07" gives "S3 E7".
    val seriesTag: String? = if (isSeries) {
        val sRe = Regex("S(\\d+)E(\\d+)")
        val epgId = ch.epgId
        if (epgId != null && epgId.isNotBlank()) episodeLabel(sRe, epgId)
        else if (sRe.containsMatchIn(ch.name)) episodeLabel(sRe, ch.name)
        else null
    } else null

    // The difference is clamped at zero, so progress past the duration reads as "<1m left". When
    // the duration is zero or negative the value is 0 and the when below takes its first branch
    // instead.
    val remainingMs = if (duration > 0L) (duration - progress).coerceAtLeast(0L) else 0L
    // Known duration, e.g. 3,600,000 ms with progress 1,500,000 ms: remaining 2,100,000 ms gives
    // 35, so "35m left". Remaining 7,500,000 ms gives 125, so "2h 5m left". Unknown duration
    // counts elapsed time instead: progress 4,500,000 ms gives 75, so "1h 15m in". Under one
    // minute of progress gives "Just started".
    val remainingStr = when {
        duration <= 0L -> {
            val m = (progress / 60_000).toInt()
            if (m < 1) "Just started" else if (m >= 60) "${m / 60}h ${m % 60}m in" else "${m}m in"
        }
        remainingMs < 60_000L -> "<1m left"
        else -> {
            val m = (remainingMs / 60_000).toInt()
            if (m >= 60) "${m / 60}h ${m % 60}m left" else "${m}m left"
        }
    }
    // A null seriesTag is dropped, so the caption is either "S2 E4 · 35m left" or just "35m left".
    val timeLabel = listOfNotNull(seriesTag, remainingStr).joinToString(" · ")
    // With a duration the fraction is progress over duration, e.g. 1,500,000 / 3,600,000 ≈ 0.42.
    // Without one, progress is divided by 5,400,000, e.g. 2,700,000 gives 0.5. Both are clamped to
    // 0..1.
    val progressFrac = if (duration > 0L) (progress.toFloat() / duration).coerceIn(0f, 1f)
                       else (progress / 5_400_000f).coerceIn(0f, 1f)

    // "series_shell" shares the series accent and label here, but isSeries is true only for
    // "series". So a series_shell entry gets no episode tag and showEpg is false. Any other type
    // value falls to the LIVE styling.
    val typeAccent: Color = when (ch.type) {
        "vod" -> AppColors.gold
        "series", "series_shell" -> Color(0xFFCE93D8)
        else -> AppColors.accent()
    }

    val typeLabel = when (ch.type) {
        "vod" -> "MOVIE"
        "series", "series_shell" -> "SERIES"
        else -> "LIVE"
    }

    FocusCard(
        onClick = onClick,
        modifier = Modifier.width(155.dp).height(230.dp),
        focusRequester = requester,
        content = {
            ContinueWatchingCardContent(
                channel = ch,
                borderColor = typeAccent,
                showEpg = isSeries,
                title = typeLabel,
                name = titleText,
                subtitle = timeLabel,
                progress = progressFrac,
            )
        }
    )
}

// Formats the first season/episode match as "S<n> E<m>"; falls back to the upper-cased text.
fun episodeLabel(re: Regex, text: String): String {
    // Only the first match is used. Example: "Show S01E05" yields groups "01" and "05", which
    // become "S1 E5".
    val m = re.find(text) ?: return text.uppercase()
    // toIntOrNull returns null for digit runs too long for an Int, and those inputs also fall back
    // to the upper-cased text.
    val season = m.groupValues[1].toIntOrNull() ?: return text.uppercase()
    val episode = m.groupValues[2].toIntOrNull() ?: return text.uppercase()
    return "S$season E$episode"
}

/**
 * Full-screen modal for a continue-watching entry with Continue, Start Over and Remove. The three
 * buttons are not focusable. Their look comes from focusIdx, so the Column's key handler is the
 * only input path.
 */
@Composable
fun CwResumeDialog(
    entry: ContinueWatchingEntry,
    onContinue: () -> Unit,
    onStartOver: () -> Unit,
    onRemove: () -> Unit,
    onDismiss: () -> Unit,
) {
    val positionMs = entry.positionMs
    // Whole minutes, rounded down: 30,000 ms gives "<1m", 1,200,000 ms gives "20m", 3,900,000 ms
    // gives "1h 5m".
    val posMin = (positionMs / 60_000).toInt()
    val posStr = when {
        posMin < 1  -> "<1m"
        posMin >= 60 -> "${posMin / 60}h ${posMin % 60}m"
        else         -> "${posMin}m"
    }

    var focusIdx by remember { mutableIntStateOf(0) } // 0=continue 1=startOver 2=remove
    val dialogFR = remember { FocusRequester() }
    // Runs once each time the dialog enters composition and moves focus onto the Column, so its
    // onPreviewKeyEvent starts receiving keys.
    LaunchedEffect(Unit) { dialogFR.requestFocus() }

    // Dims the whole screen behind the card. Its own key handler consumes nothing.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.72f))
            .onKeyEvent { false }
            .focusable(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .width(340.dp)
                .background(Color(0xFF1A1A2E), RoundedCornerShape(16.dp))
                .border(1.dp, Color.White.copy(0.08f), RoundedCornerShape(16.dp))
                .padding(horizontal = 24.dp, vertical = 22.dp)
                .focusRequester(dialogFR)
                .onPreviewKeyEvent { ev ->
                    if (ev.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                    // Layout is Continue (0) and Start Over (1) side by side, with Remove (2)
                    // below. Left and Right move only between 0 and 1. Down always goes to 2, and
                    // Up from 2 returns to 0, never to 1. Every arrow returns true even when the
                    // index does not change, so the event is consumed. Only KeyDown is handled,
                    // and as a preview handler it runs before any descendant.
                    when (ev.key) {
                        Key.DirectionLeft -> { if (focusIdx == 1) focusIdx = 0; true }
                        Key.DirectionRight -> { if (focusIdx == 0) focusIdx = 1; true }
                        Key.DirectionDown -> { focusIdx = 2; true }
                        Key.DirectionUp -> { if (focusIdx == 2) focusIdx = 0; true }
                        // Maps the index to its callback. Nothing here changes the dialog's own
                        // state, so it stays composed until the caller stops showing it.
                        Key.DirectionCenter, Key.Enter -> {
                            when (focusIdx) {
                                0 -> onContinue()
                                1 -> onStartOver()
                                else -> onRemove()
                            }
                            true
                        }
                        // Back and Escape both call onDismiss and consume the key.
                        Key.Back, Key.Escape -> { onDismiss(); true }
                        else -> false
                    }
                }
                .focusable(),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Resume Watching?", color = AppColors.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Text(
                text = TextNormalizer.cleanName(entry.channel.name), color = AppColors.textSecondary, fontSize = 12.sp,
                textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(2.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // When focused, Continue inverts its colors: textPrimary background with textDark
                // text plus a matching border.
                val r1Focused = focusIdx == 0
                Box(
                    modifier = Modifier.weight(1f).height(44.dp)
                        .background(if (r1Focused) AppColors.textPrimary else AppColors.accent(), RoundedCornerShape(10.dp))
                        .then(if (r1Focused) Modifier.border(2.dp, AppColors.textPrimary, RoundedCornerShape(10.dp)) else Modifier),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("Continue ($posStr)", color = if (r1Focused) AppColors.textDark else AppColors.textPrimary,
                        fontSize = 13.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                }
                val r2Focused = focusIdx == 1
                Box(modifier = Modifier.weight(1f).height(44.dp)
                    .background(if (r2Focused) Color.White.copy(0.18f) else Color.White.copy(0.08f), RoundedCornerShape(10.dp))
                    .border(if (r2Focused) 2.dp else 1.dp,
                        if (r2Focused) AppColors.textPrimary else Color.White.copy(0.2f), RoundedCornerShape(10.dp)),
                    contentAlignment = Alignment.Center) {
                    Text("Start Over", color = AppColors.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
            }
            // Remove spans the full width under the row. It is transparent until focused, then
            // gets a tinted fill, border and text.
            val r3Focused = focusIdx == 2
            Box(modifier = Modifier.fillMaxWidth().height(40.dp)
                .background(if (r3Focused) Color(0xFFCF6679).copy(0.25f) else Color.Transparent, RoundedCornerShape(10.dp))
                .border(1.dp, if (r3Focused) Color(0xFFCF6679).copy(0.6f) else Color.White.copy(0.10f), RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.Center) {
                Text("Remove", color = if (r3Focused) Color(0xFFCF6679) else AppColors.textSecondary,
                    fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * Display-only pill with no focus handling. For each of the three colors, focused takes precedence
 * over selected. Text is bold when either flag is set. MyLibrarySection passes focused as true
 * only together with selected.
 */
@Composable
fun LibTabPill(label: String, selected: Boolean, focused: Boolean) {
    val bg = when {
        focused -> AppColors.textPrimary
        selected -> AppColors.accent().copy(0.18f)
        else -> Color.White.copy(0.06f)
    }
    val border = when {
        focused -> AppColors.textPrimary
        selected -> AppColors.accent().copy(0.55f)
        else -> Color.White.copy(0.10f)
    }
    val textColor = when {
        focused -> AppColors.textDark
        selected -> AppColors.accent()
        else -> AppColors.textSecondary
    }
    Box(
        modifier = Modifier
            .background(bg, RoundedCornerShape(20.dp))
            .border(1.dp, border, RoundedCornerShape(20.dp))
            .padding(horizontal = 14.dp, vertical = 6.dp),
    ) {
        Text(label, color = textColor, fontSize = 13.sp,
            fontWeight = if (selected || focused) FontWeight.Bold else FontWeight.Normal)
    }
}

/**
 * Vertical three-option menu: Play (0), Details (1), Remove (2). Keys are handled on the outer
 * Box, which takes focus via dialogFR once on entry. listType appears only in the Remove label,
 * and the Play text is whatever the caller passes.
 */
@Composable
fun LibraryItemOptionsDialog(
    channel: Channel,
    listType: String,
    onPlay: () -> Unit,
    onDetails: () -> Unit,
    onRemove: () -> Unit,
    onDismiss: () -> Unit,
    playLabel: String,
) {
    val dialogFR = remember { FocusRequester() }
    var focusIdx by remember { mutableIntStateOf(0) }
    LaunchedEffect(Unit) { dialogFR.requestFocus() }

    Box(
        modifier = Modifier.fillMaxSize()
            .background(Color.Black.copy(0.72f))
            .focusRequester(dialogFR)
            .onKeyEvent { ev ->
                if (ev.type != KeyEventType.KeyDown) return@onKeyEvent false
                when (ev.key) {
                    // Up and Down step within 0..2. At either end the index stays but the key is
                    // still consumed. Left and Right are not matched, so they return false and are
                    // left to other handlers.
                    Key.DirectionUp -> { if (focusIdx > 0) focusIdx--; true }
                    Key.DirectionDown -> { if (focusIdx < 2) focusIdx++; true }
                    // Enter dispatches on the current index. Back or Escape calls onDismiss. The
                    // dialog does not clear itself.
                    Key.DirectionCenter, Key.Enter -> {
                        when (focusIdx) {
                            0 -> onPlay()
                            1 -> onDetails()
                            else -> onRemove()
                        }
                        true
                    }
                    Key.Back, Key.Escape -> { onDismiss(); true }
                    else -> false
                }
            }
            .focusable(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.width(320.dp)
                .background(Color(0xFF1A1A2E), RoundedCornerShape(16.dp))
                .border(1.dp, Color.White.copy(0.08f), RoundedCornerShape(16.dp))
                .padding(horizontal = 24.dp, vertical = 22.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(TextNormalizer.cleanName(channel.name), color = AppColors.textPrimary, fontSize = 15.sp,
                fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Center)
            Spacer(Modifier.height(2.dp))
            // Play
            val r0focused = focusIdx == 0
            // Play is 44 dp tall while the other two rows are 40 dp, and it is tinted with the
            // accent color even when unfocused.
            Box(modifier = Modifier.fillMaxWidth().height(44.dp)
                .background(if (r0focused) AppColors.accent() else AppColors.accent().copy(0.15f), RoundedCornerShape(10.dp))
                .then(if (r0focused) Modifier.border(2.dp, AppColors.textPrimary, RoundedCornerShape(10.dp)) else Modifier),
                contentAlignment = Alignment.Center) {
                Text(playLabel, color = if (r0focused) AppColors.textPrimary else AppColors.textSecondary,
                    fontSize = 14.sp, fontWeight = if (r0focused) FontWeight.Bold else FontWeight.Medium)
            }
            // Details
            val r1focused = focusIdx == 1
            Box(modifier = Modifier.fillMaxWidth().height(40.dp)
                .background(Color.White.copy(if (r1focused) 0.15f else 0.04f), RoundedCornerShape(10.dp))
                .then(if (r1focused) Modifier.border(2.dp, AppColors.textPrimary, RoundedCornerShape(10.dp)) else Modifier),
                contentAlignment = Alignment.Center) {
                Text("Details", color = if (r1focused) AppColors.textPrimary else AppColors.textSecondary,
                    fontSize = 13.sp, fontWeight = if (r1focused) FontWeight.Bold else FontWeight.Medium)
            }
            // Remove from library
            val r2focused = focusIdx == 2
            Box(modifier = Modifier.fillMaxWidth().height(40.dp)
                .background(if (r2focused) Color(0xFFCF6679) else Color(0xFFCF6679).copy(0.08f), RoundedCornerShape(10.dp))
                .then(if (r2focused) Modifier.border(2.dp, AppColors.textPrimary, RoundedCornerShape(10.dp)) else Modifier),
                contentAlignment = Alignment.Center) {
                // Reads e.g. "Remove from Watch Later" or "Remove from Favorites", depending on
                // the listType the caller passes.
                Text("Remove from $listType", color = if (r2focused) AppColors.textPrimary else AppColors.textSecondary.copy(0.6f),
                    fontSize = 12.sp, fontWeight = if (r2focused) FontWeight.Bold else FontWeight.Medium)
            }
        }
    }
}

/**
 * Tabbed library row. The header Row holds focus and picks a category. The body shows the matching
 * LazyRow, and some clicks open LibraryItemOptionsDialog through the optionsCh state. Each row's
 * first card is attached to rowRequester. That lets focus enter each row at its first card and
 * return there after the dialog is removed or dismissed.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun MyLibrarySection(
    continueWatching: List<ContinueWatchingEntry>,
    favorites: List<Channel>,
    watchLater: List<Channel>,
    tmdbData: Map<Int, ChannelViewState>,
    onChannelSelected: (Channel) -> Unit,
    onLiveChannelFocused: (Channel, Int) -> Unit,
    onContinueWatchingSelected: (ContinueWatchingEntry) -> Unit,
    onChannelInfo: (Channel) -> Unit,
    onPlayChannel: (Channel) -> Unit,
    onRemoveContinueWatching: (ContinueWatchingEntry) -> Unit,
    onRemoveFavorite: (Channel) -> Unit,
    onRemoveWatchLater: (Channel) -> Unit,
    onSeeAll: (String, List<Channel>) -> Unit,
) {
    // Favorites are split by type. Each list is recomputed only when favorites changes. A type
    // other than live, vod, series or series_shell lands in no tab.
    val liveFavs    = remember(favorites) { favorites.filter { it.type == "live" } }
    val vodFavs     = remember(favorites) { favorites.filter { it.type == "vod" } }
    val seriesFavs  = remember(favorites) { favorites.filter { it.type == "series" || it.type == "series_shell" } }

    // Rebuilt on every composition in a fixed order, skipping empty sources. Example: only movie
    // favorites and watch-later items give ["Fav Movies", "Watch Later"], so tabIdx 0 is Fav
    // Movies.
    val categories = buildList {
        if (continueWatching.isNotEmpty()) add("Continue Watching")
        if (liveFavs.isNotEmpty())   add("Fav Channels")
        if (vodFavs.isNotEmpty())    add("Fav Movies")
        if (seriesFavs.isNotEmpty()) add("Fav Series")
        if (watchLater.isNotEmpty()) add("Watch Later")
    }
    // Returns before any state is remembered, so with every source empty nothing is composed.
    if (categories.isEmpty()) return

    // Maps a tab label to the list it shows. Any label not listed, including the empty label used
    // for an out-of-range index, gives an empty list.
    fun tabChannels(label: String): List<Channel> = when (label) {
        "Continue Watching" -> continueWatching.map { it.channel }
        "Fav Channels"      -> liveFavs
        "Fav Movies"        -> vodFavs
        "Fav Series"        -> seriesFavs
        "Watch Later"       -> watchLater
        else                -> emptyList()
    }

    // tabIdx survives changes to categories. Every lookup goes through getOrNull, so an index past
    // the end yields an empty label and no row.
    var tabIdx by remember { mutableIntStateOf(0) }
    var tabsFocused by remember { mutableStateOf(false) }
    // Item dialog: null = closed, else the selected channel
    var optionsCh   by remember { mutableStateOf<Channel?>(null) }
    // Besides naming the list in the dialog, this label decides which remove callback fires:
    // "Watch Later" or any other.
    var optionLabel by remember { mutableStateOf("") } // for tab name in dialog
    // Continue-watching match whose episode the dialog's play action resumes
    var resumeCh by remember { mutableStateOf<Channel?>(null) }
    // Attached to the header Row and used as the up target in the Column's focus properties.
    val tabRequester = remember { FocusRequester() }
    // Shared by whichever row is showing, because only its index-0 card uses it. It is the row's
    // enter target and the focus target after remove or dismiss.
    val rowRequester = remember { FocusRequester() }
    // Used to request focus on rowRequester from a coroutine rather than inline in the dialog
    // callbacks.
    val scope = rememberCoroutineScope()

    // focusGroup groups the header and the row as one focus unit. focusProperties sets
    // tabRequester as its up target.
    Column(modifier = Modifier.padding(top = 20.dp).focusGroup().focusProperties { up = tabRequester }) {
        // ── Header ───────────────────────────────────────────────
        Row(
            modifier = Modifier.padding(horizontal = 24.dp).fillMaxWidth().focusRequester(tabRequester)
                .onFocusChanged { tabsFocused = it.isFocused }
                .onKeyEvent { ev ->
                    if (ev.type != KeyEventType.KeyDown) return@onKeyEvent false
                    // Left and Right stay within 0..lastIndex and are consumed even at the ends.
                    // Enter passes the active label and its list to onSeeAll, e.g. ("Fav Movies",
                    // vodFavs). Enter is handled whether or not the See All hint is visible.
                    when (ev.key) {
                        Key.DirectionLeft -> { if (tabIdx > 0) tabIdx--; true }
                        Key.DirectionRight -> { if (tabIdx < categories.lastIndex) tabIdx++; true }
                        Key.DirectionCenter, Key.Enter -> {
                            val lbl = categories.getOrNull(tabIdx) ?: ""
                            onSeeAll(lbl, tabChannels(lbl))
                            true
                        }
                        else -> false
                    }
                }
                .focusable(),
            horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically
        ) {
            // The pills only mirror tabIdx and tabsFocused. The Row itself is the single focusable
            // element.
            categories.forEachIndexed { i, lbl ->
                LibTabPill(lbl, i == tabIdx, tabsFocused && i == tabIdx)
            }
            Spacer(modifier = Modifier.weight(1f))
            val activeLbl = categories.getOrNull(tabIdx) ?: ""
            // The hint appears only when the active tab has at least two items.
            if (tabChannels(activeLbl).size > 1) {
                Text("See All →",
                    color = if (tabsFocused) AppColors.accent() else AppColors.textSecondary.copy(0.7f),
                    fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        // Recomputed outside the header Row so the content switch below can read it.
        val activeLbl = categories.getOrNull(tabIdx) ?: ""

        // ── Horizontal row of content ─────────────────────────────
        when (activeLbl) {
            "Fav Channels" -> LazyRow(
                modifier = Modifier.focusGroup().focusProperties { enter = { rowRequester } },
                contentPadding = PaddingValues(horizontal = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Live favorites play straight through onChannelSelected with no dialog. Focus
                // changes report the channel and its index. Only index 0 uses rowRequester, so
                // entering the row lands on the first card, and the other cards each remember
                // their own requester.
                itemsIndexed(liveFavs, key = { _, ch -> "fav_live_${ch.id}" }) { idx, ch ->
                    app.backtotop.PosterCard(
                        ch,
                        onClick = { onChannelSelected(ch) },
                        modifier = Modifier.onFocusChanged { if (it.isFocused) onLiveChannelFocused(ch, idx) },
                        focusRequester = if (idx == 0) rowRequester else remember { FocusRequester() },
                    )
                }
            }
            "Fav Movies" -> LazyRow(
                modifier = Modifier.focusGroup().focusProperties { enter = { rowRequester } },
                contentPadding = PaddingValues(horizontal = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Movies open the options dialog labelled "Favorites". resumeCh is not set here,
                // and every dialog exit resets it to null, so Play targets the movie itself.
                itemsIndexed(vodFavs, key = { _, ch -> "fav_vod_${ch.id}" }) { idx, ch ->
                    app.backtotop.PosterCard(
                        ch,
                        onClick = { optionLabel = "Favorites"; optionsCh = ch },
                        focusRequester = if (idx == 0) rowRequester else remember { FocusRequester() },
                        viewState = tmdbData[ch.id],
                    )
                }
            }
            "Fav Series" -> LazyRow(
                modifier = Modifier.focusGroup().focusProperties { enter = { rowRequester } },
                contentPadding = PaddingValues(horizontal = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Before opening the dialog, this looks for the most recently watched
                // continue-watching series entry whose name contains this title. If one is found,
                // it becomes the Play target and supplies the Play label's episode code.
                itemsIndexed(seriesFavs, key = { _, ch -> "fav_series_${ch.id}" }) { idx, ch ->
                    app.backtotop.PosterCard(
                        ch,
                        onClick = {
                            resumeCh = findBestMatch(ch, continueWatching)
                            optionLabel = "Favorites"
                            optionsCh = ch
                        },
                        focusRequester = if (idx == 0) rowRequester else remember { FocusRequester() },
                        viewState = tmdbData[ch.id],
                    )
                }
            }
            "Continue Watching" -> LazyRow(
                modifier = Modifier.focusGroup().focusProperties { enter = { rowRequester } },
                contentPadding = PaddingValues(horizontal = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Continue-watching cards hand the whole entry to onContinueWatchingSelected, with
                // no options dialog.
                itemsIndexed(continueWatching, key = { _, e -> "cw_lib_${e.channel.id}" }) { idx, entry ->
                    ContinueWatchingCard(entry, { onContinueWatchingSelected(entry) }, if (idx == 0) rowRequester else remember { FocusRequester() })
                }
            }
            "Watch Later" -> LazyRow(
                modifier = Modifier.focusGroup().focusProperties { enter = { rowRequester } },
                contentPadding = PaddingValues(horizontal = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The key is the raw channel id, unlike the prefixed keys above. Keys only have to
                // be unique within one LazyRow.
                itemsIndexed(watchLater, key = { _, ch -> ch.id }) { idx, ch ->
                    app.backtotop.PosterCard(
                        ch,
                        onClick = {
                            resumeCh = findBestMatch(ch, continueWatching)
                            optionLabel = "Watch Later"
                            optionsCh = ch
                        },
                        focusRequester = if (idx == 0) rowRequester else remember { FocusRequester() },
                        viewState = tmdbData[ch.id],
                    )
                }
            }
            else -> {}
        }
        Spacer(modifier = Modifier.height(4.dp))
    }

    // ── Item options dialog ───────────────────────────────────
    optionsCh?.let { ch ->
        val resume = resumeCh
        // Uses the match's epgId, or its name when epgId is null. Example: a match whose epgId is
        // "Show S2E5" gives "Play S02E05". No match, or no S..E.. code, gives plain "Play".
        val playLabel = resume?.let { r -> formatSeriesCode(r.epgId ?: r.name)?.let { "Play $it" } } ?: "Play"
        // Every exit clears both optionsCh and resumeCh, so the next open starts fresh. Play sends
        // the resume match if present, otherwise the clicked channel. Remove picks
        // onRemoveWatchLater only for the "Watch Later" label, so both favorite rows use
        // onRemoveFavorite. Remove and dismiss also refocus the row's first card. Play and Details
        // do not.
        LibraryItemOptionsDialog(ch, optionLabel,
            onPlay      = { onPlayChannel(resume ?: ch); optionsCh = null; resumeCh = null },
            onDetails   = { onChannelInfo(ch); optionsCh = null; resumeCh = null },
            onRemove    = {
                if (optionLabel == "Watch Later") onRemoveWatchLater(ch) else onRemoveFavorite(ch)
                optionsCh = null
                resumeCh = null
                scope.launch { rowRequester.requestFocus() }
            },
            onDismiss   = {
                optionsCh = null
                resumeCh = null
                scope.launch { rowRequester.requestFocus() }
            },
            playLabel = playLabel,
        )
    }
}

/**
 * Display-only banner for channels[index], with Watch Now and, for on-demand types, More Info. The
 * index is never changed here. firstItemFR is attached to Watch Now so the caller and the More
 * Info button can focus it.
 */
@Composable
fun SpotlightBanner(
    channels: List<Channel>,
    index: Int,
    onIndexChanged: (Int) -> Unit,
    onChannelSelected: (Channel) -> Unit,
    onChannelInfo: (Channel) -> Unit,
    firstItemFR: FocusRequester,
    tmdbData: Map<Int, ChannelViewState>,
) {
    // An out-of-range index falls back to the first channel. Example: index 5 with 3 channels
    // shows channels[0], and no dot is highlighted because no i equals 5.
    val featured = channels.getOrElse(index) { channels.first() }

    // Banner height: backdrop + gradients + all content
    Box(modifier = Modifier.fillMaxWidth().height(370.dp), contentAlignment = Alignment.TopStart) {
        // Crossfade backdrop
        AnimatedContent(
            targetState = featured,
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            label = "spotlightBackdrop",
        ) { item ->
            Box(modifier = Modifier.fillMaxSize()) {
            }
        }

        // Scrim: horizontal gradient
        Box(modifier = Modifier.fillMaxSize().background(
            Brush.horizontalGradient(
                0f   to Color.Black.copy(0.85f),
                0.45f to Color.Black.copy(0.55f),
                1f   to Color.Black.copy(0.10f),
            )
        ))
        // Scrim: bottom fade
        Box(modifier = Modifier.fillMaxSize().background(
            Brush.verticalGradient(
                0f   to Color.Transparent,
                0.72f to Color.Transparent,
                1f   to AppColors.background(),
            )
        ))

        // Content
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 44.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.Bottom,
        ) {
            // Type tag
            val tag = when (featured.type) {
                "vod"        -> "MOVIE"
                "series_shell" -> "SERIES"
                else         -> "LIVE"
            }
            // Mirrors the tag choice. Only "series_shell" maps to SERIES here, so a plain "series"
            // channel gets the LIVE tag and accent.
            val tagColor = when (featured.type) {
                "vod"          -> AppColors.gold
                "series_shell" -> Color(0xFFCE93D8)
                else           -> AppColors.accent()
            }
            Box(modifier = Modifier.background(tagColor, RoundedCornerShape(4.dp)).padding(horizontal = 9.dp, vertical = 3.dp)) {
                Text(tag, color = AppColors.textDark, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 0.8.sp)
            }

            Spacer(Modifier.height(12.dp))

            // Title
            AnimatedContent(
                targetState = featured.name,
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "spotlightTitle",
            ) { title ->
                Text(title, color = AppColors.textPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            }

            // Meta row
            val tmdb = tmdbData[featured.id]
            // The rating/director row is shown when a tmdb entry exists with a positive rating or
            // a non-blank director. Otherwise a non-blank group name is shown. Example: rating 0.0
            // and a null director fall through to the group name.
            if (tmdb != null && (tmdb.rating > 0.0 || !tmdb.director.isNullOrBlank())) {
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    if (tmdb.rating > 0.0) {
                        Row(horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            Text("★", color = AppColors.gold, fontSize = 13.sp)
                            // One decimal place, e.g. 7.46 becomes "7.5". String.format uses the
                            // default locale, which sets the decimal separator.
                            Text("%.1f".format(tmdb.rating), color = AppColors.textPrimary.copy(0.85f),
                                fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                        }
                    }
                    val director = tmdb.director
                    if (!director.isNullOrBlank()) {
                        Text("Dir. $director", color = AppColors.textSecondary.copy(0.75f), fontSize = 12.sp,
                            maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
            } else {
                val groupName = featured.groupName?.takeIf { it.isNotBlank() }
                if (groupName != null) {
                    Spacer(Modifier.height(6.dp))
                    Text(groupName, color = AppColors.textSecondary, fontSize = 13.sp)
                }
            }

            Spacer(Modifier.height(24.dp))

            // Buttons
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.focusGroup()) {
                // Remembered per composition of this Row. It drives the inverted colors of the
                // focused button.
                var watchFocused by remember { mutableStateOf(false) }
                Box(
                    modifier = Modifier
                        .height(44.dp)
                        .background(
                            if (watchFocused) AppColors.textPrimary else AppColors.accent(),
                            RoundedCornerShape(10.dp)
                        )
                        .border(
                            if (watchFocused) 2.dp else 1.dp,
                            if (watchFocused) AppColors.textPrimary else AppColors.accent().copy(0.6f),
                            RoundedCornerShape(10.dp)
                        )
                        .focusRequester(firstItemFR)
                        .onFocusChanged { watchFocused = it.isFocused }
                        .onKeyEvent { ev ->
                            if (ev.type == KeyEventType.KeyDown && (ev.key == Key.DirectionCenter || ev.key == Key.Enter)) {
                                // Enter or D-pad center on Watch Now reports the featured channel.
                                // Other keys return false and are left to focus navigation.
                                onChannelSelected(featured)
                                true
                            } else false
                        }
                        .focusable()
                        .padding(horizontal = 22.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        val contentColor = if (watchFocused) AppColors.textDark else AppColors.textPrimary
                        Icon(Icons.Rounded.PlayArrow, null, Modifier.size(20.dp), tint = contentColor)
                        Text("Watch Now", color = contentColor, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    }
                }

                // More Info exists only for "vod", "series_shell" and "series". For other types
                // the Row holds Watch Now alone.
                if (featured.type == "vod" || featured.type == "series_shell" || featured.type == "series") {
                    var infoFocused by remember { mutableStateOf(false) }
                    Box(
                        modifier = Modifier
                            .height(44.dp)
                            .background(
                                if (infoFocused) AppColors.textPrimary else Color.White.copy(0.15f),
                                RoundedCornerShape(10.dp)
                            )
                            .border(
                                if (infoFocused) 2.dp else 1.dp,
                                if (infoFocused) AppColors.textPrimary else Color.White.copy(0.3f),
                                RoundedCornerShape(10.dp)
                            )
                            .onFocusChanged { infoFocused = it.isFocused }
                            .onKeyEvent { ev ->
                                if (ev.type != KeyEventType.KeyDown) return@onKeyEvent false
                                when (ev.key) {
                                    Key.DirectionCenter, Key.Enter -> { onChannelInfo(featured); true }
                                    // Left explicitly returns focus to Watch Now through
                                    // firstItemFR and consumes the key.
                                    Key.DirectionLeft -> { firstItemFR.requestFocus(); true }
                                    else -> false
                                }
                            }
                            .focusable()
                            .padding(horizontal = 22.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                            val contentColor = if (infoFocused) AppColors.textDark else AppColors.textPrimary
                            Icon(Icons.Rounded.Info, null, Modifier.size(18.dp), tint = contentColor)
                            Text("More Info", color = contentColor, fontSize = 14.sp)
                        }
                    }
                }
            }

            // Dot indicators (only when multiple items)
            if (channels.size > 1) {
                // One dot per channel. The dot at index is 8 dp and textPrimary, the rest are 6 dp
                // and dimmed.
                Spacer(Modifier.height(16.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    repeat(channels.size) { i ->
                        Box(
                            modifier = Modifier
                                .size(if (i == index) 8.dp else 6.dp)
                                .background(
                                    if (i == index) AppColors.textPrimary else AppColors.textSecondary.copy(0.5f),
                                    CircleShape
                                )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Returns the continue-watching series channel that best matches target, or null. Example: target
 * "Show" becomes "show". Entries "Show S1E3" (lastWatchedTs 100) and "Show S1E4" (lastWatchedTs
 * 200) both contain it, and the S1E4 channel is returned.
 */
fun findBestMatch(target: Channel, candidates: List<ContinueWatchingEntry>): Channel? {
    if (candidates.isEmpty()) return null
    // The target name is cleaned, trimmed and lower-cased, while candidate names are only
    // lower-cased. Matching is substring containment, not equality.
    val targetName = TextNormalizer.cleanName(target.name).trim().lowercase()
    // A name that cleans to nothing returns null instead of being tested against candidates.
    if (targetName.isEmpty()) return null
    // Only entries of type "series" are considered. maxByOrNull keeps the first of equal
    // timestamps and returns null when no entry passes the filters.
    return candidates
        .asSequence()
        .filter { it.channel.type == "series" }
        .filter { it.channel.name.lowercase().contains(targetName) }
        .maxByOrNull { it.lastWatchedTs }
        ?.channel
}

/**
 * Finds the first season/episode code and returns it zero-padded, or null if there is none.
 */
fun formatSeriesCode(name: String): String? {
    // Case-sensitive. Season takes 1–2 digits, episode 1–3, with optional whitespace between them.
    // "S1 E7" matches, "s1e7" does not.
    val m = Regex("S(\\d{1,2})\\s*E(\\d{1,3})").find(name) ?: return null
    val s = m.groupValues[1].toIntOrNull() ?: return null
    val e = m.groupValues[2].toIntOrNull() ?: return null
    // Both parts are padded to at least two digits: "S1 E7" gives "S01E07", "S2E120" gives
    // "S02E120".
    return "S%02dE%02d".format(s, e)
}
