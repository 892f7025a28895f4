/*
 * Documented annotation for classes and functions, kept at runtime by Kotlin's default retention.
 */
package app.core.api

import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Target

@MustBeDocumented
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
annotation class ElementMarker
