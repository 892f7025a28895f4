/*
 * Recomposition callback that redraws one of two composables with the same pair of Function0
 * callbacks and the stored changed flags, with kind choosing the target.
 */
package app.ui.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.login.screen.LoginScreen;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DualActionContent implements Function2 {
    // Selects which composable is recomposed.
    public final int kind;
    public final Function0 onDiscard;
    public final Function0 onKeep;
    public final int changed;

    public DualActionContent(final Function0 onDiscard, final Function0 onKeep, final int changed, final int kind) {
        this.kind = kind;
        this.onDiscard = onDiscard;
        this.onKeep = onKeep;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final Composer composer = (Composer)o;
        // Kind 0 draws previewWarningDialog, and every other kind value, not just 1, falls through
        // to LoginChooser with the same arguments.
        switch (this.kind) {
            case 0: {
                // Bit 0 is ORed into the stored flags before updateChangedFlags, and the composer
                // from the first invoke argument is forwarded; the second argument is not used.
                SettingsPlayerKt.previewWarningDialog(this.onDiscard, this.onKeep, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1));
                break;
            }
            default: {
                LoginScreen.LoginChooser(this.onDiscard, this.onKeep, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1));
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
