/*
 * Stores a variant number, three untyped slots and an int of flags, and on invoke calls one of
 * fifteen composables chosen by variant. Any value outside 0 to 13 falls through to the
 * continue-watching card. The received Composer is always passed through after being cast from
 * Object. Variants 0 to 5 pass the caller's changed int alongside the stored flags. Variants 6 and
 * up instead pass updateChangedFlags(changed | 1) and return m0_2.a. Most cases cast the slots to
 * the parameter types their target expects, so the constructor used must fill the slots to match
 * the variant.
 */
package androidx.compose.foundation;

import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt;
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider;
import androidx.compose.foundation.text.selection.AndroidSelectionHandles_androidKt;
import androidx.compose.foundation.text.selection.OffsetProvider;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.retain.RetainedValuesStoreRegistry;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;

import app.ui.profile.PickerNavState;
import app.ui.profile.ProfileEditorScreenKt;

import com.almenix.tv.data.db.ProfileEntity;
import com.almenix.tv.data.models.RegisteredDevice;
import com.almenix.tv.ui.profile.ProfileViewModel;

import app.ui.settings.SettingsGroupsAppearanceKt;
import app.ui.settings.SortSettings;
import app.ui.settings.SettingsSectionsKt;

import java.util.Map;

import m5.p_2;

import s4.m0_2;

import app.backtotop.TvComponentsExtraKt;

import app.home.ContinueWatchingEntry;
import app.home.HomeComponents;

import app.solvitix.ProfilePickerOverlayKt;
import app.epg.RecordingController;

import common.CoroutineUtils;

import recordings.RecordingsScreenKt;

public final class ComposeSlotLambda implements p_2 {
    // Selects which composable this lambda restarts.
    public final int variant;
    /**
     * Usually the target's first argument, but not always: variant 13 passes it as the trailing
     * Modifier, and variant 6 passes it as the FocusRequester after the label.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Flags captured at construction. Cases 0 to 5 hand them on as they are. Later cases set bit 0
     * first, so a stored 0 becomes 1 and a stored 6 becomes 7 before updateChangedFlags sees the
     * value.
     */
    public final int changed;

