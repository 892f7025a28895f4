/*
 * Computes window bounds and density from the WindowManager's current window metrics, and also
 * serves as a DensityProvider.
 */
package app.window

import android.content.Context
import android.view.WindowManager
import metrics.WindowMetricsInfo

class WindowMetricsCompat : WindowMetricsComputer, DensityProvider {

    override fun computeMetrics(context: Context, densityCompatHelper: DensityProvider): WindowMetricsInfo {
        // A UI context supplies its own WindowManager; any other context falls back to the
        // application context's WindowManager.
        val windowManager: WindowManager = if (context.isUiContext) {
            context.getSystemService(WindowManager::class.java)
        } else {
            context.applicationContext.getSystemService(WindowManager::class.java)
        }
        val bounds = windowManager.currentWindowMetrics.bounds
        val density = windowManager.currentWindowMetrics.density
        return WindowMetricsInfo(bounds, density)
    }

    /**
     * Unlike computeMetrics, this queries the given context directly, without the UI-context
     * check.
     */
    override fun getDensity(context: Context): Float =
        context.getSystemService(WindowManager::class.java).currentWindowMetrics.density

    companion object {
        val DEFAULT = WindowMetricsCompat()
        val ALTERNATE = WindowMetricsCompat()
    }
}
