/*
 * Holds live, movie and series group maps, each keyed by a string with an integer value.
 */
package app.solvitix

data class CachedGroups(
    val liveGroups: Map<String, Int>,
    val movieGroups: Map<String, Int>,
    val seriesGroups: Map<String, Int>
)
