/*
 * Marks type usages; source retention keeps it out of compiled output.
 */
package app.annotations

@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.TYPE
)
annotation class TypeUseSourceMarker
