/*
 * Contract that pairs a PixelSize check, accepts, with an isEnabled on/off switch.
 */
package app.imageloader

import sizing.PixelSize

interface RequestInterceptor {
    fun accepts(pixelSize: PixelSize): Boolean

    fun isEnabled(): Boolean
}
