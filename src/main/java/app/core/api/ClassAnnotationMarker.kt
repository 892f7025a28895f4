/*
 * Documented meta-annotation for annotation classes, with binary retention that hides it from
 * reflection, and marked TypeOrMethodMarker.
 */
package app.core.api

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention
import kotlin.annotation.Target

@TypeOrMethodMarker
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class ClassAnnotationMarker
