/*
 * Shows a muted 320 by 180 dp preview pinned to the top-right corner. One preview player is kept
 * while the preview stays on screen, and it is switched between focused channels by URL.
 */
package app.player

import android.content.SharedPreferences
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.almenix.tv.data.models.Channel

/**
 * While the channel drawer is open and "preview_in_drawer_enabled" is on, plays the focused channel
 * (when it is not the playing one) muted in a small box, on a player of its own released on close.
 */
@Composable
fun DrawerChannelPreview(
    visible: Boolean, channels: List<Channel>, focusIndex: Int, playingUrl: String?, isTvDevice: Boolean,
    settingsPrefs: SharedPreferences, player: ExoPlayer,
) {
    // An index outside the list gives no URL, so no preview is shown.
    val url = channels.getOrNull(focusIndex)?.streamUrl
    // This early return removes the remembered player from composition. Closing the drawer,
    // focusing the playing channel or turning the setting off therefore releases the player, and
    // showing the preview again builds a fresh one.
    if (!visible || url == null || url == playingUrl || !settingsPrefs.getBoolean("preview_in_drawer_enabled", false)) return
    val context = LocalContext.current
    val preview = remember { ExoPlayer.Builder(context).build().apply { volume = 0f; playWhenReady = true } }
    DisposableEffect(Unit) { onDispose { preview.release() } }
    // Keyed on the URL: moving focus swaps the media item on the same player and prepares it
    // again.
    LaunchedEffect(url) { preview.setMediaItem(MediaItem.fromUri(url)); preview.prepare() }
    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.TopEnd) {
        AndroidView({ PlayerView(it).apply { useController = false; this.player = preview } }, Modifier.size(320.dp, 180.dp))
    }
}
