/*
 * Property annotation with binary retention, so it is present in class files but absent from
 * runtime reflection.
 */
package app.core.api

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.PROPERTY)
annotation class RetainedMarker
