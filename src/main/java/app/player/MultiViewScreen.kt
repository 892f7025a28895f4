/*
 * Shows up to four live channels at once in a grid of video cells, each backed by its own
 * ExoPlayer, and is driven entirely by remote keys. MultiViewScreen owns all state, including the
 * channel in each slot, focus, layout, enlargement and overlay flags, and publishes one key
 * handler through keyHandler. The handler routes each key-down to whichever overlay is open (exit
 * dialog, cell menu, channel picker, fullscreen) before falling back to grid navigation. Writing a
 * channel into cellChannels triggers a per-slot effect that loads or stops the matching player,
 * and only the focused cell's player has volume. MultiViewCell, MultiViewCellMenu and
 * MultiViewChannelPicker draw from values passed in; the picker keeps only its own scroll states.
 */
package app.player

import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Fullscreen
import androidx.compose.material.icons.rounded.FullscreenExit
import androidx.compose.material.icons.rounded.SwapHoriz
import androidx.compose.material.icons.rounded.VolumeUp
import theme.AppColors
import android.app.Activity
import android.view.KeyEvent
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import coil.compose.AsyncImage
import com.almenix.tv.data.models.Channel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Render a single multi-view cell.
 * When [isSelected] is true and the cell is not shown fullscreen, it gets an accent border.
 */
@Composable
fun MultiViewCell(
    index: Int,
    player: ExoPlayer,
    track: Channel?,
    isSelected: Boolean,
    modifier: Modifier,
    isFullScreen: Boolean = false
) {
    // Border width and color share one condition, so a selected cell shown fullscreen gets a 0.dp
    // transparent border and no visible outline.
    val borderWidth = if (isSelected && !isFullScreen) 2.dp else 0.dp
    val borderColor = if (isSelected && !isFullScreen) AppColors.accent() else Color.Transparent
    // The outer padding leaves a 2.dp gap between grid cells and is dropped in fullscreen;
    // clipToBounds keeps the cell's content clipped to its own bounds.
    Box(
        modifier = modifier
            .padding(if (isFullScreen) 0.dp else 2.dp)
            .clipToBounds()
            .border(borderWidth, borderColor),
        contentAlignment = Alignment.TopStart
    ) {
        // A null track marks an empty slot: the cell shows the add placeholder instead of a video
        // surface, and the player is not attached to any view.
        if (track != null) {
            // The factory runs once when the view is created and attaches the given player to the
            // new PlayerView; no update block is given, so later recompositions do not reassign
            // the player.
            AndroidView(
                factory = { context -> PlayerView(context).also { it.player = player } },
                modifier = Modifier.fillMaxSize()
            )
            // Caption chip anchored bottom-left on translucent black so the text stays readable
            // over video; it is declared after the AndroidView, so it sits above it.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(8.dp)
                    .background(Color.Black.copy(alpha = 0.55f), RoundedCornerShape(4.dp))
                    .padding(horizontal = 8.dp, vertical = 3.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // A logo is shown only when logoUrl is non-null and not blank; otherwise the
                    // row holds just the name and, if selected, the speaker icon.
                    track.logoUrl?.takeIf { it.isNotBlank() }?.let { url ->
                        AsyncImage(model = url, contentDescription = null, modifier = Modifier.size(20.dp))
                    }
                    Text(
                        text = track.name,
                        color = AppColors.textPrimary,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // The speaker icon marks the selected cell, which in MultiViewScreen is the
                    // focused one and the only player with volume.
                    if (isSelected) {
                        Icon(Icons.Rounded.VolumeUp, null, Modifier.size(12.dp), AppColors.accent())
                    }
                }
            }
            // Round number badge at top-left, filled with the accent color when the cell is
            // selected.
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(6.dp)
                    .size(20.dp)
                    .background(if (isSelected) AppColors.accent() else Color.Black.copy(alpha = 0.5f), RoundedCornerShape(50)),
                contentAlignment = Alignment.Center
            ) {
                // index is zero-based, so cell 0 is labelled "1".
                Text("${index + 1}", color = if (isSelected) AppColors.accentContent else AppColors.textSecondary, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            }
        } else {
            // Placeholder for an empty slot; its icon and hint are dimmed to 30% alpha unless the
            // cell is selected, where OK in MultiViewScreen opens the picker for it.
            Box(
                modifier = Modifier.fillMaxSize().background(Color(0xFF0A0A0A)),
                contentAlignment = Alignment.Center
            ) {
                androidx.compose.foundation.layout.Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(Icons.Rounded.Add, null, Modifier.size(32.dp),
                        tint = if (isSelected) AppColors.accent() else AppColors.textSecondary.copy(alpha = 0.3f))
                    Text("Press OK to add", color = if (isSelected) AppColors.textSecondary else AppColors.textSecondary.copy(alpha = 0.3f), fontSize = 10.sp)
                }
            }
        }
    }
}

