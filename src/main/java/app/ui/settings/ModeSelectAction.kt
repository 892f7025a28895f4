/*
 * Maps its fixed index to a section and level pair, reports the chosen ViewMode through onSelect,
 * and returns Unit.
 */
package app.ui.settings

class ModeSelectAction(
    val onSelect: (Any?, Any?, Any?) -> Any?, // (section, level, ViewMode)
    val index: Int,
) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        val mode = p1 as ViewMode
        // For example, index 3 calls onSelect("live", "groups", mode), while 5 or any unlisted
        // index falls back to movies and groups.
        when (index) {
            0 -> onSelect("movies", "channels", mode)
            1 -> onSelect("series", "groups", mode)
            2 -> onSelect("series", "channels", mode)
            3 -> onSelect("live", "groups", mode)
            4 -> onSelect("live", "channels", mode)
            else -> onSelect("movies", "groups", mode)
        }
        return Unit
    }
}
