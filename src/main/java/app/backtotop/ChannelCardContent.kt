/*
 * Draws a channel tile in the caller's Box as two layers: a full-size face with the logo, or two
 * upper-case initials when there is no logo URL, and a caption strip at the bottom over a dark
 * gradient.
 */
package app.backtotop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.almenix.tv.data.models.Channel
import theme.AppColors
import util.TextNormalizer

/**
 * Box content of a channel card: a full-size card background holding either the logo or the name's
 * initials, with the name (and, if asked, the group) overlaid along the bottom edge.
 */
@Composable
fun BoxScope.ChannelCardContent(channel: Channel, showGroupName: Boolean = false) {
    val name = TextNormalizer.normalize(channel.name)
    Box(Modifier.fillMaxSize().background(AppColors.CardBackground), contentAlignment = Alignment.Center) {
        // A null, empty or whitespace-only logo URL falls back to the initials, while a URL that
        // later fails to load still takes the image branch.
        if (!channel.logoUrl.isNullOrBlank()) {
            AsyncImage(model = channel.logoUrl, contentDescription = name, modifier = Modifier.fillMaxSize().padding(12.dp), contentScale = ContentScale.Fit)
        } else {
            // Takes at most two characters: a name starting "news" shows "NE", a one-letter name
            // shows one letter and an empty name shows nothing.
            Text(name.take(2).uppercase(), color = AppColors.TextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Black)
        }
    }
    // Declared after the face in the caller's BoxScope, so it is drawn on top of it along the
    // bottom edge.
    Box(
        Modifier.align(Alignment.BottomStart).fillMaxWidth()
            .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xF0000000))))
            .padding(horizontal = 8.dp, vertical = 4.dp)
    ) {
        // With showGroupName on, name "News" and group "UK" give "News · UK"; a blank group keeps
        // just "News".
        val text = if (showGroupName && !channel.groupName.isNullOrBlank()) "$name · ${channel.groupName}" else name
        Text(text, color = AppColors.TextPrimary, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
