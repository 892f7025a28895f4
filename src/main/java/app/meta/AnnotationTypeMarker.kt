/*
 * Meta-annotation for annotation classes, kept in class files but not reflection.
 */
package app.meta

@s4.d_2
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.ANNOTATION_CLASS // annotation class
)
annotation class AnnotationTypeMarker
