/*
 * Restart callback for SettingsScreenKt.SettingsContent. It captures the view model, a focus
 * requester, three flags and five callbacks. Both caseIndex branches copy the fields, compute the
 * changed flags with the force bit and call SettingsContent with the new Composer. Because the two
 * branches are identical, caseIndex does not change what happens.
 */
package app.ui.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

import com.almenix.tv.ui.settings.SettingsViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsSectionLambda implements Function2 {
    public final boolean checked;
    public final boolean enabled;
    public final boolean focused;
    public final int changedFlags;
    public final Function0 onConfirm;
    public final FocusRequester focusRequester;
    public final Function0 onDismiss;
    public final Function1 onSelect;
    public final Function1 onChange;
    public final SettingsViewModel viewModel;
    public final Function0 onToggle;
    /**
     * Selects a branch in invoke. 0 and every other value make the same SettingsContent call.
     */
    public final int caseIndex;

    /**
     * The parameter order here differs from the field declaration order but matches
     * SettingsContent's parameter order, which invoke keeps when it forwards the values.
     */
    public SettingsSectionLambda(boolean enabled, SettingsViewModel viewModel, FocusRequester focusRequester, boolean focused,
                                 Function0 onConfirm, boolean checked, Function0 onToggle, Function0 onDismiss,
                                 Function1 onSelect, Function1 onChange, int changedFlags, int caseIndex) {
        this.caseIndex = caseIndex;
        this.enabled = enabled;
        this.viewModel = viewModel;
        this.focusRequester = focusRequester;
        this.focused = focused;
        this.onConfirm = onConfirm;
        this.checked = checked;
        this.onToggle = onToggle;
        this.onDismiss = onDismiss;
        this.onSelect = onSelect;
        this.onChange = onChange;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (caseIndex) {
            case 0: {
                boolean currentEnabled = this.enabled;
                SettingsViewModel currentViewModel = this.viewModel;
                FocusRequester currentFocusRequester = this.focusRequester;
                boolean currentFocused = this.focused;
                Function0 currentOnConfirm = this.onConfirm;
                boolean currentChecked = this.checked;
                Function0 currentOnToggle = this.onToggle;
                Function0 currentOnDismiss = this.onDismiss;
                Function1 currentOnSelect = this.onSelect;
                Function1 currentOnChange = this.onChange;

                Composer composer = (Composer) arg1;
                ((Integer) arg2).getClass();
                // All ten arguments fit in one changed-flag word. ORing in 1 forces
                // SettingsContent to run instead of being skipped as unchanged.
                int changedFlagsNew = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                SettingsScreenKt.SettingsContent(currentEnabled, currentViewModel, currentFocusRequester, currentFocused,
                        currentOnConfirm, currentChecked, currentOnToggle, currentOnDismiss, currentOnSelect,
                        currentOnChange, composer, changedFlagsNew);
                return Unit.INSTANCE;
            }
            // Any caseIndex other than 0 lands here and makes the same call as case 0.
            default: {
                boolean currentEnabled = this.enabled;
                SettingsViewModel currentViewModel = this.viewModel;
                FocusRequester currentFocusRequester = this.focusRequester;
                boolean currentFocused = this.focused;
                Function0 currentOnConfirm = this.onConfirm;
                boolean currentChecked = this.checked;
                Function0 currentOnToggle = this.onToggle;
                Function0 currentOnDismiss = this.onDismiss;
                Function1 currentOnSelect = this.onSelect;
                Function1 currentOnChange = this.onChange;

                Composer composer = (Composer) arg1;
                ((Integer) arg2).getClass();
                int changedFlagsNew = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                SettingsScreenKt.SettingsContent(currentEnabled, currentViewModel, currentFocusRequester, currentFocused,
                        currentOnConfirm, currentChecked, currentOnToggle, currentOnDismiss, currentOnSelect,
                        currentOnChange, composer, changedFlagsNew);
                return Unit.INSTANCE;
            }
        }
    }
}
