package ui.sports

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Section header with the number of events in the section: live events for variant 0, results otherwise. */
fun sectionHeaderItem(events: List<*>, variant: Int): @Composable LazyItemScope.() -> Unit = {
    when (variant) {
        // Only the label and accent colour differ between variants; the count is always
        // events.size.
        0 -> sportsSectionHeader("LIVE NOW", Color(0xFFFF4B4B), events.size)
        else -> sportsSectionHeader("RESULTS", Color(0xFF4CAF50), events.size)
    }
}
