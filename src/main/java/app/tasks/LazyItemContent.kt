/*
 * Shows a lazy-list item with a card that displays how many items are still hidden and calls
 * onSeeAll with the row's category when clicked. The instance is itself the composable lambda for
 * a LazyItemScope, so it can be passed where item content is expected.
 */
package app.tasks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ui.movies.SeeAllCard

// Trailing "see all" item of a row; variant 0 is used by the series screen, any other value by the movies screen.
class SeeAllItemContent(
    val totalCount: Int,
    val items: List<*>,
    val onSeeAll: (String) -> Unit,
    val category: String,
    val variant: Int
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        when (this.variant) {
            0 -> {
                // Remaining count is the total minus the items already loaded, so 25 total with 10
                // loaded gives 15, and it is zero or negative when items reach or exceed
                // totalCount.
                val remaining = this.totalCount - this.items.size
                // Keyed on onSeeAll and category, so the same click lambda is reused across
                // recompositions until either one changes.
                val onClick = remember(this.onSeeAll, this.category) {
                    { onSeeAll(category) }
                }
                SeeAllCard(remaining, onClick)
            }

            else -> {
                val remaining = this.totalCount - this.items.size
                val onClick = remember(this.onSeeAll, this.category) {
                    { onSeeAll(category) }
                }
                SeeAllCard(remaining, onClick)
            }
        }
    }
}
