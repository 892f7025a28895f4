/*
 * Draws the overlay shown over live TV playback: a top banner with channel and programme details,
 * a centre play/pause cluster, and a bottom row of action buttons ending in a footer label. Every
 * input arrives as a constructor value, and the class itself is a composable function of
 * AnimatedVisibilityScope, so an instance can be passed straight to an animated-visibility block.
 * Focus is not tracked here. selectedTab picks the area (0 for the centre circle, 1 for the bottom
 * row), and selectedIndex indexes tabNames to choose which bottom button is highlighted, matched
 * by key string. isPlaying is read during composition, so changing it swaps the play and pause
 * icons; the other MutableState values are only passed on to the tab content functions.
 */
package app.tvguide

import util.TextNormalizer
import theme.AppColors
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.FastForward
import androidx.compose.material.icons.rounded.FastRewind
import androidx.compose.material.icons.rounded.Restore
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import com.almenix.tv.data.models.TimeFormatHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds a snapshot of everything the overlay shows. The plain values are fixed per instance, so
 * new values need a new instance. menuItems and historyEntries are only checked for emptiness or
 * size, and tabNames only supplies the key strings that decide which bottom button is selected.
 */
class TvGuideOverlay(
    val hideControls: Boolean,
    val isBehindLive: Boolean,
    val channel: Channel?,
    val currentEntry: EpgEntry?,
    val nextEntry: EpgEntry?,
    val showIndicators: Boolean,
    val selectedTab: Int,
    val isPlaying: MutableState<Boolean>,
    val menuItems: List<Any>,
    val tabNames: List<String>,
    val selectedIndex: Int,
    val isFavorite: Boolean,
    val hideRecord: Boolean,
    val isRecording: Boolean,
    val hasSubtitles: Boolean,
    val hasAudioTracks: Boolean,
    val hasCatchUp: Boolean,
    val historyEntries: List<Any>,
    val subtitlesState: MutableState<Boolean>,
    val audioState: MutableState<Boolean>,
    val catchUpState: MutableState<Boolean>,
    val settingsState: MutableState<Boolean>,
    val recentState: MutableState<Boolean>,
    val footerText: String
) : @Composable (AnimatedVisibilityScope) -> Unit {
    /**
     * Lays out three layers in one full-size Box: top banner, centre controls and bottom bar. The
     * clock is read only when this recomposes, so the progress bar and the minutes left stay fixed
     * until some input changes.
     */
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // The children are aligned TopCenter, Center and BottomCenter, so the three layers sit
        // independently of one another instead of stacking.
        Box(Modifier.fillMaxSize()) {
            // Top banner over a black-to-transparent gradient. With a current entry, progress is
            // elapsed time over total duration clamped to 0..1, and the minutes left are truncated
            // by integer division and floored at zero. For example, start 20:00, end 21:00 and now
            // 20:15 gives progress 0.25 and "45min left". The time format is remembered, so a
            // change to TimeFormatHolder.is24h after first composition is not picked up here.
            // Without a current entry, the channel's group name is shown when not blank. The badge
            // reads BEHIND in orange when isBehindLive, otherwise LIVE in red.
            Box(Modifier.fillMaxWidth().align(Alignment.TopCenter).background(Brush.verticalGradient(listOf(Color.Black.copy(0.85f), Color.Black.copy(0.45f), Color.Transparent))).padding(horizontal = 20.dp, vertical = 14.dp), contentAlignment = Alignment.TopStart) { Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(14.dp)) { Box(Modifier.size(38.dp).background(Color.White.copy(0.12f), CircleShape).border(1.5.dp, Color.White.copy(0.2f), CircleShape), contentAlignment = Alignment.Center) { Icon(Icons.Rounded.ArrowBack, null, modifier = Modifier.size(20.dp), tint = AppColors.primary()) }; Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) { if (channel != null) { Text(text = TextNormalizer.normalize(channel.name), color = AppColors.primary(), fontSize = 18.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1) }; if (currentEntry != null) { val timeFormat = remember { SimpleDateFormat(if (TimeFormatHolder.is24h) "HH:mm" else "h:mm a", Locale.getDefault()) }; val nowMs = System.currentTimeMillis(); val progress = ((nowMs - currentEntry.start).toFloat() / (currentEntry.end - currentEntry.start)).coerceIn(0f, 1f); var remainMs = (currentEntry.end - nowMs) / 60000; if (remainMs < 0L) remainMs = 0L; Spacer(modifier = Modifier.height(4.dp)); Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) { Text(text = currentEntry.title, modifier = Modifier.weight(1f), color = AppColors.primary().copy(0.85f), fontSize = 14.sp, fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1); Text(text = "${timeFormat.format(Date(currentEntry.start))} – ${timeFormat.format(Date(currentEntry.end))}", color = AppColors.primary().copy(0.45f), fontSize = 11.sp) }; val desc = currentEntry.description; if (!desc.isNullOrBlank()) { Spacer(modifier = Modifier.height(3.dp)); Text(text = desc, color = AppColors.primary().copy(0.5f), fontSize = 11.sp, overflow = TextOverflow.Ellipsis, maxLines = 2) }; Spacer(modifier = Modifier.height(6.dp)); Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) { Box(Modifier.weight(1f).widthIn(max = 200.dp).height(3.dp).background(Color.White.copy(0.25f), RoundedCornerShape(2.dp))) { Box(Modifier.fillMaxHeight().fillMaxWidth(progress).background(AppColors.secondary(), RoundedCornerShape(2.dp))) }; Text(text = "${remainMs}min left", color = AppColors.primary().copy(0.4f), fontSize = 10.sp) }; if (nextEntry != null) { Spacer(modifier = Modifier.height(5.dp)); Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(4.dp)) { Text(text = "Next:", color = AppColors.secondary(), fontSize = 11.sp, fontWeight = FontWeight.SemiBold); Text(text = nextEntry.title, modifier = Modifier.weight(1f), color = AppColors.primary().copy(0.5f), fontSize = 11.sp, overflow = TextOverflow.Ellipsis, maxLines = 1); Text(text = timeFormat.format(Date(nextEntry.start)), color = AppColors.primary().copy(0.3f), fontSize = 10.sp) } } } else { if (channel != null) { val groupName = channel.groupName; if (!groupName.isNullOrBlank()) { Spacer(modifier = Modifier.height(3.dp)); Text(text = groupName, color = AppColors.primary().copy(0.35f), fontSize = 11.sp, overflow = TextOverflow.Ellipsis, maxLines = 1) } } } }; Box(Modifier.background(if (isBehindLive) Color(0xFFFF9800) else Color(0xFFE53935), RoundedCornerShape(4.dp)).padding(horizontal = 10.dp, vertical = 4.dp)) { Text(text = if (isBehindLive) "BEHIND" else "LIVE", color = AppColors.primary(), fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 0.8.sp) } } }
            // Center overlay: play/pause control.
            // Not shown while controls are hidden.
            if (!hideControls) {
                // Centred over the video, independent of the banners. The indicators flank the
                // circle only when showIndicators is true.
                Row(
                    modifier = Modifier.align(Alignment.Center),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Left indicator
                    if (showIndicators) {
                        // Fixed at false, so the rewind indicator is always drawn unselected
                        // whatever selectedTab holds.
                        val leftIsSel = false
                        FsIconButton(selected = leftIsSel) {
                            LeftIndicatorContent()
                        }
                    }

                    // Central play/pause circle
                    val centerIsSel = selectedTab == 0
                    // The circle is highlighted only when selectedTab is 0: an accent fill, a
                    // primary-coloured 3dp border instead of a faint 2dp one.
                    Box(
                        modifier = Modifier
                            .size(64.dp)
                            .background(
                                if (centerIsSel) AppColors.secondary().copy(alpha = 0.85f) else Color.Black.copy(alpha = 0.5f),
                                CircleShape
                            )
                            .border(
                                width = if (centerIsSel) 3.dp else 2.dp,
                                color = if (centerIsSel) AppColors.primary() else Color.White.copy(alpha = 0.3f),
                                shape = CircleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // Shows Pause while playing and PlayArrow while paused, so the icon names
                        // the action a press would take.
                        Icon(
                            if (isPlaying.value) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                            contentDescription = if (isPlaying.value) "Pause" else "Play",
                            modifier = Modifier.size(34.dp),
                            tint = AppColors.primary()
                        )
                    }

                    // Right indicator
                    if (showIndicators) {
                        // Fixed at false, like the left indicator, so the forward indicator never
                        // shows a selected state.
                        val rightIsSel = false
                        FsIconButton(selected = rightIsSel) {
                            RightIndicatorContent()
                        }
                    }
                }
            }

            // Bottom overlay
            Box(
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.Transparent,
                                Color.Black.copy(alpha = 0.92f),
                                Color.Black.copy(alpha = 0.92f)
                            )
                        )
                    )
                    .padding(start = 24.dp, end = 24.dp, top = 16.dp, bottom = 16.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Buttons run left to right in a fixed order. Each one is selected only when
                // selectedTab is 1 and tabNames at selectedIndex equals that button's key.
                // getOrNull returns null for an out-of-range index, so such an index selects
                // nothing instead of throwing.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Channels menu button
                    if (menuItems.isNotEmpty()) {
                        // Shown only when menuItems is non-empty. The key is "channels".
                        val chSel = selectedTab == 1 && tabNames.getOrNull(selectedIndex) == "channels"
                        FsIconButton(selected = chSel, label = "Channels") {
                            // ChannelsTabContent(chSel) returns a value that is then invoked, the
                            // same two-step call used by the favorite, record, aspect, subtitles
                            // and settings buttons.
                            ChannelsTabContent(chSel)()
                        }
                    }

                    // Favorite button
                    val favSel = selectedTab == 1 && tabNames.getOrNull(selectedIndex) == "fav"
                    // Always present, whatever hideRecord holds. The label switches between
                    // "Favorited" and "Favorite" with isFavorite.
                    FsIconButton(selected = favSel, label = if (isFavorite) "Favorited" else "Favorite") {
                        FavoriteTabContent(isFavorite, favSel)()
                    }

                    // Every button after Favorite sits inside this block, from Record through
                    // Recent, so hideRecord hides all of them, not just recording.
                    if (!hideRecord) {
                        // Record button
                        val recSel = selectedTab == 1 && tabNames.getOrNull(selectedIndex) == "record"
                        // The label flips to "Stop Rec" while isRecording is true.
                        FsIconButton(selected = recSel, label = if (isRecording) "Stop Rec" else "Record") {
                            RecordTabContent(isRecording, recSel)()
                        }

                        // Aspect ratio button
                        val asSel = selectedTab == 1 && tabNames.getOrNull(selectedIndex) == "aspect"
                        FsIconButton(selected = asSel, label = "Aspect") {
                            AspectTabContent(asSel)()
                        }

                        // Subtitles button
                        if (hasSubtitles) {
                            // Key "cc". The button is shown only when hasSubtitles is true.
                            val subSel = selectedTab == 1 && tabNames.getOrNull(selectedIndex) == "cc"
                            FsIconButton(selected = subSel, label = "Subtitles") {
                                SubtitlesTabContent(subtitlesState, subSel)()
                            }
                        }

                        // Audio button
                        if (hasAudioTracks) {
                            val audSel = selectedTab == 1 && tabNames.getOrNull(selectedIndex) == "audio"
                            FsIconButton(selected = audSel, label = "Audio") {
                                // Called directly rather than invoked on a result, with the
                                // selection flag first and the state second, the reverse of the
                                // subtitles call.
                                AudioTabContent(audSel, audioState)
                            }
                        }

                        // Catch Up button
                        if (hasCatchUp) {
                            val cuSel = selectedTab == 1 && tabNames.getOrNull(selectedIndex) == "catchup"
                            FsIconButton(selected = cuSel, label = "Catch Up") {
                                // Same argument order as the audio call: selection flag, then
                                // state.
                                CatchUpTabContent(cuSel, catchUpState)
                            }
                        }

                        // Multi-View button
                        val mvSel = selectedTab == 1 && tabNames.getOrNull(selectedIndex) == "multiview"
                        FsIconButton(selected = mvSel, label = "Multi-View") {
                            // Called directly, with only the selection flag.
                            MultiViewTabContent(mvSel)
                        }

                        // Settings button
                        val stSel = selectedTab == 1 && tabNames.getOrNull(selectedIndex) == "settings"
                        FsIconButton(selected = stSel, label = "Settings") {
                            // State first, then the selection flag, matching the subtitles call.
                            SettingsTabContent(settingsState, stSel)()
                        }

                        // Go Live button (shown with the indicators or when behind live)
                        if (showIndicators || isBehindLive) {
                            // Shown when the indicators are on or playback is behind live. The
                            // button is a plain Box with text rather than an FsIconButton, so its
                            // selected look comes from a darker green and a thicker
                            // primary-coloured border.
                            val goLiveSel = selectedTab == 1 && tabNames.getOrNull(selectedIndex) == "goLive"
                            Box(
                                modifier = Modifier
                                    .background(if (goLiveSel) Color(0xFF2E7D32) else Color(0xFF388E3C), RoundedCornerShape(8.dp))
                                    .border(
                                        if (goLiveSel) 2.5.dp else 1.5.dp,
                                        if (goLiveSel) AppColors.primary() else Color.White.copy(alpha = 0.2f),
                                        RoundedCornerShape(8.dp)
                                    )
                                    .padding(horizontal = 14.dp, vertical = 8.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Text("GO LIVE", color = AppColors.primary(), fontSize = 12.sp, fontWeight = FontWeight.Black, letterSpacing = 0.8.sp)
                            }
                        }

                        // Recent button (only when there are multiple entries)
                        if (historyEntries.size > 1) {
                            // Shown only when historyEntries holds at least two entries, so a
                            // single entry gives no Recent button.
                            val rcSel = selectedTab == 1 && tabNames.getOrNull(selectedIndex) == "history"
                            FsIconButton(selected = rcSel, label = "Recent") {
                                // rcSel goes into the parameter named disabled, and recentState
                                // into checkedState.
                                RecentTabContent(rcSel, recentState)
                            }
                        }
                    }

                    // The weighted spacer takes all remaining width, pushing the footer label to
                    // the right edge of the row.
                    Spacer(Modifier.weight(1f))
                    // Footer label
                    Box(
                        Modifier
                            .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(6.dp))
                            .padding(horizontal = 10.dp, vertical = 5.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // footerText is drawn as given in a faint rounded chip.
                        Text(footerText, color = AppColors.primary().copy(alpha = 0.55f), fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}

/** Recent-channels tab icon, tinted like the catch-up tab. */
@Composable
internal fun RecentTabContent(disabled: Boolean, checkedState: MutableState<Boolean>) {
    // Tint precedence: when the first argument is true, onSelected wins regardless of
    // checkedState; otherwise a true checkedState gives highlight, and false gives content at 70
    // percent alpha.
    Icon(Icons.Rounded.Restore, null, Modifier.size(20.dp),
        tint = if (disabled) AppColors.onSelected else if (checkedState.value) AppColors.highlight() else AppColors.content.copy(alpha = 0.7f))
}

/** Side indicators beside the play/pause circle: rewind and forward. */
@Composable
internal fun LeftIndicatorContent() = Icon(Icons.Rounded.FastRewind, null, Modifier.size(22.dp), tint = AppColors.iconTint)

/**
 * Mirrors LeftIndicatorContent at the same 22dp size and tint, with the forward icon.
 */
@Composable
internal fun RightIndicatorContent() = Icon(Icons.Rounded.FastForward, null, Modifier.size(22.dp), tint = AppColors.iconTint)
