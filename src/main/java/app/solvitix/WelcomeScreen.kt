/*
 * Draws a full-screen welcome page for remote or keyboard navigation: a two-part wordmark, a short
 * prompt and four stacked buttons, each of which hands off to a callback supplied by the caller.
 * WelcomeButton keeps its own focus flag and derives its background, border, text colour and
 * weight from that flag and its primary or ghost style. It fires its action when D-pad center or
 * Enter is released. WelcomeScreen asks for focus on the first button once, when it enters
 * composition, so navigation starts from Add Playlist.
 */
package app.solvitix

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors

/**
 * Every style choice checks focus first, then isPrimary, then isGhost, so primary styling wins
 * whenever both flags are set.
 */
@Composable
internal fun WelcomeButton(
    text: String,
    modifier: Modifier,
    isPrimary: Boolean = false,
    isGhost: Boolean = false,
    onClick: () -> Unit,
) {
    // Set only by onFocusChanged below, and every colour, the border width and the font weight are
    // read from it, so a focus change restyles the button.
    var focused by remember { mutableStateOf(false) }
    // For example, a focused primary button fills with solid accent, while a focused ghost button
    // gets the same faint white fill as a focused plain one.
    val bg = when {
        focused && isPrimary -> AppColors.accent
        focused -> Color.White.copy(alpha = 0.12f)
        isPrimary -> AppColors.accent.copy(alpha = 0.15f)
        isGhost -> Color.Transparent
        else -> Color.White.copy(alpha = 0.06f)
    }
    val borderColor = when {
        focused -> AppColors.accent
        isPrimary -> AppColors.accent.copy(alpha = 0.4f)
        isGhost -> Color.Transparent
        else -> Color.White.copy(alpha = 0.12f)
    }
    val textColor = when {
        // Black text is used only on the solid accent fill of a focused primary button.
        focused && isPrimary -> Color.Black
        focused -> AppColors.text
        isPrimary -> AppColors.accent
        isGhost -> AppColors.muted.copy(alpha = 0.5f)
        else -> AppColors.text.copy(alpha = 0.85f)
    }
    // Focus thickens the border from 1dp to 2dp as well as changing its colour.
    val border = if (focused) 2.dp else 1.dp

    // onFocusChanged and onKeyEvent sit before focusable in the chain, so they see the focus state
    // and key events of that focusable node; the background is applied before the border, so the
    // border draws over the fill.
    Box(
        modifier = modifier
            .height(46.dp)
            .background(bg, RoundedCornerShape(8.dp))
            .then(
                // Ghost buttons only get a border while focused
                if (isGhost && !focused) Modifier
                else Modifier.border(border, borderColor, RoundedCornerShape(8.dp))
            )
            .onFocusChanged { focused = it.isFocused }
            .onKeyEvent {
                // Activate on D-pad center or Enter release
                if (it.type == KeyEventType.KeyUp &&
                    (it.key == Key.DirectionCenter || it.key == Key.Enter)
                ) { onClick(); true } else false
            }
            .focusable(),
        contentAlignment = Alignment.Center,
    ) {
        // Primary text is 15sp and always semibold, while other buttons are 14sp and turn semibold
        // only when focused.
        Text(
            text = text,
            color = textColor,
            fontSize = if (isPrimary) 15.sp else 14.sp,
            fontWeight = if (isPrimary || focused) FontWeight.SemiBold else FontWeight.Normal,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Does no navigation itself; each button just calls one of the four callbacks it is given.
 */
@Composable
internal fun WelcomeScreen(
    onImportPlaylist: () -> Unit,
    onGoToSports: () -> Unit,
    onLogIn: () -> Unit,
    onSkip: () -> Unit,
) {
    // Remembered so the same requester survives recomposition; it is attached only to the Add
    // Playlist button.
    val firstItemFR = remember { FocusRequester() }
    // Keyed on Unit, so focus is requested once on entry and not again on recomposition.
    LaunchedEffect(Unit) { firstItemFR.requestFocus() }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    colors = listOf(Color(0xFF1A1510), Color(0xFF0A0804)),
                    radius = 1800f,
                )
            ),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Bottom alignment plus the -16dp offset on "Pro" lifts it 16dp above the shared
            // baseline of the row.
            Row(verticalAlignment = Alignment.Bottom) {
                Text(
                    "Tv", fontSize = 68.sp, fontWeight = FontWeight.Black,
                    color = Color.White, letterSpacing = (-1).sp,
                )
                Text(
                    "Pro", fontSize = 60.sp, fontWeight = FontWeight.Bold,
                    color = AppColors.accent, letterSpacing = (-0.5).sp,
                    modifier = Modifier.offset(y = (-16).dp),
                )
            }
            Spacer(Modifier.height(6.dp))
            Text(
                "IPTV PLAYER",
                fontSize = 11.sp, fontWeight = FontWeight.Medium,
                color = AppColors.muted.copy(alpha = 0.6f), letterSpacing = 4.sp,
            )

            Spacer(Modifier.height(32.dp))

            Text(
                "Add your playlist to get started",
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                color = AppColors.text,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                "M3U  /  Xtream Codes  /  Stalker Portal",
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                color = AppColors.muted.copy(alpha = 0.5f),
                letterSpacing = 0.5.sp,
            )

            Spacer(Modifier.height(36.dp))

            // This is the button that receives the initial focus request.
            WelcomeButton(
                text = "Add Playlist",
                modifier = Modifier.width(320.dp).focusRequester(firstItemFR),
                isPrimary = true,
                onClick = onImportPlaylist,
            )

            Spacer(Modifier.height(10.dp))

            WelcomeButton(
                text = "Already have an account? Log in to sync",
                modifier = Modifier.width(320.dp),
                onClick = onLogIn,
            )

            Spacer(Modifier.height(10.dp))

            WelcomeButton(
                text = "Browse Sports",
                modifier = Modifier.width(320.dp),
                onClick = onGoToSports,
            )

            // The larger 24dp gap sets Skip apart from the three main actions.
            Spacer(Modifier.height(24.dp))

            // As a ghost button, Skip has no fill or border until it gains focus.
            WelcomeButton(
                text = "Skip",
                modifier = Modifier.width(320.dp),
                isGhost = true,
                onClick = onSkip,
            )

            Spacer(Modifier.height(4.dp))
            // Faint hint placed directly under Skip.
            Text(
                "You can create an account later in Settings",
                fontSize = 11.sp,
                fontWeight = FontWeight.Normal,
                color = AppColors.muted.copy(alpha = 0.4f),
            )
        }
    }
}
