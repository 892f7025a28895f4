/*
 * Re-runs a composable that takes a text and a no-argument action, chosen by kind: the portal QR
 * section for kind 0 and the premium gate toast for every other kind. Both the text and the action
 * are passed back exactly as captured.
 */
package app.ui.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.backtotop.TvComponentsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TextRecomposer implements Function2 {
    public final int kind;
    public final String text;
    public final Function0 onAction;
    public final int changedFlags;

    public TextRecomposer(String text, Function0 onAction, int changedFlags, int $type) {
        this.kind = $type;
        this.text = text;
        this.onAction = onAction;
        this.changedFlags = changedFlags;
    }

    /**
     * Each branch forces bit 0 on the stored flag word before updateChangedFlags, so the
     * composable runs its body instead of skipping.
     */
    @Override public final Object invoke(Object composer, Object changedObj) {
        switch (this.kind) {
            case 0: {
                Composer typedComposer = (Composer) composer;
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                SettingsSectionsKt.portalQrSection(this.text, this.onAction, typedComposer, flags);
                return Unit.INSTANCE;
            }
            // Kind 1 and the default branch make the same PremiumGateToast call, so any kind other
            // than 0 shows the toast.
            case 1: {
                Composer typedComposer = (Composer) composer;
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                TvComponentsKt.PremiumGateToast(this.text, this.onAction, typedComposer, flags);
                return Unit.INSTANCE;
            }
            default: {
                Composer typedComposer = (Composer) composer;
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                TvComponentsKt.PremiumGateToast(this.text, this.onAction, typedComposer, flags);
                return Unit.INSTANCE;
            }
        }
    }
}
