/*
 * Draws the header above one series rail and passes its title to a callback when it enters
 * composition or the title changes.
 */
package app.tasks

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.backtotop.SectionHeader

/** Header of one series row; [onClick] runs once for each new [title]. */
@Composable
internal fun LazyItemScope.SeriesHeader(
    index: Int,
    title: String,
    onClick: (String) -> Unit,
) {
    // Keyed on title, so recomposing with the same title does not call onClick again.
    LaunchedEffect(title) {
        onClick(title)
    }
    SectionHeader(
        title = title,
        modifier = Modifier
            .padding(
                start = 24.dp,
                top = if (index > 0) 20.dp else 0.dp,
                end = 24.dp,
                bottom = 6.dp,
            ),
    )
}
