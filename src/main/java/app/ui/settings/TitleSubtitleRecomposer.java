/*
 * Re-runs one of three composables that take two strings when Compose restarts their scope: an
 * info row for kind 0, a league group header for kind 1 and a login instruction step for any other
 * kind. The strings are passed in the same order to each, so title is always the first argument.
 */
package app.ui.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.login.screen.LoginScreen;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import ui.sports.SportsScheduleContentKt;

public final class TitleSubtitleRecomposer implements Function2 {
    public final int kind;
    public final String title;
    public final String subtitle;
    public final int changedFlags;

    public TitleSubtitleRecomposer(String title, String subtitle, int changedFlags, int $type) {
        this.kind = $type;
        this.title = title;
        this.subtitle = subtitle;
        this.changedFlags = changedFlags;
    }

    /**
     * Every branch sets bit 0 on the captured word before updateChangedFlags, which forces the
     * selected composable to run its body. The second argument to invoke is not read.
     */
    @Override public final Object invoke(Object composer, Object changedObj) {
        switch (this.kind) {
            case 0: {
                Composer typedComposer = (Composer) composer;
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                SettingsComponents.showInfoRow(this.title, this.subtitle, typedComposer, flags);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer typedComposer = (Composer) composer;
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                SportsScheduleContentKt.leagueGroupHeader(this.title, this.subtitle, typedComposer, flags);
                return Unit.INSTANCE;
            }
            // Handles every kind other than 0 and 1, negative values included.
            default: {
                Composer typedComposer = (Composer) composer;
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                LoginScreen.InstructionStep(this.title, this.subtitle, typedComposer, flags);
                return Unit.INSTANCE;
            }
        }
    }
}
