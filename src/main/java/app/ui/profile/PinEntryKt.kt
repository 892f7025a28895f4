/*
 * Shows a PIN entry screen for one profile, driven by D-pad or keyboard: the profile's avatar,
 * name and prompt on the left, four progress dots, and a 3×4 pad of circular keys on the right.
 * Each key press edits the `input` string state, and a `LaunchedEffect` keyed on `input` calls
 * `verifyPin` once four digits are present. On success it calls `onPinVerified`; on failure it
 * clears the entry. `PinButton` draws one key and turns center/Enter presses into `onClick`. On
 * first composition, focus goes to the "2" key, and the Back key calls `onBack` from anywhere on
 * the screen.
 */
package app.ui.profile

import theme.AppColors
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.almenix.tv.data.db.ProfileEntity
import kotlinx.coroutines.delay

/**
 * One 72dp circular key. When focused, it springs to 1.1× scale, fills with `accent` and gets a
 * thicker white border. The label "back" shows a Delete icon instead of text. A KeyDown of
 * DirectionCenter, Enter or NumPadEnter calls `onClick`, and the `focusRequester` is attached only
 * when it is non-null.
 */
@Composable
internal fun PinButton(text: String, accent: androidx.compose.ui.graphics.Color, focusRequester: FocusRequester?, onClick: () -> Unit) {
    // Mirrors this key's focus through `onFocusChanged` and drives the scale, colors, border
    // width, tint and font weight below.
    var focused by remember { mutableStateOf(false) }
    // A damping ratio below 1 lets the scale overshoot 1.1 slightly before settling.
    val scale by androidx.compose.animation.core.animateFloatAsState(if (focused) 1.1f else 1f, androidx.compose.animation.core.spring(dampingRatio = 0.7f, stiffness = 600f), label = "btnScale")
    val isBack = text == "back"
    Box(
        modifier = Modifier
            .size(72.dp)
            .scale(scale)
            .clip(CircleShape)
            .background(
                color = if (focused) accent.copy(alpha = 0.9f) else androidx.compose.ui.graphics.Color.White.copy(alpha = 0.06f),
                shape = CircleShape
            )
            .border(
                width = if (focused) 2.5.dp else 1.dp,
                color = if (focused) androidx.compose.ui.graphics.Color.White.copy(alpha = 0.85f) else androidx.compose.ui.graphics.Color.White.copy(alpha = 0.1f),
                shape = CircleShape
            )
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .onFocusChanged { focused = it.isFocused }
            // D-pad center or Enter presses the key
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown &&
                    (event.key == Key.DirectionCenter || event.key == Key.Enter || event.key == Key.NumPadEnter)
                ) {
                    // Only KeyDown triggers the click, so a single press fires once rather than
                    // again on KeyUp.
                    onClick()
                    true
                } else {
                    // Arrow keys and all other keys fall through, so the row and default focus
                    // navigation can still handle them.
                    false
                }
            }
            .focusable(),
        contentAlignment = Alignment.Center
    ) {
        // Use Delete icon for backspace instead of text
        if (isBack) {
            androidx.compose.material3.Icon(
                androidx.compose.material.icons.Icons.Rounded.Delete,
                contentDescription = "Delete",
                modifier = Modifier.size(22.dp),
                tint = if (focused) androidx.compose.ui.graphics.Color.White else AppColors.textSecondary.copy(alpha = 0.7f)
            )
        } else {
            Text(
                text,
                color = if (focused) androidx.compose.ui.graphics.Color.White else AppColors.text.copy(alpha = 0.85f),
                fontSize = 26.sp,
                fontWeight = if (focused) androidx.compose.ui.text.font.FontWeight.Bold else androidx.compose.ui.text.font.FontWeight.Normal,
                letterSpacing = (-0.5).sp
            )
        }
    }
}

/**
 * The screen for one profile. `entity` supplies the avatar color, icon and name. `verifyPin` is
 * called synchronously with exactly four characters and must return whether they match.
 * `isParentPin` only changes the prompt wording.
 */
