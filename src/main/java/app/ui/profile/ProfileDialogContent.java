/*
 * Function2 that runs ProfileEditorScreen again with the profile, three maps, callbacks and
 * enabled flag captured at construction. Unlike the variant-based lambdas beside it, it has a
 * single target, and it carries two changed masks plus a defaults mask.
 */
package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.almenix.tv.data.db.ProfileEntity;

import java.util.Map;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class ProfileDialogContent implements Function2 {

    public final ProfileEntity profile;

    public final Map firstMap;

    public final Map secondMap;

    public final Map thirdMap;

    public final Function1 onValueChange;

    public final Function4 onSubmit;

    public final Function0 onAction;

    public final Function1 onItemSelected;

    public final Function0 onBack;

    public final Function0 onClose;

    public final boolean enabled;

    public final Function1 onEnabledChange;

    public final int changed;

    public final int changed1;

    /**
     * Passed through with no adjustment.
     */
    public final int defaults;

    /**
     * The parameters map one to one onto fields of the same name, in the same order that
     * ProfileEditorScreen takes them.
     */
    public ProfileDialogContent(ProfileEntity profile, Map firstMap, Map secondMap, Map thirdMap, Function1 onValueChange, Function4 onSubmit, Function0 onAction, Function1 onItemSelected, Function0 onBack, Function0 onClose, boolean enabled, Function1 onEnabledChange, int changed, int changed1, int defaults) {
        this.profile = profile;
        this.firstMap = firstMap;
        this.secondMap = secondMap;
        this.thirdMap = thirdMap;
        this.onValueChange = onValueChange;
        this.onSubmit = onSubmit;
        this.onAction = onAction;
        this.onItemSelected = onItemSelected;
        this.onBack = onBack;
        this.onClose = onClose;
        this.enabled = enabled;
        this.onEnabledChange = onEnabledChange;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Only the first mask gets bit 0 set before updateChangedFlags; changed1 goes through
        // unmodified. For example, changed 8 and changed1 8 become updateChangedFlags(9) and
        // updateChangedFlags(8). Reordering the fields here would hand values to the wrong
        // parameters.
        ProfileEditorScreenKt.ProfileEditorScreen(this.profile, this.firstMap, this.secondMap, this.thirdMap, this.onValueChange, this.onSubmit, this.onAction, this.onItemSelected, this.onBack, this.onClose, this.enabled, this.onEnabledChange, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.changed1), this.defaults);
        return kotlin.Unit.INSTANCE;
    }
}