    public ComposeSlotLambda(int changed, int variant, Object first, Object second, Object third) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0:
                // The target receives the three slots, then the stored flags, then this composer,
                // and finally the caller's changed int.
                Composer canvasComposer = (Composer) composerArg;
                int canvasChanged = ((Integer) changedArg).intValue();
                Modifier modifier = (Modifier) this.first;
                String description = (String) this.second;
                m5.l_2 drawBlock = (m5.l_2) this.third;
                return CanvasKt.a(modifier, description, drawBlock, this.changed, canvasComposer, canvasChanged);
            case 1:
                Composer menuComposer = (Composer) composerArg;
                int menuChanged = ((Integer) changedArg).intValue();
                return DefaultTextContextMenuDropdownProvider_androidKt.d((TextContextMenuSession) this.first, (TextContextMenuDataProvider) this.second, (m5.a_2) this.third, this.changed, menuComposer, menuChanged);
            case 2:
                Composer providerComposer = (Composer) composerArg;
                int providerChanged = ((Integer) changedArg).intValue();
                return BasicTextContextMenuProviderKt.f((ProvidableCompositionLocal) this.first, (m5.s_2) this.second, (p_2) this.third, this.changed, providerComposer, providerChanged);
            case 3:
                Composer handleComposer = (Composer) composerArg;
                int handleChanged = ((Integer) changedArg).intValue();
                return AndroidSelectionHandles_androidKt.c((OffsetProvider) this.first, (Alignment) this.second, (p_2) this.third, this.changed, handleComposer, handleChanged);
            case 4:
                // Only first is cast here; second and third are forwarded as plain Objects.
                return ComposableLambdaImpl.o((ComposableLambdaImpl) this.first, this.second, this.third, this.changed, (Composer) composerArg, ((Integer) changedArg).intValue());
            case 5:
                Composer retainComposer = (Composer) composerArg;
                int retainChanged = ((Integer) changedArg).intValue();
                return RetainedValuesStoreRegistry.b((RetainedValuesStoreRegistry) this.first, this.second, (p_2) this.third, this.changed, retainComposer, retainChanged);
            case 6:
                Composer buttonComposer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Slots are read out of field order: second is the label and first is the
                // FocusRequester.
                ProfileEditorScreenKt.ActionButton((String) this.second, (FocusRequester) this.first, (m5.a_2) this.third, buttonComposer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return m0_2.a;
            case 7:
                Composer recordingComposer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Here third is read as the m5.l_2 and second as the m5.a_2, which is the slot
                // typing produced by the constructor that takes an explicit variant.
                RecordingsScreenKt.RecordingItem((RecordingController) this.first, (m5.l_2) this.third, (m5.a_2) this.second, recordingComposer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return m0_2.a;
            case 8:
                Composer profileComposer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                CoroutineUtils.ProfileSelection((ProfileViewModel) this.first, (Map) this.second, (m5.a_2) this.third, profileComposer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return m0_2.a;
            case 9:
                Composer sortComposer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Here second is cast to m5.q_2, so whichever constructor built this instance must
                // have stored a value of that type in the second slot.
                SettingsGroupsAppearanceKt.SortOrderSection((SortSettings) this.first, (m5.q_2) this.second, (FocusRequester) this.third, sortComposer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return m0_2.a;
            case 10:
                Composer deviceComposer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                SettingsSectionsKt.DeviceRow((RegisteredDevice) this.first, (m5.a_2) this.second, (m5.l_2) this.third, deviceComposer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return m0_2.a;
            case 11:
                Composer pickerComposer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                ProfilePickerOverlayKt.profilePickerOverlay((m5.a_2) this.first, (m5.a_2) this.second, (PickerNavState) this.third, pickerComposer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return m0_2.a;
            case 12:
                Composer pinComposer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Same slot typing as the recording item: third holds the m5.l_2, second holds the
                // m5.a_2.
                ProfilePickerOverlayKt.parentPinSetOverlay((ProfileEntity) this.first, (m5.l_2) this.third, (m5.a_2) this.second, pinComposer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return m0_2.a;
            case 13:
                Composer actionComposer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // The label is read from second and the Modifier from first, as placed by the
                // variant 13 constructor.
                TvComponentsExtraKt.LabeledAction((String) this.second, (m5.a_2) this.third, (Modifier) this.first, actionComposer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return m0_2.a;
            // Reached for 14 and for any other unmatched value, including negative ones.
            default:
                Composer cardComposer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                HomeComponents.ContinueWatchingCard((ContinueWatchingEntry) this.first, (m5.a_2) this.second, (FocusRequester) this.third, cardComposer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return m0_2.a;
        }
    }

    /**
     * Puts an m5.l_2 in third and an m5.a_2 in second with a caller-given variant. This typing
     * fits the casts in variants 7 and 12, but the variant passed in must still match.
     */
    public ComposeSlotLambda(Object first, m5.l_2 third, m5.a_2 second, int changed, int variant) {
        this.variant = variant;
        this.first = first;
        this.third = third;
        this.second = second;
        this.changed = changed;
    }

    /**
     * Fixes variant 6, so the label goes into second and the FocusRequester into first, exactly as
     * case 6 reads them.
     */
    public ComposeSlotLambda(String second, FocusRequester first, m5.a_2 third, int changed) {
        this.variant = 6;
        this.second = second;
        this.first = first;
        this.third = third;
        this.changed = changed;
    }

    /**
     * Fixes variant 13 and puts the Modifier in first, matching the cast in case 13.
     */
    public ComposeSlotLambda(String second, m5.a_2 third, Modifier first, int changed) {
        this.variant = 13;
        this.second = second;
        this.third = third;
        this.first = first;
        this.changed = changed;
    }
}
