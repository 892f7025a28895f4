/*
 * Functional interface that supplies a display density for a given Context.
 */
package app.window

import android.content.Context

fun interface DensityProvider {
    fun getDensity(context: Context): Float
}
