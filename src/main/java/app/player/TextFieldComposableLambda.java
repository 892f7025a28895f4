package app.player;

import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.backtotop.TvComponentsExtraKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Lambda wrapper for text field composable.
 */
public final class TextFieldComposableLambda implements Function2 {

    /**
     * Primary value field.
     */
    public final Object value;

    /**
     * Boolean flag parameter.
     */
    public final boolean flag;

    /**
     * Changed flags.
     */
    public final int changed;

    /**
     * Factory type identifier.
     */
    public final int type;

    /**
     * Creates a new text field composable lambda.
     *
     * @param changed composition changed flags
     * @param flag    boolean flag parameter
     * @param type    the type identifier
     * @param value   the primary value
     */
    public TextFieldComposableLambda(final int changed, final boolean flag,
                                     final int type, final Object value) {
        this.type = type;
        this.value = value;
        this.flag = flag;
        this.changed = changed;
    }

    @Override
    public Object invoke(final Object composer, final Object changedFlag) {
        switch (type) {
            case 0: {
                ((Integer) changedFlag).intValue();
                PlayerControls.errorButton((String) value, flag, (Composer) composer,
                    RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            }
            case 1: {
                // Type 1 returns whatever the text field call returns, and passes the incoming
                // flag on as it is instead of updating the stored flags.
                return CoreTextFieldKt.s((TextFieldSelectionManager) value, flag,
                    changed, (Composer) composer, ((Integer) changedFlag).intValue());
            }
            default: {
                ((Integer) changedFlag).intValue();
                TvComponentsExtraKt.SeeAllTextButton((Function0) value, flag,
                    (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
