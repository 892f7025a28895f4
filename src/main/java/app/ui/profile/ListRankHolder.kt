/*
 * Compares items by whether their names match a keyword list, so items are grouped by match. It
 * serves as the delegate for ComparatorAdapter mode 0.
 */
package app.ui.profile

import com.almenix.tv.data.db.GroupCount
import com.almenix.tv.ui.livetv.TvGuideViewModel
import ui.detail.compareNullable

private class ListRankHolder(
        private val mode: Int,
        private val keywords: List<String>
) : Comparator<Any?> {
    /**
     * Only the name is lowercased, so the keywords must already be lowercase to match. For
     * example, with keywords [news], "BBC News" gets rank 0 and "Sport" gets rank 1. An empty list
     * ranks every name 1, so all names compare equal.
     */
    private fun rank(name: String): Int =
            if (keywords.any { name.lowercase().contains(it) }) 0 else 1

    @Suppress("UNCHECKED_CAST")
    override fun compare(o: Any?, o1: Any?): Int =
            when (mode) {
                0 -> compareNullable(rank(o as String), rank(o1 as String))
                1 -> compareNullable(rank(o as String), rank(o1 as String))
                // Group counts and map entries are ranked by helpers on TvGuideViewModel with the
                // same keywords, using groupName or the entry key as the name.
                2 ->
                        compareNullable(
                                TvGuideViewModel.`applyCountsAndUpdateState$priority`(
                                        keywords,
                                        (o as GroupCount).groupName
                                ),
                                TvGuideViewModel.`applyCountsAndUpdateState$priority`(
                                        keywords,
                                        (o1 as GroupCount).groupName
                                )
                        )
                else -> {
                    val aKey = (o as Map.Entry<String, *>).key
                    val bKey = (o1 as Map.Entry<String, *>).key
                    compareNullable(
                            TvGuideViewModel.`sortPrefsListener$lambda$43$lambda$36$pri`(keywords, aKey),
                            TvGuideViewModel.`sortPrefsListener$lambda$43$lambda$36$pri`(keywords, bKey)
                    )
                }
            }
}
