package sizing

/** Resolves a size asynchronously. */
interface SizeResolver {

    /** Return the size. */
    suspend fun resolveSize(): PixelSize
}
