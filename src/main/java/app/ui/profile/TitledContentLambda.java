/*
 * Function2 that runs again one of four dialog composables that take a title, a dismiss callback
 * and a result callback. Variant 0 calls NameEditorDialog, 1 setPinDialog, 2 textInputDialog, and
 * any other value confirmDialog. The five-argument constructor takes variant from its caller; the
 * four-argument one, with onResult before onDismiss, always sets 0.
 */
package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import settings.SettingsDialogsKt;
import app.ui.settings.SettingsPlayerKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TitledContentLambda implements Function2 {

    public final String title;

    public final Function0 onDismiss;

    public final Function1 onResult;

    public final int changed;

    public final int variant;

    public TitledContentLambda(String title, Function0 onDismiss, Function1 onResult, int changed, int variant) {
        this.variant = variant;
        this.title = title;
        this.onDismiss = onDismiss;
        this.onResult = onResult;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The fields are read into locals once, so every case passes the same captured values.
        int variant = this.variant;
        String title = this.title;
        Function1 onResult = this.onResult;
        Function0 onDismiss = this.onDismiss;
        switch (variant) {
            case 0:
                // Each target takes the adjusted flags, the Composer, title, onDismiss and
                // onResult in that order; changed 0, for example, is sent as
                // updateChangedFlags(1).
                ProfileEditorScreenKt.NameEditorDialog(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, title, onDismiss, onResult);
                break;
            case 1:
                SettingsPlayerKt.setPinDialog(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, title, onDismiss, onResult);
                break;
            case 2:
                SettingsDialogsKt.textInputDialog(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, title, onDismiss, onResult);
                break;
            // Catches 3 and any other variant outside 0 to 2.
            default:
                SettingsDialogsKt.confirmDialog(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), composer, title, onDismiss, onResult);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Gives the same result as passing 0 to the other constructor, but the callback parameters
     * come in swapped order: onResult first, then onDismiss.
     */
    public TitledContentLambda(String title, Function1 onResult, Function0 onDismiss, int changed) {
        this.variant = 0;
        this.title = title;
        this.onResult = onResult;
        this.onDismiss = onDismiss;
        this.changed = changed;
    }
}
