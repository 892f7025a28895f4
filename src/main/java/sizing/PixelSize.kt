package sizing

import kotlin.reflect.d0

data class PixelSize(
    val width: d0,
    val height: d0,
) {

    /**
     * Prints "Size" rather than the class name.
     */
    override fun toString() = "Size(width=$width, height=$height)"

    companion object {

        /** A [PixelSize] with undefined width and height dimensions. */
        @JvmField
        val ORIGINAL = PixelSize(UNDEFINED, UNDEFINED)
    }
}
