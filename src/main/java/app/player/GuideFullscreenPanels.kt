package app.player

import android.content.SharedPreferences
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.almenix.tv.data.models.Channel
import theme.AppColors

/** Audio track list of the guide's fullscreen player; up/down moves, centre picks, back dismisses. */
@Composable
fun AudioTrackPicker(names: List<String>, selectedIndex: Int, onSelect: (Int) -> Unit, onDismiss: () -> Unit) {
    var focused by remember { mutableIntStateOf(selectedIndex.coerceAtLeast(0)) }
    val fr = remember { FocusRequester() }
    LaunchedEffect(Unit) { runCatching { fr.requestFocus() } }
    Dialog(onDismissRequest = onDismiss) {
        Column(Modifier.background(Color(0xFF12122A), RoundedCornerShape(14.dp)).padding(20.dp).focusRequester(fr).focusable()
            .onKeyEvent { e ->
                if (e.type != KeyEventType.KeyDown) return@onKeyEvent false
                when (e.key) {
                    Key.DirectionUp -> { focused = (focused - 1).coerceAtLeast(0); true }
                    Key.DirectionDown -> { focused = (focused + 1).coerceAtMost(names.lastIndex); true }
                    Key.DirectionCenter, Key.Enter -> { onSelect(focused); true }
                    else -> false
                }
            }) {
            Text("Audio", color = AppColors.textPrimary, fontSize = 16.sp)
            names.forEachIndexed { i, name ->
                Text((if (i == selectedIndex) "\u2713 " else "   ") + name, Modifier.padding(8.dp),
                    color = if (i == focused) AppColors.accent else AppColors.textPrimary, fontSize = 14.sp)
            }
        }
    }
}

/**
 * While the channel drawer is open and "preview_in_drawer_enabled" is on, plays the focused channel
 * (when it is not the playing one) muted in a small box, on a player of its own released on close.
 */
@Composable
fun DrawerChannelPreview(
    visible: Boolean, channels: List<Channel>, focusIndex: Int, playingUrl: String?, isTvDevice: Boolean,
    settingsPrefs: SharedPreferences, player: ExoPlayer,
) {
    val url = channels.getOrNull(focusIndex)?.streamUrl
    if (!visible || url == null || url == playingUrl || !settingsPrefs.getBoolean("preview_in_drawer_enabled", false)) return
    val context = LocalContext.current
    val preview = remember { ExoPlayer.Builder(context).build().apply { volume = 0f; playWhenReady = true } }
    DisposableEffect(Unit) { onDispose { preview.release() } }
    LaunchedEffect(url) { preview.setMediaItem(MediaItem.fromUri(url)); preview.prepare() }
    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.TopEnd) {
        AndroidView({ PlayerView(it).apply { useController = false; this.player = preview } }, Modifier.size(320.dp, 180.dp))
    }
}
