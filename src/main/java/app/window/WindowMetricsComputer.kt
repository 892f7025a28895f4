/*
 * Functional interface that produces a WindowMetricsInfo for a context, given a DensityProvider.
 */
package app.window

import android.content.Context
import metrics.WindowMetricsInfo

fun interface WindowMetricsComputer {
    fun computeMetrics(context: Context, densityCompatHelper: DensityProvider): WindowMetricsInfo
}
