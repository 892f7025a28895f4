/*
 * Re-runs a composable that takes a String and a one-argument callback: the value text field for
 * kind 0 and the appearance section for any other kind. Both receive label and onValueChange
 * exactly as captured.
 */
package app.ui.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ValueRecomposer implements Function2 {
    public final int kind;
    public final String label;
    public final Function1 onValueChange;
    public final int changedFlags;

    public ValueRecomposer(String label, Function1 onValueChange, int changedFlags, int $type) {
        this.kind = $type;
        this.label = label;
        this.onValueChange = onValueChange;
        this.changedFlags = changedFlags;
    }

    /**
     * Each branch forces bit 0 on the recorded flag word, then passes it through
     * updateChangedFlags, so the composable runs its body on restart. The composer is cast from
     * Object and the second argument is ignored.
     */
    @Override public final Object invoke(Object composer, Object changedObj) {
        switch (this.kind) {
            case 0: {
                Composer typedComposer = (Composer) composer;
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                SettingsComponents.showValueTextField(this.label, this.onValueChange, typedComposer, flags);
                return Unit.INSTANCE;
            }
            default: {
                Composer typedComposer = (Composer) composer;
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                SettingsGroupsAppearanceKt.AppearanceSection(this.label, this.onValueChange, typedComposer, flags);
                return Unit.INSTANCE;
            }
        }
    }
}
