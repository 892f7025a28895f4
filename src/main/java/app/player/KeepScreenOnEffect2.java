/*
 * A cleanup object handed back from a Compose DisposableEffect: when the effect leaves
 * composition, dispose clears window flag 128 on the captured activity's window.
 */
package app.player;

import android.app.Activity;
import android.view.Window;

import androidx.compose.runtime.DisposableEffectResult;

public final class KeepScreenOnEffect2 implements DisposableEffectResult {
    public final int variant;
    public final Activity activity;

    public KeepScreenOnEffect2(Activity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override
    public final void dispose() {
        Activity activity;
        // Both variants run the same steps; a null activity or a null window makes dispose do
        // nothing.
        switch (this.variant) {
            case 0:
                activity = this.activity;
                if (activity != null) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        window.clearFlags(128);
                    }
                }
                break;
            default:
                activity = this.activity;
                if (activity != null) {
                    Window window2 = activity.getWindow();
                    if (window2 != null) {
                        window2.clearFlags(128);
                    }
                }
                break;
        }
    }
}
