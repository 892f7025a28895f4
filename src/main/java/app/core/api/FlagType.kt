/*
 * Class annotation with runtime retention, so reflection can find it on annotated classes, and
 * marked TypeOrMethodMarker.
 */
package app.core.api

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@TypeOrMethodMarker
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class FlagType
