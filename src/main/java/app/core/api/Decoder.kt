/*
 * Keyed contract that builds a value of type T from a LazyFactory.
 */
package app.core.api

import app.factory.LazyFactory
import app.layout.SerialDescriptorElement

interface Decoder<T> {
    fun getKey(): SerialDescriptorElement

    fun decode(jsonElement: LazyFactory): T
}
