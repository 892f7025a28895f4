/*
 * Repeatable class marker kept only in source, absent from compiled output.
 */
package app.annotations

@Repeatable
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.CLASS
)
annotation class MarkerContainer
