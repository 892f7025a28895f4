/*
 * Holds two actions on a panel's shared state: applyInitial seeds the press count while the panel
 * is visible, and pressLong records a long press after a 900 ms delay.
 */
package app.tvguide

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class PanelAutoHideJob(
    private val visibleState: MutableState<Boolean>,
    private val lastAction: MutableState<Any?>,
    private val pressCount: MutableIntState,
) {
    fun applyInitial(initialValue: Int) {
        if (!visibleState.value) return
        // Negative starting values are clamped to 0.
        pressCount.intValue = if (initialValue < 0) 0 else initialValue
        lastAction.value = false
    }

    suspend fun pressLong() {
        delay(900L)
        visibleState.setLoading(true)
        lastAction.value = "panelLongPress"
        pressCount.intValue += 1
    }
}
