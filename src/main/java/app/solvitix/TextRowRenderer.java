/*
 * Renders one of two composables, picked by the index field that the constructor sets. The String
 * constructor sets index 0, and invoke then calls GroupsPanelKt.AFRICA_CODES with the text and
 * colour. The Function2 constructor sets index 1, and invoke then calls AppColors.ColoredBox with
 * the colour and that content lambda.
 */
package app.solvitix;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import theme.AppColors;

public final class TextRowRenderer implements Function2 {
    /**
     * index is final and set only by the constructors, so the cast of content in invoke always
     * matches what was stored.
     */
    public final int index;
    public final long color;
    // A String in mode 0, a composable lambda in mode 1.
    public final Object content;
    public final int changed;

    public TextRowRenderer(long color, Function2 content, int changed) {
        this.index = 1;
        this.color = color;
        this.content = content;
        this.changed = changed;
    }

    public TextRowRenderer(String text, long color, int changed) {
        this.index = 0;
        this.content = text;
        this.color = color;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Both branches set bit 0 of changed before normalising; only the callee and the cast of
        // content differ.
        switch (index) {
            case 0:
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                GroupsPanelKt.AFRICA_CODES((String) content, color, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                AppColors.ColoredBox(color, (Function2) content, composer, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
