/*
 * Documented annotation for classes only, kept at runtime by Kotlin's default retention.
 */
package app.core.api

import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Target

@MustBeDocumented
@Target(AnnotationTarget.CLASS)
annotation class TypeMarker
