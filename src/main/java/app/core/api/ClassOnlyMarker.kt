/*
 * Documented class annotation with binary retention, so reflection cannot see it, and marked
 * TypeOrMethodMarker.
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
@Target(AnnotationTarget.CLASS)
annotation class ClassOnlyMarker
