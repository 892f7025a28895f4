/*
 * One Function2 shared by four composables that each take a content value, two booleans, a
 * Composer and changed flags. When Compose re-runs the scope with a Composer and an Integer,
 * caseIndex picks which composable to call again with the captured arguments. Each branch casts
 * content to the type its target expects, so content and caseIndex must be built together.
 */
package app.ui.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.backtotop.PreviewInlineConfirmKt;
import app.home.HomeComponents;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class InlineBtnScopeUpdate implements Function2 {
    public final Object content;
    public final boolean flagOne;
    public final int changedFlagsBase;
    public final boolean flagTwo;
    /**
     * 0 calls dialogButton, 1 calls InlineBtn and 2 calls LibTabPill, each with a String as
     * content. Every other value, including negative ones, calls ColorSwatchVisual and expects a
     * ColorSwatch.
     */
    public final int caseIndex;

    public InlineBtnScopeUpdate(Object content, boolean flagOne, boolean flagTwo, int changedFlags, int caseIndex) {
        this.caseIndex = caseIndex;
        this.content = content;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.changedFlagsBase = changedFlags;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (caseIndex) {
            case 0: {
                String str = (String) this.content;
                boolean currentFlag = this.flagOne;
                boolean currentFlagTwo = this.flagTwo;
                // The Integer argument is only checked for null. The flags passed on come from
                // changedFlagsBase instead.
                Composer composer = (Composer) arg1;
                ((Integer) arg2).getClass();
                // The low bit (value 1) is ORed in before updateChangedFlags, which makes Compose
                // treat this as a forced re-execution. changedFlagsBase itself is never changed,
                // so every invocation starts from the same captured value.
                int changedFlagsNew = RecomposeScopeImplKt.updateChangedFlags(this.changedFlagsBase | 1);
                SettingsPlayerKt.dialogButton(str, currentFlag, currentFlagTwo, composer, changedFlagsNew);
                return Unit.INSTANCE;
            }
            case 1: {
                String str = (String) this.content;
                boolean currentFlag = this.flagOne;
                boolean currentFlagTwo = this.flagTwo;
                Composer composer = (Composer) arg1;
                ((Integer) arg2).getClass();
                int changedFlagsNew = RecomposeScopeImplKt.updateChangedFlags(this.changedFlagsBase | 1);
                PreviewInlineConfirmKt.InlineBtn(str, currentFlag, currentFlagTwo, composer, changedFlagsNew);
                return Unit.INSTANCE;
            }
            case 2: {
                String str = (String) this.content;
                boolean currentFlag = this.flagOne;
                boolean currentFlagTwo = this.flagTwo;
                Composer composer = (Composer) arg1;
                ((Integer) arg2).intValue();
                int changedFlagsNew = RecomposeScopeImplKt.updateChangedFlags(this.changedFlagsBase | 1);
                HomeComponents.LibTabPill(str, currentFlag, currentFlagTwo, composer, changedFlagsNew);
                return Unit.INSTANCE;
            }
            default: {
                // If content is not a ColorSwatch here, the cast throws ClassCastException before
                // any drawing happens.
                ColorSwatch colorSwatch = (ColorSwatch) this.content;
                boolean currentFlag = this.flagOne;
                boolean currentFlagTwo = this.flagTwo;
                Composer composer = (Composer) arg1;
                ((Integer) arg2).intValue();
                int changedFlagsNew = RecomposeScopeImplKt.updateChangedFlags(this.changedFlagsBase | 1);
                SettingsGroupsAppearanceKt.ColorSwatchVisual(colorSwatch, currentFlag, currentFlagTwo, composer, changedFlagsNew);
                return Unit.INSTANCE;
            }
        }
    }
}
