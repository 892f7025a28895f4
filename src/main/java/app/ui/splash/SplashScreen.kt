/*
 * Shows an animated splash screen and calls onReady once its timed reveal sequence ends. Three
 * remembered booleans drive state-based animations: the first slides and fades in the two wordmark
 * parts, the second fades in the subtitle and loader, and the third fades in the tagline. A
 * LaunchedEffect flips them in order with delays, while an infinite transition pulses a soft glow
 * behind the text the whole time.
 */
package app.ui.splash

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/**
 * Compared with itself when the reveal starts, so the first flag is always set to true.
 */
val ZERO = 0

/**
 * Colors are packed ARGB literals; each has a leading FF byte, so all are fully opaque.
 */
private val backgroundColor = Color(0xFF0A0804)
private val gradientStartColor = Color(0xFF14100A)
private val brandColor = Color(0xFFC5A55A)
private val whiteColor = Color(0xFFFFFFFF)
private val subtitleColor = Color(0xFF9E9E9E)

@Composable
fun SplashScreen(onReady: () -> Unit) {
    // Flags start false, so every element first renders hidden and offset; remember keeps them
    // across recompositions so the effect's changes persist.
    val tvVisible = remember { mutableStateOf(false) }
    val subtitleVisible = remember { mutableStateOf(false) }
    val taglineVisible = remember { mutableStateOf(false) }

    // Slides the first wordmark part from 60dp above its resting place down to 0 over 600 ms once
    // the first flag turns true.
    val tvOffsetAnim by animateDpAsState(
        targetValue = if (tvVisible.value) 0.dp else (-60).dp,
        animationSpec = tween(durationMillis = 600, easing = FastOutSlowInEasing),
        label = "tvOffset"
    )

    val tvAlphaAnim by animateFloatAsState(
        targetValue = if (tvVisible.value) 1f else 0f,
        animationSpec = tween(durationMillis = 500),
        label = "tvAlpha"
    )

    // The second part starts 50dp to the right and begins 120 ms after the first, giving a
    // staggered entrance driven by the same flag.
    val proOffsetAnim by animateDpAsState(
        targetValue = if (tvVisible.value) 0.dp else 50.dp,
        animationSpec = tween(durationMillis = 600, delayMillis = 120, easing = FastOutSlowInEasing),
        label = "proOffset"
    )

    val proAlphaAnim by animateFloatAsState(
        targetValue = if (tvVisible.value) 1f else 0f,
        animationSpec = tween(durationMillis = 500, delayMillis = 120),
        label = "proAlpha"
    )

    // Each fade runs 500 ms from the moment its own flag changes, with no added delay.
    val subtitleAlphaAnim by animateFloatAsState(
        targetValue = if (subtitleVisible.value) 1f else 0f,
        animationSpec = tween(durationMillis = 500),
        label = "subtitleAlpha"
    )

    val taglineAlphaAnim by animateFloatAsState(
        targetValue = if (taglineVisible.value) 1f else 0f,
        animationSpec = tween(durationMillis = 500),
        label = "tagAlpha"
    )

    // Scales the glow between 0.80 and 1.15 over 1800 ms and back, forever; on the 320dp circle
    // that swings from 256dp to 368dp.
    val infiniteTransition = rememberInfiniteTransition(label = "glow")
    val glowScale by infiniteTransition.animateFloat(
        initialValue = 0.80f,
        targetValue = 1.15f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1800, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "glowScale"
    )

    // Keyed on Unit, so the sequence runs once per entry into composition, not on each
    // recomposition. Timeline: wordmark at 0 ms, subtitle at 450 ms, tagline at 800 ms, onReady at
    // 2200 ms. If the screen leaves composition first, the coroutine is cancelled and onReady is
    // not called.
    LaunchedEffect(Unit) {
        tvVisible.value = ZERO == ZERO
        delay(450L)
        subtitleVisible.value = true
        delay(350L)
        taglineVisible.value = true
        delay(1400L)
        onReady()
    }

    // Radial gradient from the lighter start shade at the center out to the background color
    // across a 1400 px radius.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.radialGradient(
                    colors = listOf(gradientStartColor, backgroundColor),
                    radius = 1400f
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        // Declared before the column, so it draws behind the text; scale changes only drawing, not
        // layout, so the pulse never shifts the column.
        Box(
            modifier = Modifier
                .size(320.dp)
                .scale(glowScale)
                .clip(CircleShape)
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            brandColor.copy(alpha = 0.08f),
                            Color.Transparent
                        )
                    )
                )
        )

        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Bottom alignment lines both parts up on a shared bottom edge before their offsets
            // are applied.
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Bottom
            ) {
                // Offset moves only the drawn position, so the Row keeps its size while the part
                // slides in.
                Box(
                    modifier = Modifier.offset(y = tvOffsetAnim).alpha(tvAlphaAnim),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = "Tv",
                        color = whiteColor,
                        fontSize = 72.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = (-1).sp
                    )
                }

                // The fixed -18dp y lifts the second part above the shared bottom line, while x
                // animates from 50dp to 0.
                Box(
                    modifier = Modifier
                        .offset(x = proOffsetAnim, y = (-18).dp)
                        .alpha(proAlphaAnim),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = "Pro",
                        color = brandColor,
                        fontSize = 64.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = (-0.5).sp
                    )
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            Text(
                text = "• IPTV PLAYER •",
                color = subtitleColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                letterSpacing = 3.sp,
                modifier = Modifier.alpha(subtitleAlphaAnim)
            )

            Spacer(modifier = Modifier.height(20.dp))

            Text(
                text = "Your playlist deserves a cinematic home",
                color = brandColor.copy(alpha = 0.75f),
                fontSize = 14.sp,
                fontStyle = FontStyle.Italic,
                modifier = Modifier.alpha(taglineAlphaAnim)
            )

            Spacer(modifier = Modifier.height(48.dp))

            // Reuses the subtitle's alpha, so the loader fades in together with the subtitle at
            // 450 ms.
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .alpha(subtitleAlphaAnim),
                contentAlignment = Alignment.Center
            ) {
                // No progress value is passed, so the indicator spins indefinitely.
                CircularProgressIndicator(
                    modifier = Modifier.fillMaxSize(),
                    color = brandColor.copy(alpha = 0.45f),
                    strokeWidth = 1.5.dp,
                    strokeCap = StrokeCap.Round
                )
            }
        }
    }
}
