/*
 * Annotation for classes and type uses, kept at runtime by default retention.
 */
package app.core.api

import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Target

@Target(AnnotationTarget.CLASS, AnnotationTarget.TYPE)
annotation class TypeUseMarker
