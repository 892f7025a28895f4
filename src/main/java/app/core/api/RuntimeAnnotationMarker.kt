/*
 * Documented meta-annotation for annotation classes, marked TypeOrMethodMarker, with default
 * runtime retention.
 */
package app.core.api

import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Target

@TypeOrMethodMarker
@MustBeDocumented
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class RuntimeAnnotationMarker
