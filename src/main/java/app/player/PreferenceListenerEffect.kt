/*
 * Registers a FocusOnLaunchBlock, holding the value and refresh states, as a SharedPreferences
 * change listener when a disposable effect starts. It returns a DisposeEffectResult built from the
 * same preferences and listener instance.
 */
package app.player

import android.content.SharedPreferences
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class PreferenceListenerEffect(
    private val preferences: SharedPreferences,
    private val valueState: MutableState<*>,
    private val refreshState: MutableState<*>,
    private val mode: Int,
) : (DisposableEffectScope) -> DisposableEffectResult {
    /**
     * Mode 0 pairs listener mode 0 with result code 2; any other mode uses listener mode 1 and
     * code 8.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult = when (mode) {
        0 -> {
            val listener = FocusOnLaunchBlock(valueState, refreshState, 0)
            preferences.registerOnSharedPreferenceChangeListener(listener)
            DisposeEffectResult(preferences, listener, 2)
        }
        else -> {
            val listener = FocusOnLaunchBlock(valueState, refreshState, 1)
            preferences.registerOnSharedPreferenceChangeListener(listener)
            DisposeEffectResult(preferences, listener, 8)
        }
    }
}
