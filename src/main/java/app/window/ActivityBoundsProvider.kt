/*
 * Supplies window bounds and metrics from the WindowManager's current window metrics, acting as
 * both a WindowBoundsProvider and a WindowMetricsComputer.
 */
package app.window

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.WindowManager
import metrics.WindowMetricsInfo

class ActivityBoundsProvider : WindowBoundsProvider, WindowMetricsComputer {

    override fun getWindowBounds(activity: Activity): Rect =
        activity.getSystemService(WindowManager::class.java).currentWindowMetrics.bounds

    override fun computeMetrics(context: Context, densityCompatHelper: DensityProvider): WindowMetricsInfo {
        val windowManager = context.getSystemService(WindowManager::class.java)
        // densityCompatHelper is not used; density comes from the context's display metrics
        // instead.
        val density = context.resources.displayMetrics.density
        return WindowMetricsInfo(windowManager.currentWindowMetrics.bounds, density)
    }

    /**
     * Two separate instances of a class with no state, so they behave alike.
     */
    companion object {
        val DEFAULT = ActivityBoundsProvider()
        val ALTERNATE = ActivityBoundsProvider()
    }
}
