/*
 * Lets a caller hand a drawable, or null, to some display target.
 */
package app.ui.graphics

import android.graphics.drawable.Drawable

interface ViewTarget {
    fun applyDrawable(drawable: Drawable?)
}
