/*
 * Type-use annotation written to class files that stays invisible to runtime reflection because
 * its retention is binary.
 */
package app.core.api

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.TYPE)
annotation class NullableType
