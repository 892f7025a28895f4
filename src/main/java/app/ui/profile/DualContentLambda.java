package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.backtotop.PreviewInlineConfirmKt;

import function.EffectBlock;
import function.NodeFactory;

import app.ui.settings.SettingsSectionsKt;

/**
 * Variants 0 to 2 come from the general constructor. Variant 3, the inline preview confirm, has
 * its own constructor that takes its arguments in a different order.
 */
public final class DualContentLambda implements EffectBlock {

    public final String title;

    public final NodeFactory onConfirm;

    public final NodeFactory onDismiss;

    public final int changed;

    public final int variant;

    public DualContentLambda(String title, NodeFactory onConfirm, NodeFactory onDismiss, int changed, int variant) {
        this.variant = variant;
        this.title = title;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.changed = changed;
    }

    @Override // function.EffectBlock
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (this.variant) {
            case 0:
                ProfileEditorScreenKt.DeleteProfileConfirmDialog(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.title, this.onConfirm, this.onDismiss);
                break;
            case 1:
                ProfileEditorScreenKt.PinVerifyDialog(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.title, this.onConfirm, this.onDismiss);
                break;
            case 2:
                SettingsSectionsKt.checkoutQrSection(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.title, this.onConfirm, this.onDismiss);
                break;
            default:
                PreviewInlineConfirmKt.PreviewInlineConfirm(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.title, this.onConfirm, this.onDismiss);
                break;
        }
        return s4.m0_2.a;
    }

    /**
     * Always selects variant 3.
     */
    public DualContentLambda(NodeFactory onConfirm, NodeFactory onDismiss, String title, int changed) {
        this.variant = 3;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.title = title;
        this.changed = changed;
    }
}