@Composable
fun PinEntryScreen(
    entity: ProfileEntity,
    onPinVerified: () -> Unit,
    onBack: () -> Unit,
    verifyPin: (String) -> Boolean,
    isParentPin: Boolean
) {
    // Used by each pad row to move focus left or right between keys.
    val focusManager = androidx.compose.ui.platform.LocalFocusManager.current

    // The digits entered so far, from 0 to 4 characters; the key handler never lets it grow past
    // 4.
    var input by remember { mutableStateOf("") }
    // True for 500ms after a wrong PIN; it turns the dots red, shows "Incorrect PIN" and drives
    // `shake`.
    var error by remember { mutableStateOf(false) }
    // Set once on a correct PIN and never reset here; it turns the dots green and makes every key
    // press a no-op.
    var verified by remember { mutableStateOf(false) }

    // When `error` becomes true, the value runs from 0 to 1 over 400ms and offsets the dot row by
    // that many dp. When `error` clears, `tween(0)` snaps it straight back to 0.
    val shake by animateFloatAsState(
        if (error) 1f else 0f,
        if (error) androidx.compose.animation.core.keyframes { durationMillis = 400 } else tween(0),
        label = "shake"
    )

    // Relaunches on every change to `input`, cancelling any earlier run, and acts only at length
    // 4. Success waits 400ms so the green dots and "Welcome back" are visible before
    // `onPinVerified`. Failure shows the error for 500ms and then sets `input` to "", which
    // relaunches this effect with length 0, where it does nothing.
    LaunchedEffect(input) {
        if (input.length == 4) {
            if (verifyPin(input)) {
                verified = true
                delay(400)
                onPinVerified()
            } else {
                error = true
                delay(500)
                error = false
                input = ""
            }
        }
    }

    // Attached to the "2" key (row 0, column 1) so that key can receive initial focus.
    val firstFocus = remember { FocusRequester() }

    // Flipped to true once on entry, fading the whole content from 0 to 1 alpha over 500ms.
    val appear = remember { mutableStateOf(false) }
    val containerAlpha by animateFloatAsState(
        if (appear.value) 1f else 0f,
        tween(500),
        label = "fadeIn"
    )
    // Keyed on Unit, so it runs once after the first composition, by which time `firstFocus` is
    // attached to its key.
    LaunchedEffect(Unit) {
        appear.value = true
        firstFocus.requestFocus()
    }

    // The profile's two avatar colors. `start` also tints the background glow, the filled dots and
    // the focused key fill; `end` is used only in the avatar gradient.
    val (start, end) = AvatarUtils.colors(entity.avatarColor)
    val ctx = androidx.compose.ui.platform.LocalContext.current

    // Preview key events pass through this root Box before any focused child, so Back is caught
    // here whichever key has focus.
    Box(
        Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    colors = listOf(start.copy(alpha = 0.08f), androidx.compose.ui.graphics.Color(0xFF0A0A0A)),
                    radius = 1200f
                )
            )
            // Back key leaves the screen
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && event.key == Key.Back) {
                    onBack()
                    true
                } else {
                    false
                }
            },
        contentAlignment = Alignment.Center
    ) {
        Row(
            Modifier.alpha(containerAlpha).padding(
                horizontal = 60.dp
            ),
            horizontalArrangement = Arrangement.spacedBy(80.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Profile Info (Avatar + Name)
            Column(
                modifier = Modifier.width(200.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Profile avatar
                Box(
                    modifier = Modifier
                        .size(120.dp)
                        .clip(RoundedCornerShape(24.dp))
                        .background(Brush.linearGradient(listOf(start, end)))
                        .border(2.dp, androidx.compose.ui.graphics.Color.White.copy(alpha = 0.15f), RoundedCornerShape(24.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // The avatar has three cases. An icon named with the "avatar_" prefix is
                    // looked up as a drawable, and if the lookup returns 0 the box shows only the
                    // gradient. Any other non-empty name except "letter" is drawn as a vector
                    // icon. Otherwise the box shows the name's first character in upper case (for
                    // example "mia" → "M"), or "?" for an empty name.
                    if (entity.avatarIcon.startsWith("avatar_")) {
                        val resId = AvatarUtils.iconResId(ctx, entity.avatarIcon)
                        if (resId != 0) {
                            androidx.compose.foundation.Image(
                                painter = androidx.compose.ui.res.painterResource(resId),
                                contentDescription = entity.name,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = androidx.compose.ui.layout.ContentScale.Crop
                            )
                        }
                    } else if (entity.avatarIcon != "letter" && entity.avatarIcon.isNotEmpty()) {
                        androidx.compose.material3.Icon(
                            AvatarUtils.iconVector(entity.avatarIcon),
                            contentDescription = null,
                            modifier = Modifier.size(52.dp),
                            tint = androidx.compose.ui.graphics.Color.White
                        )
                    } else {
                        Text(
                            entity.name.firstOrNull()?.uppercaseChar()?.toString() ?: "?",
                            color = androidx.compose.ui.graphics.Color.White,
                            fontSize = 48.sp,
                            fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                            style = TextStyle(
                                shadow = Shadow(
                                    color = androidx.compose.ui.graphics.Color.Black.copy(alpha = 0.3f),
                                    offset = androidx.compose.ui.geometry.Offset(0f, 2f),
                                    blurRadius = 4f
                                )
                            )
                        )
                    }
                }

                Text(
                    entity.name,
                    color = AppColors.text,
                    fontSize = 22.sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold,
                    letterSpacing = (-0.3).sp
                )

                // The only place `isParentPin` changes the UI.
                Text(
                    if (isParentPin) "Enter parent PIN to continue" else "Enter your PIN",
                    color = AppColors.textSecondary.copy(alpha = 0.7f),
                    fontSize = 14.sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Normal
                )

                Spacer(Modifier.height(4.dp))

                // PIN dots with shake animation
                Row(
                    modifier = Modifier.offset(x = shake.dp),
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Dot `i` is filled when `i < input.length`; for example, input "37" fills
                    // dots 0 and 1 and leaves dots 2 and 3 hollow.
                    repeat(4) { i ->
                        val filled = i < input.length
                        // Empty dots scale to 0.75, drawing at 13.5dp inside their 18dp box, and
                        // spring to full size when filled.
                        val dotSize by animateFloatAsState(
                            if (filled) 1f else 0.75f,
                            spring(dampingRatio = 0.6f, stiffness = 800f),
                            label = "dot$i"
                        )
                        Box(
                            modifier = Modifier
                                .size(18.dp)
                                .scale(dotSize)
                                .background(
                                    color = when {
                                        // The order sets priority: an error paints all four dots
                                        // red, and a verified PIN paints all four green, even
                                        // slots that were never filled.
                                        error -> androidx.compose.ui.graphics.Color(0xFFEF5350)
                                        verified -> androidx.compose.ui.graphics.Color(0xFF4CAF50)
                                        filled -> start
                                        else -> androidx.compose.ui.graphics.Color.Transparent
                                    },
                                    shape = CircleShape
                                )
                                .border(
                                    width = if (filled || error || verified) 0.dp else 2.dp,
                                    color = androidx.compose.ui.graphics.Color.White.copy(alpha = 0.25f),
                                    shape = CircleShape
                                )
                        )
                    }
                }

                // Status message
                val msgAlpha by animateFloatAsState(
                    if (error || verified) 1f else 0f,
                    tween(200),
                    label = "msgAlpha"
                )
                // The message fades in through `msgAlpha` over 200ms. When neither flag is set, it
                // shows a blank space in a transparent color.
                Text(
                    when {
                        verified -> "Welcome back"
                        error -> "Incorrect PIN"
                        else -> " "
                    },
                    modifier = Modifier.alpha(msgAlpha),
                    color = when {
                        verified -> androidx.compose.ui.graphics.Color(0xFF4CAF50)
                        error -> androidx.compose.ui.graphics.Color(0xFFEF5350)
                        else -> androidx.compose.ui.graphics.Color.Transparent
                    },
                    fontSize = 13.sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Medium
                )
            }

            // Number pad
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Rows: [1,2,3], [4,5,6], [7,8,9], [empty,0,back]
                val rows = listOf(
                    listOf("1", "2", "3"),
                    listOf("4", "5", "6"),
                    listOf("7", "8", "9"),
                    listOf("", "0", "back")
                )

                // Each row is its own focus group. Its preview handler runs before the focused
                // `PinButton`'s and returns `moveFocus`'s result, so at a row edge, where no move
                // happens, Left/Right stay unconsumed. Up and Down are left to default focus
                // search.
                rows.forEachIndexed { rowIdx, rowKeys ->
                    Row(
                        Modifier
                            .focusGroup()
                            // Left/right move focus between the keys of the row
                            .onPreviewKeyEvent { event ->
                                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                                when (event.key) {
                                    Key.DirectionLeft -> focusManager.moveFocus(FocusDirection.Left)
                                    Key.DirectionRight -> focusManager.moveFocus(FocusDirection.Right)
                                    else -> false
                                }
                            },
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        rowKeys.forEachIndexed { colIdx, k ->
                            if (k.isEmpty()) {
                                // The empty slot takes up a key's 72dp so "0" stays centered under
                                // "8".
                                Spacer(Modifier.size(72.dp))
                            } else {
                                // Only the "2" key receives `firstFocus`; all other keys get null
                                // and attach no requester.
                                PinButton(
                                    k,
                                    accent = start,
                                    focusRequester = if (rowIdx == 0 && colIdx == 1) firstFocus else null,
                                    onClick = {
                                        if (!verified) {
                                            // "back" removes the last digit, and on empty input
                                            // `dropLast` returns "", so nothing changes. Digits
                                            // are appended only while fewer than four are present;
                                            // for example, "12" then back gives "1", and a fifth
                                            // digit after "1234" is ignored.
                                            if (k == "back") input = input.dropLast(1)
                                            else if (input.length < 4) input += k
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