/**
 * Options menu for a multi-view cell.
 * The entry at [menuIndex] is highlighted.
 */
@Composable
fun MultiViewCellMenu(
    cellIndex: Int,
    channelName: String,
    menuItems: List<MenuAction>,
    menuIndex: Int
) {
    // Dim scrim over the whole screen with the menu card centred above the video grid.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.6f)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.width(240.dp)
                .background(Color(0xFF161B22), RoundedCornerShape(10.dp))
                .border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(10.dp))
                .padding(vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Header showing which cell + channel name
            Text(
                text = "Cell ${cellIndex + 1} · $channelName",
                color = AppColors.textSecondary,
                fontSize = 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp)
            )
            Box(Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(alpha = 0.06f)))
            // An item is highlighted only when idx equals menuIndex, so an out-of-range menuIndex
            // highlights nothing; there is no click handling here because MultiViewScreen drives
            // the menu by keys.
            menuItems.forEachIndexed { idx, item ->
                val sel = idx == menuIndex
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                        .background(if (sel) AppColors.accent().copy(alpha = 0.15f) else Color.Transparent, RoundedCornerShape(6.dp))
                        .then(if (sel) Modifier.border(1.dp, AppColors.accent().copy(alpha = 0.4f), RoundedCornerShape(6.dp)) else Modifier)
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(item.icon, null, Modifier.size(18.dp), tint = if (sel) AppColors.accent() else AppColors.textSecondary)
                    Text(item.label, color = if (sel) AppColors.textPrimary else AppColors.textSecondary,
                        fontSize = 13.sp, fontWeight = if (sel) FontWeight.SemiBold else FontWeight.Normal)
                }
            }
        }
    }
}

/**
 * Channel picker overlay for a multi-view cell, aligned to the right edge of the screen.
 *
 * Group panel (LEFT) shows the groups list; Channel panel (RIGHT) shows the channels.
 * When showGroupPanel is false, only the channel panel is shown.
 */
