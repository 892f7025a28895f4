package app.ui.profile;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import function.EffectBlock;
import function.NodeFactory;

import app.ui.splash.SplashScreenKt;

import ui.sports.SportsScheduleContentKt;

/**
 * Variant 0 is the avatar content, 1 is the splash screen, and any other value is the sports
 * schedule. Each receives the same single action.
 */
public final class ContentSwitchLambda implements EffectBlock {

    public final int changed;

    public final NodeFactory action;
    public final int variant;

    public ContentSwitchLambda(int changed, int variant, NodeFactory action) {
        this.variant = variant;
        this.action = action;
        this.changed = changed;
    }

    @Override // function.EffectBlock
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (this.variant) {
            case 0:
                AvatarUtils.AvatarContent(this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            case 1:
                SplashScreenKt.SplashScreen(this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            default:
                SportsScheduleContentKt.SportsScheduleContent(this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
        }
        return s4.m0_2.a;
    }
}
