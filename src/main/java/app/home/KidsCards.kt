/*
 * Wraps the shared home cards in preview key handlers, which run before the card's own key
 * handling and react only to key-down events.
 */
package app.home

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import app.backtotop.PosterCard
import com.almenix.tv.data.models.Channel

// Kids rail cards: the home cards with the kids rails' own D-pad exits. A continue-watching card
// takes Left itself (it moves focus to the tiles); a grid card lets Left through and takes Up.
@Composable
fun kidsCwCard(entry: ContinueWatchingEntry, focused: Boolean, onDpadLeft: () -> Unit, onClick: () -> Unit) {
    // Returning true consumes Left, so the default focus move does not run after onDpadLeft.
    Box(Modifier.onPreviewKeyEvent {
        if (it.type == KeyEventType.KeyDown && it.key == Key.DirectionLeft) { onDpadLeft(); true } else false
    }) { ContinueWatchingCard(entry, onClick, remember { FocusRequester() }) }
}

@Composable
fun kidsGridCard(entry: Channel, focused: Boolean, onDpadLeft: () -> Unit, onDpadUp: () -> Unit, onClick: () -> Unit) {
    // Left runs onDpadLeft but returns false, so the normal focus search also moves left. Up is
    // consumed after onDpadUp, and every other key passes through.
    PosterCard(entry, Modifier.onPreviewKeyEvent {
        if (it.type != KeyEventType.KeyDown) false
        else if (it.key == Key.DirectionLeft) { onDpadLeft(); false }
        else if (it.key == Key.DirectionUp) { onDpadUp(); true } else false
    }, onClick = onClick)
}
