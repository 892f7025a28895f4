/*
 * Binds the arguments of one of seven composable calls and replays that call when given a composer
 * and an int. It returns Unit in every case except 0, which returns whatever BasicTooltipKt.f
 * returns. Four constructors place values into h, i, j_2, k, f and g in different slot orders, so
 * each case's casts only hold for an instance built by a constructor whose layout matches. In
 * cases 1 to 6 the int is unboxed but not used; g with its lowest bit set goes through
 * updateChangedFlags instead.
 */
package androidx.compose.foundation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.window.PopupPositionProvider;

import app.ui.profile.PinEntryKt;

import com.almenix.tv.data.db.ProfileEntity;
import com.almenix.tv.data.models.Channel;

import app.ui.settings.HiddenChannelRow;
import app.ui.settings.SettingsGroupsAppearanceKt;
import app.ui.settings.SettingsSectionsKt;

import java.util.List;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import ui.overlay.SeeAllOverlay;

import app.backtotop.TvComponentsExtraKt;

import app.login.screen.LoginScreen;

public final class l_2 implements Function2 {
    public final boolean f;
    /**
     * These untyped slots hold captured values whose meaning depends on e and on which constructor
     * filled them.
     */
    public final Object h;
    public final Object i;
    public final Object j_2;
    public final Object k;
    public final int g;
    // Selects which body invoke runs.
    public final int e;

    /**
     * This constructor stores the Function in k, whereas the next one stores it in j_2, so the
     * same values can end up in different slots.
     */
    public l_2(Object boundArg1, Object boundArg2, Object boundArg3, boolean keepDown, Function keepDown2, int type, int kind) {
        this.e = kind;
        this.h = boundArg1;
        this.i = boundArg2;
        this.j_2 = boundArg3;
        this.f = keepDown;
        this.k = keepDown2;
        this.g = type;
    }

    public l_2(Object boundArg1, boolean keepDown, Object boundArg2, Function keepDown2, Object boundArg3, int type, int kind) {
        this.e = kind;
        this.h = boundArg1;
        this.f = keepDown;
        this.i = boundArg2;
        this.j_2 = keepDown2;
        this.k = boundArg3;
        this.g = type;
    }

    /**
     * Fixes e at 5 and matches case 5's casts: a String in h, a List in i, a Function1 in j_2 and
     * a Function0 in k.
     */
    public l_2(String boundArg1, List boundArg2, boolean keepDown, Function1 keepDown2, Function0 boundArg3, int type) {
        this.e = 5;
        this.h = boundArg1;
        this.i = boundArg2;
        this.f = keepDown;
        this.j_2 = keepDown2;
        this.k = boundArg3;
        this.g = type;
    }

    /**
     * Fixes e at 1 and matches case 1's casts: the profile in h, the two Function0 values in i and
     * j_2 and the Function1 in k. The parameter named version becomes the flags in g.
     */
    public l_2(ProfileEntity boundArg1, Function0 boundArg2, Function0 boundArg3, Function1 keepDown, boolean data, int version) {
        this.e = 1;
        this.h = boundArg1;
        this.i = boundArg2;
        this.j_2 = boundArg3;
        this.k = keepDown;
        this.f = data;
        this.g = version;
    }

    @Override
    public Object invoke(Object argument, Object argument2) {
        switch (e) {
            case 0:
                // Case 0 passes g and the invoke int through unchanged and returns the helper's
                // result instead of Unit.
                return BasicTooltipKt.f((PopupPositionProvider) h, (BasicTooltipState) i, (CoroutineScope) j_2, f, (Function2) k, g, (Composer) argument, ((Integer) argument2).intValue());
            case 1:
                Composer composer = (Composer) argument;
                ((Integer) argument2).intValue();
                // g | 1 sets the lowest flag bit before updateChangedFlags; for example, g = 6
                // becomes 7 and g = 7 stays 7.
                PinEntryKt.pinEntryScreen((ProfileEntity) h, (Function0) i, (Function0) j_2, (Function1) k, f, composer, RecomposeScopeImplKt.updateChangedFlags(g | 1));
                return Unit.INSTANCE;
            case 2:
                Composer composer2 = (Composer) argument;
                ((Integer) argument2).intValue();
                SettingsGroupsAppearanceKt.HiddenChannelRowItem((HiddenChannelRow) h, f, (Function0) i, (Function0) j_2, (FocusRequester) k, composer2, RecomposeScopeImplKt.updateChangedFlags(g | 1));
                return Unit.INSTANCE;
            case 3:
                Composer composer3 = (Composer) argument;
                ((Integer) argument2).intValue();
                SettingsSectionsKt.deviceListSection((List) h, f, (String) i, (Function1) j_2, (Function2) k, composer3, RecomposeScopeImplKt.updateChangedFlags(g | 1));
                return Unit.INSTANCE;
            case 4:
                Composer composer4 = (Composer) argument;
                ((Integer) argument2).intValue();
                LoginScreen.DeviceCodeScreen((String) h, f, (String) i, (Function0) j_2, (Function0) k, composer4, RecomposeScopeImplKt.updateChangedFlags(g | 1));
                return Unit.INSTANCE;
            case 5:
                Composer composer5 = (Composer) argument;
                ((Integer) argument2).intValue();
                SeeAllOverlay.SeeAllOverlayContent((String) h, (List) i, f, (Function1) j_2, (Function0) k, composer5, RecomposeScopeImplKt.updateChangedFlags(g | 1));
                return Unit.INSTANCE;
            // Any e outside 0 to 5 reaches ChannelListRow, so the instance's slots must hold a
            // Channel, a Modifier, a FocusRequester and a Function0.
            default:
                Composer composer6 = (Composer) argument;
                ((Integer) argument2).intValue();
                TvComponentsExtraKt.ChannelListRow((Channel) h, (Modifier) i, (FocusRequester) j_2, f, (Function0) k, composer6, RecomposeScopeImplKt.updateChangedFlags(g | 1));
                return Unit.INSTANCE;
        }
    }
}
