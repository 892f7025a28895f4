/*
 * Draws a fixed-width, full-height settings panel for the player: rows that cycle or toggle
 * playback options, then the audio and subtitle track lists, then a Close row. The caller owns
 * every value shown, and each row only renders its label and reports Enter or center-pad presses
 * through the callbacks. The panel keeps only focus, scroll and confirmation state of its own.
 * Focus starts on the Aspect Ratio row, keys are handled by the row that holds focus, and Back
 * anywhere in the panel dismisses it.
 */
package app.player

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.rounded.AspectRatio
import androidx.compose.material.icons.rounded.AvTimer
import androidx.compose.material.icons.rounded.Bedtime
import androidx.compose.material.icons.rounded.ClosedCaption
import androidx.compose.material.icons.rounded.HighQuality
import androidx.compose.material.icons.rounded.PictureInPicture
import app.backtotop.PreviewInlineConfirm
import theme.AppColors

// ─── PlayerSettingsPanel ──────────────────────────────────────────────────────

/**
 * Full-height player settings panel.
 */
@Composable
internal fun PlayerSettingsPanel(
    aspectLabel: String,
    sleepLabel: String,
    audioTrackNames: List<String>,
    selectedAudioIndex: Int,
    subtitleTrackNames: List<String>,
    selectedSubtitleIndex: Int,
    streamFormatLabel: String,
    audioSyncMs: Long,
    captionsOn: Boolean,
    onCycleAspect: () -> Unit,
    onCycleSleep: () -> Unit,
    onCycleStreamFormat: () -> Unit,
    onRefresh: (() -> Unit)?,
    onAudioSyncChange: ((Long) -> Unit)?,
    onToggleCaptions: (() -> Unit)?,
    onSelectAudio: (Int) -> Unit,
    onSelectSubtitle: (Int?) -> Unit,
    showChannelPreview: Boolean,
    channelPreviewOn: Boolean,
    isPremium: Boolean,
    isEnabled: Boolean,
    onPremiumClick: () -> Unit,
    onChannelPreviewChange: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Set when a premium user tries to turn channel preview on while isEnabled is false. It shows
    // the inline confirmation under the Channel Preview row until that is cancelled or confirmed.
    var showPreviewRestrictedDuringPause by remember { mutableStateOf(false) }
    // Used by the inner Column, so the rows scroll while the header above them stays in place.
    val scrollState = rememberScrollState()
    // Index of the row that most recently gained focus
    var selectedItemIndex by remember { mutableIntStateOf(0) }

    // focusGroup treats the panel's rows as one group for directional moves, and cancelling the
    // right move keeps focus from leaving the panel on that side.
    Column(
        modifier = Modifier
            .width(280.dp)
            .fillMaxHeight()
            .background(Color(0xFF0D1117).copy(alpha = 0.97f))
            .padding(vertical = 24.dp)
            .focusGroup()
            .focusProperties { right = FocusRequester.Cancel }
            .onKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && event.key == Key.Back) {
                    // Back is consumed on KeyDown only, so the matching KeyUp is not handled here.
                    onDismiss()
                    true
                } else false
            },
    ) {
        // Header
        Row(
            modifier = Modifier.padding(horizontal = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Icon(Icons.Rounded.Settings, null, modifier = Modifier.size(20.dp), tint = AppColors.OnSurface)
            Text("Settings", color = AppColors.OnSurface, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }

        // A spacer, a 1dp divider at 8% white and another spacer separate the fixed header from
        // the scrolling rows.
        Spacer(Modifier.height(16.dp))
        Box(Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(0.08f)))
        Spacer(Modifier.height(8.dp))

        // Scrollable content
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(scrollState),
        ) {
            // ── Playback ──────────────────────────────────────────────────
            SettingsRow(
                icon = Icons.Rounded.AspectRatio,
                title = "Aspect Ratio",
                contentDescription = aspectLabel,
                selected = true,
                onClick = onCycleAspect,
                onLongClick = { selectedItemIndex = 0 },
            )

            // Any label other than "Off" is drawn in the accent colour, so an active timer stands
            // out.
            SettingsRow(
                icon = Icons.Rounded.Bedtime,
                title = "Sleep Timer",
                contentDescription = sleepLabel,
                contentColor = if (sleepLabel != "Off") AppColors.Accent else null,
                onClick = onCycleSleep,
                onLongClick = { selectedItemIndex = 1 },
            )

            // Any format other than "Auto" is shown in the highlight colour.
            SettingsRow(
                icon = Icons.Rounded.HighQuality,
                title = "Stream Format",
                contentDescription = streamFormatLabel,
                contentColor = if (streamFormatLabel != "Auto") AppColors.highlight() else null,
                onClick = onCycleStreamFormat,
                onLongClick = { selectedItemIndex = 2 },
            )

            // Rows below are optional, so their focus index is counted as they appear
            var rowIndex = 3

            // The Audio Sync row appears only when the caller supplies a change handler. Without
            // it, the next optional row takes focus index 3.
            if (onAudioSyncChange != null) {
                // For example, 0 gives "0ms", 150 gives "+150ms" and -200 gives "-200ms", because
                // a negative Long already prints its own minus sign.
                val syncLabel = when {
                    audioSyncMs == 0L -> "0ms"
                    audioSyncMs > 0L  -> "+${audioSyncMs}ms"
                    else              -> "${audioSyncMs}ms"
                }
                // Each press reports the current offset minus 100 ms. From 0, one press sends
                // -100, and once the caller feeds back -100 the next press sends -200.
                SettingsRow(
                    icon = Icons.Rounded.AvTimer,
                    title = "Audio Sync",
                    contentDescription = syncLabel,
                    contentColor = if (audioSyncMs != 0L) AppColors.highlight() else null,
                    onClick = { onAudioSyncChange(audioSyncMs - 100L) },
                    onLongClick = { selectedItemIndex = 3 },
                )
                // The fixed rows use 0 to 2 and Audio Sync uses 3, so the next optional row starts
                // at 4.
                rowIndex = 4
            }

            if (onRefresh != null) {
                // rowIndex is copied into a val so the focus lambda keeps this row's number. A
                // lambda capturing the var itself would read its final value, after all rows have
                // been counted.
                val index = rowIndex
                SettingsRow(
                    icon = Icons.Rounded.Refresh,
                    title = "Refresh Playlist",
                    contentDescription = "",
                    onClick = onRefresh,
                    onLongClick = { selectedItemIndex = index },
                )
                // With Audio Sync present, Refresh gets 4 and Closed Captions 5; without it,
                // Refresh gets 3 and Closed Captions 4.
                rowIndex++
            }

            if (onToggleCaptions != null) {
                val index = rowIndex
                // The value reads "On" in the highlight colour or "Off" in the muted default.
                SettingsRow(
                    icon = Icons.Rounded.ClosedCaption,
                    title = "Closed Captions",
                    contentDescription = if (captionsOn) "On" else "Off",
                    contentColor = if (captionsOn) AppColors.highlight() else null,
                    onClick = onToggleCaptions,
                    onLongClick = { selectedItemIndex = index },
                )
                rowIndex++
            }

            if (showChannelPreview) {
                val index = rowIndex
                // Both `when` blocks test non-premium first, so a non-premium user sees "Premium"
                // in accent whatever channelPreviewOn says.
                SettingsRow(
                    icon = Icons.Rounded.PictureInPicture,
                    title = "Channel Preview",
                    contentDescription = when {
                        !isPremium -> "Premium"
                        channelPreviewOn -> "On"
                        else -> "Off"
                    },
                    contentColor = when {
                        !isPremium -> AppColors.Accent
                        channelPreviewOn -> AppColors.highlight()
                        else -> null
                    },
                    onClick = {
                        if (isPremium && !channelPreviewOn && !isEnabled) {
                            // Only a premium user turning preview on while isEnabled is false gets
                            // the confirmation. Every other press, non-premium ones included, goes
                            // straight to onPremiumClick.
                            showPreviewRestrictedDuringPause = true
                        } else {
                            onPremiumClick()
                        }
                    },
                    onLongClick = { selectedItemIndex = index },
                )
                if (showPreviewRestrictedDuringPause) {
                    // Confirming clears the flag, then calls onChannelPreviewChange and then
                    // onPremiumClick, in that order. Cancelling only clears the flag.
                    PreviewInlineConfirm(
                        onCancel = { showPreviewRestrictedDuringPause = false },
                        onConfirm = {
                            showPreviewRestrictedDuringPause = false
                            onChannelPreviewChange()
                            onPremiumClick()
                        },
                    )
                }
                rowIndex++
            }

            // ── Audio Tracks ──────────────────────────────────────────────
            if (audioTrackNames.size > 1) {
                // The section shows only with two or more audio tracks; one track or none shows no
                // audio section.
                PanelSectionLabel("AUDIO TRACK")
                // The list position i goes to onSelectAudio, while the focus index continues from
                // rowIndex. With rowIndex 5 and two tracks, for example, they take focus indexes 5
                // and 6 and rowIndex ends at 7.
                audioTrackNames.forEachIndexed { i, name ->
                    val index = rowIndex
                    TrackOptionRow(
                        title = name,
                        selected = i == selectedAudioIndex,
                        onClick = { onSelectAudio(i) },
                        onLongClick = { selectedItemIndex = index },
                    )
                    rowIndex++
                }
            }

            // ── Subtitle Tracks ───────────────────────────────────────────
            if (subtitleTrackNames.isNotEmpty()) {
                PanelSectionLabel("SUBTITLES")
                // The "Off" row comes first. It is marked selected for any negative
                // selectedSubtitleIndex and reports null rather than an index.
                val offIndex = rowIndex
                TrackOptionRow(
                    title = "Off",
                    selected = selectedSubtitleIndex < 0,
                    onClick = { onSelectSubtitle(null) },
                    onLongClick = { selectedItemIndex = offIndex },
                )
                rowIndex++
                subtitleTrackNames.forEachIndexed { i, name ->
                    val index = rowIndex
                    // A subtitle row is selected when its list position equals
                    // selectedSubtitleIndex, so an index past the end selects no row, not even
                    // "Off".
                    TrackOptionRow(
                        title = name,
                        selected = i == selectedSubtitleIndex,
                        onClick = { onSelectSubtitle(i) },
                        onLongClick = { selectedItemIndex = index },
                    )
                    rowIndex++
                }
            }

            // Bottom close
            Spacer(Modifier.height(8.dp))
            Box(Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(0.08f)))
            Spacer(Modifier.height(8.dp))
            // Close takes the index after the last counted row and sits inside the scroll area, so
            // with a long track list it is reached by scrolling to the end.
            val closeIndex = rowIndex
            // containerColor only tints the icon. Close gets a highlighted icon while the other
            // rows keep the muted default.
            SettingsRow(
                icon = Icons.Rounded.Close,
                title = "Close",
                contentDescription = "",
                containerColor = AppColors.highlight(),
                onClick = onDismiss,
                onLongClick = { selectedItemIndex = closeIndex },
            )
        }
    }
}

