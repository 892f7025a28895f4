/*
 * Adapts an OnBackPressedCallback to Compose's DisposableEffectResult, so that disposing the
 * effect cancels each Cancellable found in the callback's b collection.
 */
package backhandler;

import androidx.activity.Cancellable;
import androidx.activity.OnBackPressedCallback;
import androidx.compose.runtime.DisposableEffectResult;

public final class BackCallbackDisposable implements DisposableEffectResult {
    /**
     * Picks a branch in dispose; case 0 and the default run the same loop, so any int value
     * behaves alike.
     */
    public final int kind;
    public final OnBackPressedCallback callback;

    public BackCallbackDisposable(OnBackPressedCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
        // Every kind cancels the callback's registrations the same way
        switch (this.kind) {
            case 0:
                for (Cancellable cancellable : this.callback.b) {
                    cancellable.cancel();
                }
                return;
            default:
                for (Cancellable cancellable : this.callback.b) {
                    cancellable.cancel();
                }
                return;
        }
    }
}
