package app.annotations

/**
 * Source retention means no compiled trace; an empty target list allows no use site.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(
    // Invisible from reflection — cannot target anything
)
annotation class SourceOnlyMarker
