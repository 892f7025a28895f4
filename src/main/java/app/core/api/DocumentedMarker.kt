/*
 * Documented annotation for properties and whole files, with Kotlin's default runtime retention.
 */
package app.core.api

import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Target

@MustBeDocumented
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FILE)
annotation class DocumentedMarker
