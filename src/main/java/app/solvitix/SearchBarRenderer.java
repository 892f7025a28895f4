/*
 * Holds the arguments of a SolviTixKt.syncPromptDialog call, plus two ints: the title, message,
 * rows, confirm and dismiss texts and callbacks, and footer. It replays the call with the Composer
 * given to invoke.
 */
package app.solvitix;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class SearchBarRenderer implements Function2 {
    public final String title;
    public final String message;
    public final List rows;
    public final String confirmText;
    public final String dismissText;
    public final Function0 onConfirm;
    public final Function0 onDismiss;
    public final String footer;
    /**
     * changed is the flag word that invoke adjusts; defaults is a separate word passed after it.
     */
    public final int changed;
    public final int defaults;

    public SearchBarRenderer(String title, String message, List rows, String confirmText, String dismissText, Function0 onConfirm, Function0 onDismiss, String footer, int changed, int defaults) {
        this.title = title;
        this.message = message;
        this.rows = rows;
        this.confirmText = confirmText;
        this.dismissText = dismissText;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.footer = footer;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object changedArg) {
        Composer composer = (Composer) obj;
        ((Integer) changedArg).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // Only changed is adjusted: bit 0 is set and the word is normalised. defaults goes last
        // without updateChangedFlags, so the bits the caller stored there reach the dialog as they
        // are.
        SolviTixKt.syncPromptDialog(this.title, this.message, this.rows, this.confirmText, this.dismissText, this.onConfirm, this.onDismiss, this.footer, composer, updateChangedFlags, this.defaults);
        return Unit.INSTANCE;
    }
}