@Composable
fun MultiViewChannelPicker(
    filteredChannels: List<Channel>,
    currentChannel: Channel?,
    channelIndex: Int,
    currentGroupName: String?,
    showGroupPanel: Boolean,
    groupList: List<String>,
    channelsByGroup: Map<String, List<Channel>>,
    groupIndex: Int,
    onSelect: (Channel) -> Unit
) {
    // The initial index applies only when the state is first remembered; later changes to
    // channelIndex are followed by the effect below.
    val channelListState = rememberLazyListState(channelIndex)
    // Scrolls only while the channel panel has focus and the index is in range, so an out-of-range
    // index, e.g. 15 with 12 channels, causes no scroll.
    LaunchedEffect(channelIndex) {
        if (!showGroupPanel && channelIndex in filteredChannels.indices) {
            channelListState.animateScrollToItem(channelIndex)
        }
    }
    // Same pattern for the group list: it scrolls to groupIndex only while the group panel is
    // visible and the index is valid.
    val groupListState   = rememberLazyListState(groupIndex)
    LaunchedEffect(groupIndex) {
        if (showGroupPanel && groupIndex in groupList.indices) {
            groupListState.animateScrollToItem(groupIndex)
        }
    }

    // Translucent scrim over the grid; CenterEnd pins the panels to the right edge, so showing the
    // group panel widens the overlay toward the left.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.75f)),
        contentAlignment = Alignment.CenterEnd
    ) {
        Row(modifier = Modifier.fillMaxHeight()) {
            // Group panel (LEFT)
            if (showGroupPanel) {
                Column(
                    modifier = Modifier
                        .width(220.dp)
                        .fillMaxHeight()
                        .background(Color(0xFF0A0E14))
                        .padding(vertical = 8.dp)
                ) {
                    Text(
                        text = "Groups",
                        color = AppColors.textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                    )
                    Box(Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(alpha = 0.08f)))
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = groupListState
                    ) {
                        itemsIndexed(groupList) { idx, name ->
                            val focused = idx == groupIndex
                            // active marks the group whose channels are currently listed, while
                            // focused marks the D-pad cursor; the two can differ while browsing
                            // groups.
                            val active = name == currentGroupName
                            Row(
                                modifier = Modifier.fillMaxWidth()
                                    .background(if (focused) AppColors.accent().copy(alpha = 0.15f) else Color.Transparent)
                                    .padding(horizontal = 16.dp, vertical = 8.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = name,
                                    color = if (focused || active) AppColors.textPrimary else AppColors.textSecondary,
                                    fontSize = 13.sp,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    modifier = Modifier.weight(1f)
                                )
                                // The count comes from channelsByGroup and falls back to 0 when
                                // the name has no entry.
                                Text(
                                    text = "${channelsByGroup[name]?.size ?: 0}",
                                    color = AppColors.textSecondary.copy(alpha = 0.5f),
                                    fontSize = 11.sp
                                )
                            }
                        }
                    }
                }
            }

            // Channel panel (RIGHT)
            Column(
                modifier = Modifier
                    .width(320.dp)
                    .fillMaxHeight()
                    .background(Color(0xFF0D1117))
                    .padding(vertical = 8.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column {
                        Text("Select Channel", color = AppColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        if (groupList.isNotEmpty()) {
                            // The hint appears only when groups exist, matching MultiViewScreen,
                            // where DPAD_LEFT opens the group panel only for a non-empty group
                            // list; a null group name reads "All".
                            Text("${currentGroupName ?: "All"}  ·  ◀ Groups", color = AppColors.textSecondary.copy(alpha = 0.5f), fontSize = 10.sp)
                        }
                    }
                    Text("${filteredChannels.size} ch", color = AppColors.textSecondary.copy(alpha = 0.4f), fontSize = 11.sp)
                }
                Box(Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(alpha = 0.08f)))
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = channelListState
                ) {
                    // Row numbers are 1-based positions within the list currently shown, not
                    // global channel numbers.
                    itemsIndexed(filteredChannels) { idx, channel ->
                        val focused = !showGroupPanel && idx == channelIndex
                        // playing highlights the channel equal to currentChannel regardless of the
                        // cursor, while the focus highlight is suppressed whenever the group panel
                        // holds focus.
                        val playing = channel == currentChannel
                        // A tap passes the channel to the caller's onSelect callback; writing a
                        // channel into a cell happens in MultiViewScreen's OK key path.
                        Row(
                            modifier = Modifier.fillMaxWidth()
                                .padding(horizontal = 6.dp, vertical = 2.dp)
                                .background(if (focused) AppColors.accent().copy(alpha = 0.15f) else Color.Transparent, RoundedCornerShape(6.dp))
                                .clickable { onSelect(channel) }
                                .padding(horizontal = 10.dp, vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "${idx + 1}",
                                color = AppColors.textSecondary.copy(alpha = 0.5f),
                                fontSize = 11.sp,
                                modifier = Modifier.width(32.dp)
                            )
                            Text(
                                text = channel.name,
                                color = if (focused || playing) AppColors.textPrimary else AppColors.textSecondary,
                                fontSize = 13.sp,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun MultiViewScreen(
    initialChannel: Channel?,
    liveChannels: List<Channel>,
    channelsByGroup: Map<String, List<Channel>>,
    currentGroupName: String?,
    loadGroupChannels: suspend (String) -> List<Channel>,
    onSelect: (Channel) -> Unit,
    onDismiss: (Channel?) -> Unit,
    keyHandler: MutableState<((KeyEvent) -> Boolean)?>
) {
    val context = LocalContext.current

    // Active layout: its ordinal picks the rendering branch below, and cellCount() bounds focus
    // navigation.
    var layoutIndex by remember { mutableStateOf(MultiViewLayout.SIDE_BY_SIDE) }
    // Index of the D-pad-focused cell; it also decides which player is audible and which channel
    // the Exit action hands to onDismiss.
    var focusedCell by remember { mutableIntStateOf(0) }
    // The picker, cell menu and exit dialog flags are checked by the key handler in a fixed
    // priority order, so at most one overlay consumes keys at a time.
    val pickerOpen = remember { mutableStateOf(false) }
    // Cell the channel picker fills; -1 = none
    val pickerIndex = remember { mutableIntStateOf(-1) }
    // Cell shown fullscreen; -1 = none
    val fullscreenCell = remember { mutableIntStateOf(-1) }
    // Cell given the larger share of the layout; -1 = equal sizes
    var enlargedCell by remember { mutableIntStateOf(-1) }
    // Cell whose options menu is open; it is set from focusedCell when OK is pressed on a filled
    // cell.
    val cellMenuOpen = remember { mutableStateOf(false) }
    val menuCell = remember { mutableIntStateOf(-1) }
    // Cursor into menuItems, reset to 0 each time the menu opens or hands off to the picker.
    var cellMenuIndex by remember { mutableIntStateOf(0) }
    // Cursor into channels; it may jump to the cell's current channel when the picker opens and is
    // reset to 0 after a group loads.
    var channelIndex by remember { mutableIntStateOf(0) }
    // Text of the bottom toast; setting it starts the auto-clear effect below.
    val toastMessage = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Handle of the group-load coroutine, kept so that a new group selection can cancel the
    // previous load before starting its own.
    val pendingJob = remember { mutableStateOf<Job?>(null) }
    // True while a group load runs; OK in the channel list is ignored meanwhile, so nothing is
    // assigned from the list being replaced.
    val groupLoading = remember { mutableStateOf(false) }
    // Exit dialog flag; exitButtonIndex 0 means Continue and 1 means Exit.
    val exitDialogOpen = remember { mutableStateOf(false) }
    val exitButtonIndex = remember { mutableIntStateOf(0) }
    // Whether the picker's group panel holds focus; groupPanelIdx is its cursor into groups.
    val showGroupPanel = remember { mutableStateOf(false) }
    var groupPanelIdx by remember { mutableIntStateOf(0) }

    // Channels listed in the picker
    var channels by remember { mutableStateOf(liveChannels) }
    // Group shown in the picker header
    var activeGroup by remember { mutableStateOf(currentGroupName ?: "All") }

    // Group names in channelsByGroup's key order, recomputed only when a different map instance is
    // passed.
    val groups = remember(channelsByGroup) { channelsByGroup.keys.toList() }

    // Keyed on the message, so each new non-null text restarts a 2.5-second timer and cancels the
    // pending clear of the previous one; setting the same text again while shown does not restart
    // it.
    LaunchedEffect(toastMessage.value) {
        if (toastMessage.value != null) {
            delay(2500)
            toastMessage.value = null
        }
    }

    // Channel assigned to each cell. null = empty slot (needs picker).
    val cellChannels = remember { mutableStateListOf<Channel?>(initialChannel, null, null, null) }

    // One HTTP data source factory shared by all four players, with a fixed user agent, an 8 s
    // connect and 10 s read timeout, and redirects allowed across protocols.
    val httpFactory = remember {
        DefaultHttpDataSource.Factory()
            .setUserAgent("VLC/3.0.18 LibVLC/3.0.18")
            .setConnectTimeoutMs(8000)
            .setReadTimeoutMs(10000)
            .setAllowCrossProtocolRedirects(true)
    }

    // Four players exist for the whole screen regardless of layout, and the list index equals the
    // cell index; only player 0 starts audible, matching the initial focusedCell of 0.
    val players = remember {
        List(4) { i ->
            ExoPlayer.Builder(context)
                .setMediaSourceFactory(DefaultMediaSourceFactory(DefaultDataSource.Factory(context, httpFactory)))
                .build()
                .also { it.volume = if (i == 0) 1f else 0f }
        }
    }

    // One effect per slot, keyed on that slot's stream URL: a new URL replaces the media item and
    // starts playback, and a null channel stops the player and clears its items. A different
    // channel with the same URL does not restart playback, and slots outside the current layout
    // keep whatever they hold.
    for (i in 0 until 4) {
        val ch = cellChannels.getOrNull(i)
        LaunchedEffect(ch?.streamUrl) {
            val player = players[i]
            if (ch == null) {
                player.stop()
                player.clearMediaItems()
            } else {
                player.setMediaItem(MediaItem.fromUri(ch.streamUrl))
                player.prepare()
                player.playWhenReady = true
            }
        }
    }

    // Releases every player when the screen leaves composition; the players cannot be used after
    // this.
    DisposableEffect(Unit) {
        onDispose { players.forEach { it.release() } }
    }

    // Only the focused cell is audible
    LaunchedEffect(focusedCell) {
        // Runs on each focus change and mutes every player except the focused one, so the audible
        // cell follows the D-pad.
        players.forEachIndexed { i, player -> player.volume = if (i == focusedCell) 1f else 0f }
    }

    // Keeps the display awake while multi-view is shown and clears the flag on dispose; if the
    // context is not an Activity, both calls are skipped.
    val activity = LocalContext.current as? Activity
    DisposableEffect(Unit) {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        onDispose {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    // Read during composition and captured by the key handler to clamp grid focus.
    val cellCount = layoutIndex.cellCount()

    // Rebuilt on every recomposition so the Enlarge/Equal Size entry reflects the current menuCell
    // and enlargedCell; the order here is the order cellMenuIndex walks.
    val menuItems = buildList {
        // Closes the menu and opens the picker targeting the menu's cell, so the picker's OK
        // writes into that slot.
        add(MenuAction("Change Channel", Icons.Rounded.SwapHoriz) {
            cellMenuOpen.value = false
            pickerIndex.intValue = menuCell.intValue
            cellMenuIndex = 0
            pickerOpen.value = true
        })
        // The toggle on the already-enlarged cell returns to equal sizes (-1); on any other cell
        // it makes that cell the enlarged one and replaces any earlier choice.
        val isEnlarged = enlargedCell == menuCell.intValue
        add(MenuAction(
            if (isEnlarged) "Equal Size" else "Enlarge",
            if (isEnlarged) Icons.Rounded.FullscreenExit else Icons.Rounded.Fullscreen
        ) {
            enlargedCell = if (isEnlarged) -1 else menuCell.intValue
            cellMenuOpen.value = false
        })
        // Shows only this cell in place of the grid; Back in the key handler sets fullscreenCell
        // back to -1.
        add(MenuAction("Fullscreen", Icons.Rounded.FullscreenExit) {
            fullscreenCell.intValue = menuCell.intValue
            cellMenuOpen.value = false
        })
        // Empties the slot, which the slot effect turns into a stopped player; if no slot is left
        // filled, the whole screen is dismissed with null.
        add(MenuAction("Remove", Icons.Rounded.Close) {
            val idx = menuCell.intValue
            cellMenuOpen.value = false
            if (idx in cellChannels.indices) cellChannels[idx] = null
            if (cellChannels.none { it != null }) {
                onDismiss(null)
            } else if (focusedCell == idx) {
                // Focus moves to the first filled slot, clamped into the layout: with slots [A,
                // null, C, null] in a two-cell layout, removing A gives indexOfFirst 2, clamped to
                // 1.
                focusedCell = cellChannels.indexOfFirst { it != null }
                    .coerceAtMost(layoutIndex.cellCount() - 1)
                    .coerceAtLeast(0)
            }
        })
    }

    // Only key-down events are handled, and key-up returns false. Branches are tested in priority
    // order: exit dialog, cell menu, picker, fullscreen, then grid navigation.
    val keyEventHandler: (KeyEvent) -> Boolean = handler@{ event ->
        if (event.action != KeyEvent.ACTION_DOWN) return@handler false
        val code = event.keyCode
        // DPAD_CENTER and ENTER both count as OK, and BACK and ESCAPE both count as Back.
        val isOk = code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER
        val isBack = code == KeyEvent.KEYCODE_BACK || code == KeyEvent.KEYCODE_ESCAPE
        when {
            // While the dialog is open every key is consumed, including keys with no effect, so
            // nothing reaches the grid behind it.
            exitDialogOpen.value -> {
                when {
                    code == KeyEvent.KEYCODE_DPAD_LEFT -> exitButtonIndex.intValue = 0
                    code == KeyEvent.KEYCODE_DPAD_RIGHT -> exitButtonIndex.intValue = 1
                    isOk -> {
                        exitDialogOpen.value = false
                        // Exit dismisses with the focused cell's channel, or null if that slot is
                        // empty; Continue only closes the dialog.
                        if (exitButtonIndex.intValue == 1) onDismiss(cellChannels.getOrNull(focusedCell))
                    }
                    isBack -> exitDialogOpen.value = false
                }
                true
            }
            // Up and Down stop at the list ends instead of wrapping; OK runs the highlighted
            // item's action, which closes the menu itself.
            cellMenuOpen.value -> {
                when {
                    code == KeyEvent.KEYCODE_DPAD_UP -> if (cellMenuIndex > 0) cellMenuIndex--
                    code == KeyEvent.KEYCODE_DPAD_DOWN -> if (cellMenuIndex < menuItems.lastIndex) cellMenuIndex++
                    isOk -> menuItems.getOrNull(cellMenuIndex)?.action?.invoke()
                    isBack -> cellMenuOpen.value = false
                }
                true
            }
            pickerOpen.value -> {
                // In the group panel, Right or Back returns focus to the channel list without
                // loading anything, and OK loads the highlighted group.
                if (showGroupPanel.value) {
                    when {
                        code == KeyEvent.KEYCODE_DPAD_UP -> if (groupPanelIdx > 0) groupPanelIdx--
                        code == KeyEvent.KEYCODE_DPAD_DOWN -> if (groupPanelIdx < groups.lastIndex) groupPanelIdx++
                        code == KeyEvent.KEYCODE_DPAD_RIGHT || isBack -> showGroupPanel.value = false
                        isOk -> {
                            val group = groups.getOrNull(groupPanelIdx)
                            if (group != null) {
                                activeGroup = group
                                showGroupPanel.value = false
                                // The earlier load is cancelled first, so a newer group selection
                                // supersedes a load still in progress.
                                pendingJob.value?.cancel()
                                // CancellationException is rethrown so a cancelled load ends as
                                // cancelled rather than showing the error toast; any other failure
                                // keeps the old list and shows a toast. The finally clears the
                                // loading flag on every outcome.
                                pendingJob.value = scope.launch {
                                    groupLoading.value = true
                                    try {
                                        channels = loadGroupChannels(group)
                                        channelIndex = 0
                                    } catch (e: CancellationException) {
                                        throw e
                                    } catch (e: Exception) {
                                        toastMessage.value = "Could not load group"
                                    } finally {
                                        groupLoading.value = false
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // In the channel list, Up and Down move within channels without wrapping, and
                    // Left opens the group panel only if groups exist.
                    when {
                        code == KeyEvent.KEYCODE_DPAD_UP -> if (channelIndex > 0) channelIndex--
                        code == KeyEvent.KEYCODE_DPAD_DOWN -> if (channelIndex < channels.lastIndex) channelIndex++
                        code == KeyEvent.KEYCODE_DPAD_LEFT -> if (groups.isNotEmpty()) showGroupPanel.value = true
                        isOk -> {
                            val ch = channels.getOrNull(channelIndex)
                            val target = pickerIndex.intValue
                            // Assignment needs a channel at the cursor, no group load in progress
                            // and a valid target slot; on success, focus moves to the filled cell,
                            // which also makes it the audible one.
                            if (ch != null && !groupLoading.value && target in cellChannels.indices) {
                                cellChannels[target] = ch
                                focusedCell = target
                                pickerOpen.value = false
                            }
                        }
                        isBack -> pickerOpen.value = false
                    }
                }
                true
            }
            // While a cell is fullscreen only Back has an effect, but every key is still consumed.
            fullscreenCell.intValue >= 0 -> {
                if (isBack) fullscreenCell.intValue = -1
                true
            }
            else -> {
                // Grid navigation treats Left/Up and Right/Down alike, stepping through cell
                // indices and clamping at the ends: with three cells and focus 2, Right gives 3,
                // clamped back to 2.
                when {
                    code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_UP ->
                        focusedCell = (focusedCell - 1).coerceIn(0, cellCount - 1)
                    code == KeyEvent.KEYCODE_DPAD_RIGHT || code == KeyEvent.KEYCODE_DPAD_DOWN ->
                        focusedCell = (focusedCell + 1).coerceIn(0, cellCount - 1)
                    code == KeyEvent.KEYCODE_MENU -> {
                        // MENU cycles through MultiViewLayout entries in declaration order and
                        // wraps after the last; enlargement is reset and focus is clamped to the
                        // new cell count. Slot channels are kept, so a hidden cell reappears when
                        // a larger layout returns.
                        val next = MultiViewLayout.entries[(layoutIndex.ordinal + 1) % MultiViewLayout.entries.size]
                        layoutIndex = next
                        enlargedCell = -1
                        focusedCell = focusedCell.coerceAtMost(next.cellCount() - 1)
                    }
                    // OK on an empty cell opens the picker for it; on a filled cell it opens that
                    // cell's options menu with the first item highlighted.
                    isOk -> {
                        if (cellChannels.getOrNull(focusedCell) == null) {
                            pickerIndex.intValue = focusedCell
                            pickerOpen.value = true
                        } else {
                            menuCell.intValue = focusedCell
                            cellMenuIndex = 0
                            cellMenuOpen.value = true
                        }
                    }
                    // Back opens the exit dialog with Continue preselected; keys not matched here
                    // return false so the caller can handle them.
                    isBack -> {
                        exitButtonIndex.intValue = 0
                        exitDialogOpen.value = true
                    }
                    else -> return@handler false
                }
                true
            }
        }
    }
    // Reassigned on every recomposition so the published handler captures the current menuItems
    // and cellCount; clearing it on dispose stops the caller from routing keys here.
    keyHandler.value = keyEventHandler
    DisposableEffect(Unit) {
        onDispose { keyHandler.value = null }
    }

    // Root layer holding the video cells and the layout badge; the picker, menu, dialog and toast
    // are emitted after this Box.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.TopStart
    ) {
        // ----- Video cells -----
        if (fullscreenCell.intValue >= 0) {
            // Replaces the grid with one cell at full size; isFullScreen removes its border and
            // padding, while isSelected keeps the accent badge and speaker icon.
            MultiViewCell(
                index = fullscreenCell.intValue,
                player = players[fullscreenCell.intValue],
                track = cellChannels.getOrNull(fullscreenCell.intValue),
                isSelected = true,
                modifier = Modifier.fillMaxSize(),
                isFullScreen = true
            )
        } else {
            // The branch is chosen by ordinal: 0 draws two cells in a row, 1 draws a large cell
            // beside two stacked cells, 2 draws a two-by-two grid, and any other ordinal throws.
            when (layoutIndex.ordinal) {
                0 -> {
                    // The enlarged cell takes 0.7 of the width: with enlargedCell 1, main is 0.3
                    // and side 0.7. Any other value, including -1, splits 0.5/0.5.
                    val mainWeight = when (enlargedCell) {
                        0 -> 0.7f
                        1 -> 0.3f
                        else -> 0.5f
                    }
                    val sideWeight = 1f - mainWeight
                    Row(modifier = Modifier.fillMaxSize()) {
                        MultiViewCell(0, players[0], cellChannels.getOrNull(0), focusedCell == 0,
                            Modifier.weight(mainWeight).fillMaxHeight())
                        MultiViewCell(1, players[1], cellChannels.getOrNull(1), focusedCell == 1,
                            Modifier.weight(sideWeight).fillMaxHeight())
                    }
                }
                1 -> {
                    // Cell 0 gets 0.75 when enlarged; enlarging cell 1 or 2 shrinks it to 0.35 so
                    // the right column gets 0.65; otherwise the split is 0.6/0.4.
                    val mainWeight = when (enlargedCell) {
                        0 -> 0.75f
                        1, 2 -> 0.35f
                        else -> 0.6f
                    }
                    Row(modifier = Modifier.fillMaxSize()) {
                        MultiViewCell(0, players[0], cellChannels.getOrNull(0), focusedCell == 0,
                            Modifier.weight(mainWeight).fillMaxHeight())
                        Column(modifier = Modifier.weight(1f - mainWeight).fillMaxHeight()) {
                            // Within the right column the enlarged cell takes 0.7 of the height:
                            // with enlargedCell 2, top is 0.3 and bottom 0.7.
                            val topWeight = when (enlargedCell) {
                                1 -> 0.7f
                                2 -> 0.3f
                                else -> 0.5f
                            }
                            MultiViewCell(1, players[1], cellChannels.getOrNull(1), focusedCell == 1,
                                Modifier.weight(topWeight).fillMaxWidth())
                            MultiViewCell(2, players[2], cellChannels.getOrNull(2), focusedCell == 2,
                                Modifier.weight(1f - topWeight).fillMaxWidth())
                        }
                    }
                }
                2 -> {
                    // The enlarged cell's row gets 0.65 of the height and, within that row, the
                    // cell gets 0.65 of the width: with enlargedCell 3, the top row is 0.35, the
                    // bottom row 0.65 split 0.35/0.65, so cell 3 covers about 0.42 of the screen.
                    val topWeight = when (enlargedCell) {
                        in 0..1 -> 0.65f
                        in 2..3 -> 0.35f
                        else -> 0.5f
                    }
                    Column(modifier = Modifier.fillMaxSize()) {
                        Row(modifier = Modifier.weight(topWeight).fillMaxWidth()) {
                            val leftWeight = when (enlargedCell) {
                                0 -> 0.65f
                                1 -> 0.35f
                                else -> 0.5f
                            }
                            MultiViewCell(0, players[0], cellChannels.getOrNull(0), focusedCell == 0,
                                Modifier.weight(leftWeight).fillMaxHeight())
                            MultiViewCell(1, players[1], cellChannels.getOrNull(1), focusedCell == 1,
                                Modifier.weight(1f - leftWeight).fillMaxHeight())
                        }
                        Row(modifier = Modifier.weight(1f - topWeight).fillMaxWidth()) {
                            val leftWeight = when (enlargedCell) {
                                2 -> 0.65f
                                3 -> 0.35f
                                else -> 0.5f
                            }
                            MultiViewCell(2, players[2], cellChannels.getOrNull(2), focusedCell == 2,
                                Modifier.weight(leftWeight).fillMaxHeight())
                            MultiViewCell(3, players[3], cellChannels.getOrNull(3), focusedCell == 3,
                                Modifier.weight(1f - leftWeight).fillMaxHeight())
                        }
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // ----- Top-right layout info badge -----
        if (fullscreenCell.intValue < 0) {
            // The badge is hidden in fullscreen; titleText() supplies the current layout's text.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(16.dp)
                    .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(6.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.15f), RoundedCornerShape(6.dp))
                    .padding(horizontal = 10.dp, vertical = 5.dp)
            ) {
                Text(
                    text = "Multi-View  ${layoutIndex.titleText()}  ·  MENU to change",
                    color = AppColors.textMuted().copy(alpha = 0.7f),
                    fontSize = 10.sp
                )
            }
        }
    }

    // ----- Channel picker -----
    if (pickerOpen.value) {
        // Warns only when at least two slots are already filled and the picker targets an empty
        // slot, so the pick would add another stream; the effect runs once each time the picker
        // opens.
        val filledCount = cellChannels.count { it != null }
        if (filledCount >= 2 && cellChannels.getOrNull(pickerIndex.intValue) == null) {
            LaunchedEffect(Unit) {
                toastMessage.value = "$filledCount streams playing — more may reduce performance"
            }
        }
        // Start the picker on the channel the cell already shows
        LaunchedEffect(Unit) {
            // channels may be a group list that lacks the cell's channel; then idx is -1 and the
            // cursor keeps its previous position.
            val current = cellChannels.getOrNull(pickerIndex.intValue)
            val idx = channels.indexOfFirst { it == current }
            if (idx >= 0) channelIndex = idx
        }
        // Taps in the picker go to the screen's onSelect, while key presses are handled by the key
        // handler above.
        MultiViewChannelPicker(
            filteredChannels = channels,
            currentChannel = cellChannels.getOrNull(pickerIndex.intValue),
            channelIndex = channelIndex,
            currentGroupName = activeGroup,
            showGroupPanel = showGroupPanel.value,
            groupList = groups,
            channelsByGroup = channelsByGroup,
            groupIndex = groupPanelIdx,
            onSelect = onSelect
        )
    }

    // ----- Cell options menu -----
    if (cellMenuOpen.value && menuCell.intValue >= 0) {
        // The menu header falls back to an empty name if the slot holds no channel.
        MultiViewCellMenu(
            cellIndex = menuCell.intValue,
            channelName = cellChannels.getOrNull(menuCell.intValue)?.name ?: "",
            menuItems = menuItems,
            menuIndex = cellMenuIndex
        )
    }

    // ----- Exit confirmation dialog -----
    if (exitDialogOpen.value) {
        // Key-driven dialog with no click handling: the choice is shown only by coloring, with
        // exitButtonIndex 0 for Continue and 1 for Exit, matching Left and Right in the key
        // handler.
        Box(
            modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.75f)),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.width(340.dp)
                    .background(Color(0xFF161B22), RoundedCornerShape(12.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(12.dp))
                    .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("Exit Multi-View?", color = AppColors.textBright(), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                Text("You will return to the TV Guide", color = AppColors.textMuted(), fontSize = 13.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    val continueSelected = exitButtonIndex.intValue == 0
                    Box(
                        modifier = Modifier.weight(1f)
                            .background(if (continueSelected) AppColors.accent() else Color.White.copy(alpha = 0.08f), RoundedCornerShape(8.dp))
                            .border(
                                if (continueSelected) 1.5.dp else 1.dp,
                                if (continueSelected) AppColors.accent() else Color.White.copy(alpha = 0.1f),
                                RoundedCornerShape(8.dp)
                            )
                            .padding(vertical = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("Continue", color = if (continueSelected) AppColors.onAccent() else AppColors.textMuted(),
                            fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    }
                    val exitSelected = exitButtonIndex.intValue == 1
                    Box(
                        modifier = Modifier.weight(1f)
                            .background(if (exitSelected) Color(0xFFE53935) else Color.White.copy(alpha = 0.08f), RoundedCornerShape(8.dp))
                            .border(
                                if (exitSelected) 1.5.dp else 1.dp,
                                if (exitSelected) Color(0xFFE53935) else Color.White.copy(alpha = 0.1f),
                                RoundedCornerShape(8.dp)
                            )
                            .padding(vertical = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("Exit", color = if (exitSelected) AppColors.textBright() else AppColors.textMuted(),
                            fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }

    // ----- Toast message at the bottom -----
    if (toastMessage.value != null) {
        // Bottom-centred toast 48.dp above the bottom edge, shown while toastMessage is non-null
        // and removed by the timer effect.
        Box(
            modifier = Modifier.fillMaxSize().padding(bottom = 48.dp),
            contentAlignment = Alignment.BottomCenter
        ) {
            Box(
                modifier = Modifier
                    .background(Color(0xDD1A1A1A), RoundedCornerShape(8.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(8.dp))
                    .padding(horizontal = 20.dp, vertical = 10.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The elvis fallback only satisfies the nullable type, since this branch runs only
                // while the message is non-null.
                Text(toastMessage.value ?: "", color = AppColors.textBright(), fontSize = 12.sp)
            }
        }
    }
}
