/*
 * Function2 that runs again one of three composables that take only a callback: variant 0
 * AvatarContent, 1 SplashScreen, and any other value SportsScheduleContent. Each call gets the
 * stored action, the Composer and the stored changed value with bit 0 set.
 */
package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.ui.splash.SplashScreenKt;

import ui.sports.SportsScheduleContentKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ContentSwitchLambda implements Function2 {

    public final int changed;

    public final Function0 action;
    public final int variant;

    /**
     * The parameter order is changed, variant, action, unlike the field order. Swapping the two
     * ints would pick a different screen without any compile error.
     */
    public ContentSwitchLambda(int changed, int variant, Function0 action) {
        this.variant = variant;
        this.action = action;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (this.variant) {
            case 0:
                AvatarUtils.AvatarContent(this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            case 1:
                // changed 2, for example, is passed as updateChangedFlags(3).
                SplashScreenKt.SplashScreen(this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            // Catches 2 and any other value outside 0 and 1.
            default:
                SportsScheduleContentKt.SportsScheduleContent(this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
