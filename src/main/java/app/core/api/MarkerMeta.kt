/*
 * Documented property annotation marked TypeOrMethodMarker, with default runtime retention.
 */
package app.core.api

import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Target

@TypeOrMethodMarker
@MustBeDocumented
@Target(AnnotationTarget.PROPERTY)
annotation class MarkerMeta
