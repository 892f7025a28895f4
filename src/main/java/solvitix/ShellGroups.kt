/*
 * Shares group-list helpers: a list of lowercase adult keywords, and name sorting of
 * group-to-count maps.
 */
package solvitix

import java.util.Locale

/** Group ordering and the adult-group keywords shared by the shell's group lists. */
object ShellGroups {
    val adultKeywords = listOf(
        "adult", "xxx", "18+", "erotic", "hot girls", "sex", "porn", "nude", "naked", "playboy", "hustler"
    )

    /** Orders [groups] by the sort [mode] of [tabKey] ("az", "za"; anything else keeps the given order). */
    fun sortGroups(groups: Map<String, Int>, tabKey: String, mode: String): Map<String, Int> {
        // Lowercasing with Locale.ROOT makes the comparison case-insensitive and the same on every
        // device locale. The sort is stable, so names equal apart from case keep their given
        // order.
        val byName = compareBy<Map.Entry<String, Int>> { it.key.lowercase(Locale.ROOT) }
        val sorted = when (mode) {
            "az" -> groups.entries.sortedWith(byName)
            "za" -> groups.entries.sortedWith(byName.reversed())
            else -> return groups
        }
        // A LinkedHashMap keeps the sorted order, e.g. keys "b", "A" under "az" become A then b.
        // Any other mode returns the very same map instance.
        return sorted.associateTo(LinkedHashMap()) { it.key to it.value }
    }
}
