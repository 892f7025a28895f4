/*
 * The multi-view layouts and their titles.
 */
package app.player

/** Cell layouts of [MultiViewScreen], in the order MENU cycles them. */
enum class MultiViewLayout {
    SIDE_BY_SIDE, ONE_PLUS_TWO, QUAD;

    /**
     * Depends on declaration order, giving 2, 3 and 4 cells.
     */
    fun cellCount(): Int = ordinal + 2

    fun titleText(): String = when (this) {
        SIDE_BY_SIDE -> "Side by Side"
        ONE_PLUS_TWO -> "1 + 2"
        QUAD -> "2 × 2"
    }
}
