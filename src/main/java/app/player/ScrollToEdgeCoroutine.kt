package app.player

import androidx.compose.foundation.lazy.LazyListState

/** Κυλά τη λίστα στη θέση index, περιορισμένη στα όριά της, όταν το flag έχει την τιμή scrollWhen. */
class ScrollToEdgeCoroutine(
    val flag: Boolean,
    val listState: LazyListState,
    val index: Int,
    val items: List<*>,
    private val scrollWhen: Boolean,
) {
    suspend operator fun invoke() {
        if (flag == scrollWhen) {
            // With an empty list lastIndex stays 0, so animateScrollToItem(0) is still called.
            val lastIndex = (items.size - 1).coerceAtLeast(0)
            listState.animateScrollToItem(index.coerceIn(0, lastIndex))
        }
    }
}

/** Όπως το ScrollToEdgeCoroutine, αλλά με άδεια λίστα δεν κυλά καθόλου. */
class ScrollToEdgeIfNotEmptyCoroutine(
    val flag: Boolean,
    val items: List<*>,
    val listState: LazyListState,
    val index: Int,
    private val scrollWhen: Boolean,
) {
    suspend operator fun invoke() {
        if (flag == scrollWhen && items.isNotEmpty()) {
            // Safe bound here because the empty case is excluded; e.g. index 12 with 5 items
            // scrolls to 4.
            listState.animateScrollToItem(index.coerceIn(0, items.size - 1))
        }
    }
}
