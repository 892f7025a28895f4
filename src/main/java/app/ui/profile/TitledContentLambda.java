package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import function.EffectBlock;
import function.KeyEventHandler;
import function.NodeFactory;

import settings.SettingsDialogsKt;
import app.ui.settings.SettingsPlayerKt;

/**
 * The four dialogs share a signature of title, dismiss and result handler, and variant selects
 * which one is shown.
 */
public final class TitledContentLambda implements EffectBlock {

    public final String title;

    public final NodeFactory onDismiss;

    public final KeyEventHandler onResult;

    public final int changed;

    public final int variant;

    public TitledContentLambda(String title, NodeFactory onDismiss, KeyEventHandler onResult, int changed, int variant) {
        this.variant = variant;
        this.title = title;
        this.onDismiss = onDismiss;
        this.onResult = onResult;
        this.changed = changed;
    }

    @Override // function.EffectBlock
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        int variant = this.variant;
        String title = this.title;
        KeyEventHandler onResult = this.onResult;
        NodeFactory onDismiss = this.onDismiss;
        switch (variant) {
            case 0:
                ProfileEditorScreenKt.NameEditorDialog(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, title, onDismiss, onResult);
                break;
            case 1:
                SettingsPlayerKt.setPinDialog(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, title, onDismiss, onResult);
                break;
            case 2:
                SettingsDialogsKt.textInputDialog(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, title, onDismiss, onResult);
                break;
            default:
                SettingsDialogsKt.confirmDialog(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, title, onDismiss, onResult);
                break;
        }
        return s4.m0_2.a;
    }

    /**
     * Always selects the name editor dialog, the same as passing variant 0 to the other
     * constructor.
     */
    public TitledContentLambda(String title, KeyEventHandler onResult, NodeFactory onDismiss, int changed) {
        this.variant = 0;
        this.title = title;
        this.onResult = onResult;
        this.onDismiss = onDismiss;
        this.changed = changed;
    }
}
