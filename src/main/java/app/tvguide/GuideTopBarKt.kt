/*
 * Builds the TV guide's top bar: an information panel on the left and a fixed 300×169 dp mini
 * player on the right, with a thin divider underneath. The panel shows the mini player's channel
 * and its schedule entries if one is set, and otherwise the focused channel and its entries. It
 * also shows a clock that refreshes every ten seconds and a status dot whose colour is picked from
 * the flags passed in. The mini player wraps a media3 PlayerView around the ExoPlayer the caller
 * supplies. The caller owns the player and all navigation, and hears about taps and D-pad center
 * presses only through the callback parameters.
 */
package app.tvguide

import util.TextNormalizer
import theme.AppColors
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.LiveTv
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.data.models.TimeFormatHolder

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.delay

/**
 * All content comes from parameters, so the caller must recompose with new values to change what
 * is shown. The only state this function owns is the clock value and the three button focus flags.
 */
@Composable
fun GuideTopBar(
    status: String?,
    focusedChannel: Channel?,
    focusedEpg: EpgEntry?,
    focusedNext: EpgEntry?,
    miniPlayerChannel: Channel?,
    miniEpg: EpgEntry?,
    miniNext: EpgEntry?,
    isLive: Boolean,
    isSoon: Boolean,
    hasData: Boolean,
    epgStatus: String?,
    player: ExoPlayer?,
    isBuffering: Boolean,
    showControls: Boolean,
    miniPlayerDead: Boolean,
    onMiniPlayerTap: () -> Unit,
    onPrevChannel: () -> Unit,
    onNextChannel: () -> Unit,
    onFullscreen: () -> Unit,
    onNextTap: () -> Unit
) {
    // remember reads TimeFormatHolder.is24h only on first composition, so a later change is not
    // seen while this instance stays composed. The 24-hour pattern renders 14:05 as "14:05"; the
    // other pattern renders it as "2:05 PM".
    val timeFmt = remember { SimpleDateFormat(if (!TimeFormatHolder.is24h) "h:mm a" else "HH:mm", Locale.getDefault()) }
    // In an English locale this produces text such as "Mon 3 Mar"; other default locales change
    // the day and month names.
    val dateFmt = remember { SimpleDateFormat("EEE d MMM", Locale.getDefault()) }
    // A long-valued state holding the time, so writing to it recomposes the clock Texts below.
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // The LaunchedEffect key is Unit, so the loop starts once and is cancelled when the bar leaves
    // composition. The shown time can lag by up to 10 s; for example, a minute that turns over at
    // 12:00:01 may appear at 12:00:10.
    LaunchedEffect(Unit) { while (true) { delay(10_000); now.longValue = System.currentTimeMillis() } }
    // The mini player channel takes priority over the focused one. For example, with mini = A and
    // focused = B, the panel shows A, A's miniEpg and miniNext, and the PREVIEW badge.
    val effectiveChannel = miniPlayerChannel ?: focusedChannel
    val displayEpg = if (miniPlayerChannel != null) miniEpg else focusedEpg
    val displayNext = if (miniPlayerChannel != null) miniNext else focusedNext
    // isPreview also switches the Now/Next label colour to blue and adds the PREVIEW tag.
    val isPreview = miniPlayerChannel != null

    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF0D0D18))
                .padding(start = 14.dp, end = 10.dp, top = 8.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // ── Left panel ──
            Column(modifier = Modifier.weight(1f).padding(top = 2.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    androidx.compose.material3.Icon(Icons.Rounded.LiveTv, null, modifier = Modifier.size(17.dp), tint = AppColors.accent())
                    Text("TV GUIDE", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = AppColors.textPrimary(), letterSpacing = 0.5.sp)
                    // The status pill is drawn only for non-null, non-blank text. Long text is cut
                    // to one line with an ellipsis.
                    if (status != null && status.isNotBlank()) Box(Modifier.background(AppColors.accent().copy(0.15f), RoundedCornerShape(4.dp)).padding(horizontal = 8.dp, vertical = 2.dp)) { Text(status, fontSize = 10.sp, color = AppColors.accent(), fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis) }
                    Spacer(Modifier.weight(1f))
                    // Status dot -right of center, left of clock
                    val dotColor = when { epgStatus != null -> Color(0xFFFF4B4B); isLive -> Color(0xFFFF4B4B); isSoon -> Color(0xFFFFB300); hasData -> Color(0xFF00E676); else -> Color.Transparent }
                    // The transition is created only while a dot is shown. Its alpha goes from 1
                    // down to 0.35 over 700 ms and reverses. Only live or soon pulses; a red dot
                    // from epgStatus alone stays solid.
                    if (dotColor != Color.Transparent) { val it = rememberInfiniteTransition(label = "epgDot"); val a by it.animateFloat(1f, 0.35f, infiniteRepeatable(tween(700), RepeatMode.Reverse), label = "epgAlpha"); Box(Modifier.size(8.dp).background(dotColor.copy(if (isLive || isSoon) a else 1f), CircleShape)) }
                    // Right column: clock above date, right-aligned with time
                    Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.Top, modifier = Modifier) {
                        // The time and date Texts both read now.longValue, so each ten-second tick
                        // reformats them.
                        Text(timeFmt.format(Date(now.longValue)), fontSize = 14.sp, fontWeight = FontWeight.Bold, color = AppColors.textPrimary())
                        Text(dateFmt.format(Date(now.longValue)), fontSize = 9.sp, color = AppColors.textSecondary())
                    }
                }
                if (effectiveChannel != null) {
                    Spacer(Modifier.height(3.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The channel name passes through TextNormalizer.clean before display.
                        // weight(1f) lets the name take the spare width and end in an ellipsis, so
                        // the PREVIEW tag keeps its place.
                        Text(TextNormalizer.clean(effectiveChannel.name), fontSize = 16.sp, fontWeight = FontWeight.Bold, color = AppColors.textPrimary(), maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
                        if (isPreview) Box(Modifier.background(Color.White.copy(0.12f), RoundedCornerShape(3.dp)).padding(horizontal = 6.dp, vertical = 1.dp)) { Text("PREVIEW", fontSize = 8.sp, color = AppColors.textSecondary(), fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp) }
                    }
                    if (displayEpg != null) {
                        Spacer(Modifier.height(2.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.CenterVertically) {
                            // The Now/Next label colour tells a preview (blue) apart from the
                            // focused channel (accent).
                            Text("Now:", fontSize = 12.sp, color = if (isPreview) Color(0xFF64B5F6) else AppColors.accent(), fontWeight = FontWeight.SemiBold)
                            Text(displayEpg.title, fontSize = 13.sp, color = AppColors.textPrimary().copy(0.85f), maxLines = 1, overflow = TextOverflow.Ellipsis, fontWeight = FontWeight.Medium, modifier = Modifier.weight(1f))
                            // start and end are passed to Date as epoch milliseconds and shown
                            // with the same time pattern as the clock, joined by an en dash.
                            Text("${timeFmt.format(Date(displayEpg.start))} – ${timeFmt.format(Date(displayEpg.end))}", fontSize = 11.sp, color = AppColors.textSecondary().copy(0.5f))
                        }
                        // Full EPG description
                        val desc = displayEpg.description
                        // A null or blank description is skipped. Otherwise it shows at most four
                        // lines, indented 13 dp.
                        if (!desc.isNullOrBlank()) Text(desc, fontSize = 12.sp, color = AppColors.textSecondary().copy(0.55f), lineHeight = 16.sp, maxLines = 4, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(start = 13.dp, top = 2.dp))
                        if (displayNext != null) {
                            Spacer(Modifier.height(2.dp))
                            // The whole Next row is the tap target for onNextTap, including the
                            // label, title, time and arrow.
                            Row(modifier = Modifier.clickable { onNextTap() }, horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.CenterVertically) {
                                Text("Next:", fontSize = 12.sp, color = if (isPreview) Color(0xFF64B5F6) else AppColors.accent(), fontWeight = FontWeight.SemiBold)
                                Text(displayNext.title, fontSize = 12.sp, color = AppColors.textSecondary().copy(0.65f), maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
                                Text(timeFmt.format(Date(displayNext.start)), fontSize = 11.sp, color = AppColors.textSecondary().copy(0.4f))
                                androidx.compose.material3.Icon(Icons.Rounded.ArrowForward, null, modifier = Modifier.size(12.dp), tint = AppColors.textSecondary().copy(0.5f))
                            }
                        }
                    } else if (!isPreview && focusedEpg == null) {
                        Text("No schedule available", fontSize = 12.sp, color = AppColors.textSecondary().copy(0.35f), modifier = Modifier.padding(top = 4.dp))
                    } else if (isPreview) {
                        Text("No schedule available", fontSize = 12.sp, color = AppColors.textSecondary().copy(0.35f), modifier = Modifier.padding(top = 4.dp))
                    }
                } else Text("← Select a channel to preview", fontSize = 13.sp, color = AppColors.textSecondary().copy(0.4f))
            }

            // Mini player, 300×169 dp
            Box(
                modifier = Modifier.size(300.dp, 169.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFF0E0E1C))
                    .border(1.5.dp, if (focusedChannel != null) AppColors.accent().copy(0.55f) else Color.White.copy(0.08f), RoundedCornerShape(8.dp))
                    .clickable(enabled = focusedChannel != null) { onMiniPlayerTap() }
            ) {
                // The player area depends on focusedChannel, not miniPlayerChannel. The border
                // colour and the enabled state of clickable follow the same check.
                if (focusedChannel != null) {
                    if (!miniPlayerDead) {
                        // The factory runs once per view. update runs on every recomposition and
                        // rebinds the current player, so a new ExoPlayer instance gets attached.
                        // It also clears focus and blocks descendant focus so D-pad focus stays
                        // with the Compose controls. onRelease sets the player to null, which
                        // detaches it from the view when the view leaves composition.
                        AndroidView(factory = { ctx -> PlayerView(ctx).apply { this.player = player; useController = false; resizeMode = androidx.media3.ui.AspectRatioFrameLayout.RESIZE_MODE_FILL; layoutParams = android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT) } },
                            modifier = Modifier.fillMaxSize(),
                            update = { it.player = player; it.clearFocus(); it.descendantFocusability = android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS },
                            onRelease = { it.player = null })
                    } else {
                        // When the player is dead, a black box takes the view's place. Removing
                        // the AndroidView from composition runs its onRelease.
                        Box(Modifier.fillMaxSize().background(Color.Black))
                    }
                    // The spinner is drawn above the video or the black box, centred in the
                    // 300×169 area.
                    if (isBuffering) androidx.compose.material3.CircularProgressIndicator(Modifier.size(24.dp).align(Alignment.Center), color = AppColors.textPrimary().copy(0.7f), strokeWidth = 2.dp)
                    // LIVE badge top-left
                    Box(Modifier.align(Alignment.TopStart).padding(6.dp).background(AppColors.accent(), RoundedCornerShape(3.dp)).padding(horizontal = 6.dp, vertical = 2.dp)) { Text("LIVE", fontSize = 8.sp, fontWeight = FontWeight.Black, color = AppColors.textPrimary(), letterSpacing = 0.5.sp) }
                    // Controls
                    if (showControls) {
                        // The dark scrim covers the whole player. Each button's remembered focus
                        // flag is reset when showControls turns false, because that branch leaves
                        // composition.
                        Box(Modifier.fillMaxSize().background(Color.Black.copy(0.55f)), contentAlignment = Alignment.Center) {
                            Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                                // The previous-channel button. onFocusChanged keeps pf in step
                                // with focus so the fill and border can grow brighter. The key
                                // handler reacts only to the release of the center key, calls
                                // onPrevChannel and returns true to consume that event. clickable
                                // handles pointer taps.
                                var pf by remember { mutableStateOf(false) }; Box(Modifier.size(38.dp).background(if (pf) Color.White.copy(0.3f) else Color.White.copy(0.15f), CircleShape).border(if (pf) 2.dp else 1.dp, if (pf) AppColors.textPrimary() else Color.White.copy(0.2f), CircleShape).onFocusChanged { pf = it.isFocused }.onKeyEvent { e -> if (e.type == KeyEventType.KeyUp && e.key == Key.DirectionCenter) { onPrevChannel(); true } else false }.focusable().clickable { onPrevChannel() }, contentAlignment = Alignment.Center) { androidx.compose.material3.Icon(Icons.Rounded.ArrowBack, null, modifier = Modifier.size(20.dp), tint = AppColors.textPrimary()) }
                                // The fullscreen button is larger and accent-filled. When focused,
                                // its fill drops to 0.85 alpha and it gets a 2 dp border. The
                                // center-key release calls onFullscreen.
                                var ff by remember { mutableStateOf(false) }; Box(Modifier.size(44.dp).background(if (ff) AppColors.accent().copy(0.85f) else AppColors.accent(), CircleShape).border(if (ff) 2.dp else 1.dp, if (ff) AppColors.textPrimary() else AppColors.accent().copy(0.5f), CircleShape).onFocusChanged { ff = it.isFocused }.onKeyEvent { e -> if (e.type == KeyEventType.KeyUp && e.key == Key.DirectionCenter) { onFullscreen(); true } else false }.focusable().clickable { onFullscreen() }, contentAlignment = Alignment.Center) { androidx.compose.material3.Icon(Icons.Rounded.PlayArrow, null, modifier = Modifier.size(24.dp), tint = Color.Black) }
                                // The next-channel button mirrors the previous one: same sizes and
                                // focus styling, calling onNextChannel on center-key release or
                                // tap.
                                var nf by remember { mutableStateOf(false) }; Box(Modifier.size(38.dp).background(Color.White.copy(if (nf) 0.3f else 0.15f), CircleShape).border(if (nf) 2.dp else 1.dp, if (nf) AppColors.textPrimary() else Color.White.copy(0.2f), CircleShape).onFocusChanged { nf = it.isFocused }.onKeyEvent { e -> if (e.type == KeyEventType.KeyUp && e.key == Key.DirectionCenter) { onNextChannel(); true } else false }.focusable().clickable { onNextChannel() }, contentAlignment = Alignment.Center) { androidx.compose.material3.Icon(Icons.Rounded.ArrowForward, null, modifier = Modifier.size(20.dp), tint = AppColors.textPrimary()) }
                            }
                        }
                    } else {
                        // Player hint while the controls are hidden
                        Box(Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(0.65f)))).padding(bottom = 6.dp), contentAlignment = Alignment.BottomCenter) {
                            // This hint sits on a gradient that fades from clear to 65% black, so
                            // the text stays readable over bright video.
                            Text("SELECT for controls", fontSize = 9.sp, color = AppColors.textPrimary().copy(0.6f))
                        }
                    }
                } else {
                    // With no focused channel, a faint play icon fills the box and the box's
                    // clickable is disabled.
                    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center, modifier = Modifier.fillMaxSize()) {
                        androidx.compose.material3.Icon(Icons.Rounded.PlayArrow, null, modifier = Modifier.size(28.dp), tint = AppColors.textSecondary().copy(0.25f))
                    }
                }
            }
        }
        // Divider
        Box(Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(0.06f)))
    }
}
