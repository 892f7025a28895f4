/*
 * Function2 that runs again one of four dialog-style composables, each given a title and two
 * callbacks. Variant 0 calls DeleteProfileConfirmDialog, 1 PinVerifyDialog, 2 checkoutQrSection,
 * and any other value PreviewInlineConfirm. The five-argument constructor takes variant from its
 * caller; the four-argument one, whose parameters start with the callbacks, always sets 3.
 */
package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.backtotop.PreviewInlineConfirmKt;

import app.ui.settings.SettingsSectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DualContentLambda implements Function2 {

    public final String title;

    public final Function0 onConfirm;

    public final Function0 onDismiss;

    public final int changed;

    /**
     * Only 0, 1 and 2 are matched explicitly; anything else falls to the default case.
     */
    public final int variant;

    public DualContentLambda(String title, Function0 onConfirm, Function0 onDismiss, int changed, int variant) {
        this.variant = variant;
        this.title = title;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (this.variant) {
            case 0:
                // Each target takes the adjusted flags first and the Composer second, then title,
                // onConfirm and onDismiss; changed 2, for example, is sent as
                // updateChangedFlags(3).
                ProfileEditorScreenKt.DeleteProfileConfirmDialog(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.title, this.onConfirm, this.onDismiss);
                break;
            case 1:
                ProfileEditorScreenKt.PinVerifyDialog(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.title, this.onConfirm, this.onDismiss);
                break;
            case 2:
                SettingsSectionsKt.checkoutQrSection(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.title, this.onConfirm, this.onDismiss);
                break;
            // Reached by variant 3 from the four-argument constructor and by any caller-supplied
            // value outside 0 to 2.
            default:
                PreviewInlineConfirmKt.PreviewInlineConfirm(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, this.title, this.onConfirm, this.onDismiss);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Both constructors take the same three values; only the parameter order and the missing
     * variant argument differ, so the types at each position decide which one is called.
     */
    public DualContentLambda(Function0 onConfirm, Function0 onDismiss, String title, int changed) {
        this.variant = 3;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.title = title;
        this.changed = changed;
    }
}
