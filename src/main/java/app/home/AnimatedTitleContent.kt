/*
 * Shows a title string, passed first through TextNormalizer, as large, heavy, tightly spaced text
 * in the app's title color.
 */
package app.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import theme.AppColors
import util.TextNormalizer

/**
 * Title text shown inside AnimatedContent on the home screen.
 */
object AnimatedTitleContent {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, name: String) {
        // With softWrap off, the text breaks only at newlines in the normalized string. Text that
        // goes past the width or past the second line is cut with an ellipsis.
        Text(
            text = TextNormalizer.normalize(name),
            color = AppColors.titleText,
            fontSize = 34.sp,
            fontWeight = FontWeight.Black,
            letterSpacing = (-0.5).sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 2,
        )
    }
}
