/*
 * Sort orders with their stored keys; fromKey turns a stored key back through SortModeParser.
 */
package app.ui.settings

/** Sort order of a group or channel list; [key] is the value stored in the "sort_*" prefs. */
enum class SortMode(val key: String) {
    DEFAULT("default"), AZ("az"), ZA("za");

    companion object {
        fun fromKey(s: String?): SortMode = SortModeParser.parse(s)
    }
}

typealias ViewMode = SortMode
