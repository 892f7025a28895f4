/*
 * Fills the available space with a cropped image for the given channel. When no image address is
 * available, it draws a plain surface-coloured box instead.
 */
package app.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import app.epg.ChannelViewState
import coil.compose.AsyncImage
import theme.AppColors
import com.almenix.tv.data.models.Channel

@Composable
fun AnimatedContentScope.SpotlightBackdrop(channel: Channel, viewStates: Map<Int, ChannelViewState>) {
    // Prefer the backdrop, fall back to a non-blank logo
    val backdropUrl = viewStates[channel.id]?.backdropUrl
        ?: channel.logoUrl?.takeUnless { it.isBlank() }
    // Only the logo is checked for blankness; any non-null backdropUrl from the view state is used
    // as it is.
    if (backdropUrl != null) {
        // Crop fills the whole area and cuts off edges when the image's aspect ratio differs from
        // the area's.
        AsyncImage(
            model = backdropUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    } else {
        Box(modifier = Modifier.fillMaxSize().background(AppColors.surface))
    }
}
