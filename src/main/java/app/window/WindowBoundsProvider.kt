/*
 * Functional interface that returns an activity's window bounds as a Rect.
 */
package app.window

import android.app.Activity
import android.graphics.Rect

fun interface WindowBoundsProvider {
    fun getWindowBounds(activity: Activity): Rect

    companion object {
        val COMPANION = WindowCompatHelper
    }
}
