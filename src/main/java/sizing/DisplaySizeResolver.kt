package sizing

import android.content.Context

/** A [SizeResolver] that uses the maximum size of the display as the size. */
class DisplaySizeResolver(private val context: Context) : SizeResolver {

    override suspend fun resolveSize(): PixelSize {
        // Uses the longer display side for both dimensions, so the square size covers either
        // orientation.
        val size = Pixels(context.resources.displayMetrics.run { maxOf(widthPixels, heightPixels) })
        return PixelSize(size, size)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DisplaySizeResolver) return false
        // Resolvers are equal only when they wrap equal contexts.
        return context == other.context
    }

    override fun hashCode() = context.hashCode()
}
