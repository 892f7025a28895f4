/*
 * Starts a keep-screen-on effect by setting the window flag, then returns a KeepScreenOnEffect2
 * built with the same activity and a variant.
 */
package app.player

import android.app.Activity
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectScope

class KeepScreenOnEffect(
    private val activity: Activity?,
    private val variant: Int
) : (DisposableEffectScope) -> KeepScreenOnEffect2 {
    override fun invoke(scope: DisposableEffectScope): KeepScreenOnEffect2 {
        // The safe calls skip the flag when the activity or its window is null.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Only 0 keeps variant 0. Any other value becomes 1.
        return when (variant) {
            0 -> KeepScreenOnEffect2(activity, 0)
            else -> KeepScreenOnEffect2(activity, 1)
        }
    }
}
