/*
 * Re-runs a composable that takes only a composer and a flag word: the about section for kind 0
 * and the home loading skeleton for any other kind.
 */
package app.ui.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.home.HomeScreenKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DefaultRecomposer implements Function2 {
    public final int kind;
    public final int changedFlags;

    public DefaultRecomposer(int $dirty, int $type) {
        this.kind = $type;
        this.changedFlags = $dirty;
    }

    /**
     * Both branches set bit 0 on the stored word before updateChangedFlags, so the chosen
     * composable runs its body again rather than skipping it.
     */
    @Override public final Object invoke(Object composer, Object changedObj) {
        switch (this.kind) {
            case 0: {
                Composer typedComposer = (Composer) composer;
                SettingsSectionsKt.aboutSection(typedComposer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
            default: {
                Composer typedComposer = (Composer) composer;
                HomeScreenKt.HomeLoadingSkeleton(typedComposer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
