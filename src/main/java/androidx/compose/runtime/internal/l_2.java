/*
 * Carries six arguments, a changed-flags int and a case index, and when invoked with a Composer
 * and an Integer forwards them to one of four calls picked by the index. Index 0 passes the raw
 * fields, the stored flags, the Composer and the invocation's own Integer to
 * ComposableLambdaImpl.j and returns its result. Index 1 calls
 * SettingsGroupsAppearanceKt.SortRowGroup, index 2 calls SettingsSectionKt.SettingsSection and any
 * other index calls LoginScreen.LoginForm, each with recomputed flags and returning Unit.INSTANCE.
 */
package androidx.compose.runtime.internal;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;

import com.almenix.tv.data.db.ProfileEntity;

import core.Unit;

import functions.EffectBlock;
import functions.KeyEventHandler;
import functions.NodeFactory;

import java.util.Set;

import app.login.screen.LoginScreen;
import app.login.screen.LoginState;

import app.ui.settings.ListItemModel;
import app.ui.settings.Section;
import app.ui.settings.SettingsGroupsAppearanceKt;
import settings.SettingsSectionKt;

public final class l_2 implements EffectBlock {
    // e selects the forwarded call, f holds the caller's changed flags
    public final int e;
    public final Object g;
    public final Object h;
    public final Object i;
    /**
     * The fourth captured argument lives in j_2 and keeps its place in call order with g, h, i, k
     * and l. Its type changes per case: KeyEventHandler for index 1, FocusRequester for 2 and
     * NodeFactory for the default.
     */
    public final Object j_2;
    public final Object k;
    public final Object l;
    public final int f;

    /**
     * The flags come second to last and the case index last. Swapping the two ints would select a
     * different branch without any error.
     */
    public l_2(Object captured0, Object captured1, Object captured2, Object captured3, Object captured4, Object captured5, int changedFlags, int caseIndex) {
        this.e = caseIndex;
        this.g = captured0;
        this.h = captured1;
        this.i = captured2;
        this.j_2 = captured3;
        this.k = captured4;
        this.l = captured5;
        this.f = changedFlags;
    }

    @Override // functions.EffectBlock
    public final Object invoke(Object obj, Object obj2) {
        // Only 0, 1 and 2 are matched, so any other value, such as 3, calls LoginForm.
        switch (this.e) {
            case 0:
                Composer composer = (Composer) obj;
                int callChanged = ((Integer) obj2).intValue();
                // Only g is cast in this case; the other fields are passed as plain Objects.
                return ComposableLambdaImpl.j((ComposableLambdaImpl) this.g, this.h, this.i, this.j_2, this.k, this.l, this.f, composer, callChanged);
            case 1:
                String title = (String) this.g;
                ListItemModel clearItem = (ListItemModel) this.h;
                ListItemModel exportItem = (ListItemModel) this.i;
                KeyEventHandler onClear = (KeyEventHandler) this.j_2;
                KeyEventHandler onExport = (KeyEventHandler) this.k;
                FocusRequester firstItemFocus = (FocusRequester) this.l;
                Composer composer1 = (Composer) obj;
                ((Integer) obj2).intValue();
                int changed1 = this.f;
                // Bit 0 of the stored flags is set before updateChangedFlags, so 2 becomes 3, and
                // the invocation's Integer is ignored.
                SettingsGroupsAppearanceKt.SortRowGroup(title, clearItem, exportItem, onClear, onExport, firstItemFocus, composer1, RecomposeScopeImplKt.updateChangedFlags(changed1 | 1));
                return Unit.INSTANCE;
            case 2:
                Section section = (Section) this.g;
                KeyEventHandler onRemoveFromList = (KeyEventHandler) this.h;
                Modifier modifier = (Modifier) this.i;
                FocusRequester firstItemFocus2 = (FocusRequester) this.j_2;
                Set checkBrands = (Set) this.k;
                ProfileEntity skipBrands = (ProfileEntity) this.l;
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                int changed2 = this.f;
                SettingsSectionKt.SettingsSection(section, onRemoveFromList, modifier, firstItemFocus2, checkBrands, skipBrands, composer2, RecomposeScopeImplKt.updateChangedFlags(changed2 | 1));
                return Unit.INSTANCE;
            default:
                LoginState loginState = (LoginState) this.g;
                KeyEventHandler onUsernameChange = (KeyEventHandler) this.h;
                KeyEventHandler onPasswordChange = (KeyEventHandler) this.i;
                NodeFactory onLogin = (NodeFactory) this.j_2;
                NodeFactory onRequestFocusUsername = (NodeFactory) this.k;
                NodeFactory onRequestFocusPassword = (NodeFactory) this.l;
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                int changed3 = this.f;
                LoginScreen.LoginForm(loginState, onUsernameChange, onPasswordChange, onLogin, onRequestFocusUsername, onRequestFocusPassword, composer3, RecomposeScopeImplKt.updateChangedFlags(changed3 | 1));
                return Unit.INSTANCE;
        }
    }
}