/**
 * Renders one 52dp action row: an icon, a title taking the spare width, and an optional value text
 * on the right. The row is its own focus target and draws a brighter fill and thicker outline
 * while focused. Gaining focus calls onLongClick, and Enter or the center pad calls onClick. An
 * empty contentDescription hides the value text, which is how Refresh and Close show only their
 * title.
 */
@Composable
private fun SettingsRow(
    icon: ImageVector,
    title: String,
    contentDescription: String = "",
    selected: Boolean = false,
    containerColor: Color = AppColors.Muted,
    contentColor: Color? = null,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    var isFocused by remember { mutableStateOf(false) }
    // Kept across recompositions so the LaunchedEffect below requests focus on this same node.
    val focusRequester = remember { FocusRequester() }

    // Keyed on selected, so focus is requested on first composition when selected is true and
    // again whenever it flips from false to true. In this panel only the Aspect Ratio row passes
    // true, which gives it initial focus.
    LaunchedEffect(selected) {
        if (selected) {
            focusRequester.requestFocus()
        }
    }

    // onFocusChanged sits before focusable so it sees that node's focus state. onKeyEvent also
    // sits before it and so receives key events while the row holds focus.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .background(
                if (isFocused) AppColors.OnSurface.copy(alpha = 0.1f) else Color.Transparent,
                RoundedCornerShape(6.dp),
            )
            .border(
                if (isFocused) 1.5.dp else 1.dp,
                if (isFocused) AppColors.OnSurface else Color.White.copy(alpha = 0.08f),
                RoundedCornerShape(6.dp),
            )
            .focusRequester(focusRequester)
            .onFocusChanged {
                isFocused = it.isFocused
                // Each focus gain is reported through onLongClick, which the panel uses to record
                // the row's index.
                if (it.isFocused) onLongClick()
            }
            .onKeyEvent { event ->
                if ((event.key == Key.DirectionCenter || event.key == Key.Enter) && event.type == KeyEventType.KeyDown) {
                    // Only KeyDown of Enter or the center pad counts. Returning true stops the
                    // event from travelling on to the panel's own key handler.
                    onClick()
                    true
                } else false
            }
            .focusable()
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The icon is tinted with containerColor, not contentColor.
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = containerColor,
            modifier = Modifier.size(18.dp),
        )
        Text(
            text = title,
            color = AppColors.OnSurface,
            fontSize = 13.sp,
            modifier = Modifier.weight(1f),
        )
        if (contentDescription.isNotEmpty()) {
            // The value text falls back to the muted colour when contentColor is null.
            Text(
                text = contentDescription,
                color = contentColor ?: AppColors.Muted,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * A faint 10sp bold caption with 1sp letter spacing and a 20dp start inset that heads each track
 * list.
 */
@Composable
private fun PanelSectionLabel(label: String) {
    Text(
        text = label,
        color = AppColors.Muted.copy(alpha = 0.55f),
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 1.sp,
        modifier = Modifier.padding(start = 20.dp, top = 12.dp, bottom = 4.dp),
    )
}

/**
 * Renders one 44dp track choice: a dot, a single-line title cut with an ellipsis, and a check mark
 * when selected. It has no focus requester, so it gains focus only through navigation. Like
 * SettingsRow, it reports focus gain via onLongClick and Enter or center pad via onClick.
 */
@Composable
private fun TrackOptionRow(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    var isFocused by remember { mutableStateOf(false) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .background(
                when {
                    // Focus outranks selection, so a focused selected row shows the plain focus
                    // fill. The selection still shows through the dot, title colour and check
                    // mark.
                    isFocused -> Color.White.copy(0.1f)
                    selected  -> AppColors.highlight().copy(0.13f)
                    else      -> Color.Transparent
                }
            )
            .border(
                1.dp,
                if (isFocused) AppColors.OnSurface.copy(0.2f) else Color.White.copy(0.06f)
            )
            .onFocusChanged {
                // The focus and key wiring matches SettingsRow and sits before focusable for the
                // same reason.
                isFocused = it.isFocused
                if (it.isFocused) onLongClick()
            }
            .onKeyEvent { event ->
                if ((event.key == Key.DirectionCenter || event.key == Key.Enter) && event.type == KeyEventType.KeyDown) {
                    onClick()
                    true
                } else false
            }
            .focusable()
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Box(Modifier.size(8.dp).background(if (selected) AppColors.highlight() else Color.White.copy(0.22f), CircleShape))
        // The title is bright when the row is selected or focused, and muted otherwise.
        Text(
            text = title,
            color = if (selected || isFocused) AppColors.OnSurface else AppColors.Muted,
            fontSize = 13.sp,
            modifier = Modifier.weight(1f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        if (selected) Icon(Icons.Rounded.Check, null, tint = AppColors.highlight(), modifier = Modifier.size(16.dp))
    }
}
