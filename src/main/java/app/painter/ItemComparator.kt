package app.painter

/**
 * Compares items of any type and derives an integer id from each; both are left to
 * implementations.
 */
interface ItemComparator {

    /**
     * Checks if two items are considered equal based on their properties.
     *
     * Override this method to provide custom logic for comparing the content of two items.
     *
     * @param oldItem The first item to compare.
     * @param newItem The second item to compare.
     * @return `true` if the items are considered equal, `false` otherwise.
     */
    fun isSame(oldItem: Any, newItem: Any): Boolean

    /** Returns an integer value derived from [item]. */
    fun itemId(item: Any): Int
}
