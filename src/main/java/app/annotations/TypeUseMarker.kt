package app.annotations

/**
 * Kept in bytecode; applies only to type usages, not declarations.
 */
@Retention(AnnotationRetention.BINARY)
@Target(
    // applies to type usages: val x: @TypeUseMarker String = ""
    AnnotationTarget.TYPE
)
annotation class TypeUseMarker
