package app.solvitix

/**
 * Per-tab group maps, keyed by group name, held together.
 */
data class CachedGroups(
    val liveGroups: Map<String, Any?>,
    val moviesGroups: Map<String, Any?>,
    val seriesGroups: Map<String, Any?>
)
