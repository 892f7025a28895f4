package app.ui.settings

/** Maps a sort-mode string to a [ViewMode] (falls back to DEFAULT). */
object SortModeParser {
    /**
     * Matching is case-sensitive, so null, "AZ" or any other text gives DEFAULT.
     */
    fun parse(s: String?): ViewMode = when (s) { "az" -> ViewMode.AZ; "za" -> ViewMode.ZA; else -> ViewMode.DEFAULT }
}
