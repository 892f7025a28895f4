/*
 * A Function2 that takes a Composer and an int, so that a composable call can be stored and run
 * again. Variant 0 calls PlaylistPill, variant 1 calls showPlayerToggleRow, and any other variant
 * calls dayFilterPill. Each gets the captured label, selected flag and onClick.
 */
package search.overlay;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.ui.settings.SettingsComponents;

import ui.sports.SportsScheduleContentKt;
import kotlin.Unit;

public final class ComposableAdapter implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final String label;
    public final boolean selected;
    public final kotlin.jvm.functions.Function0 onClick;
    public final int changed;

    public ComposableAdapter(String label, boolean selected, kotlin.jvm.functions.Function0 onClick, int changed, int variant) {
        this.variant = variant;
        this.label = label;
        this.selected = selected;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (variant) {
            case 0:
                // changed | 1 sets bit 0 of the mask before updateChangedFlags; the same
                // expression is used in all three branches, so a change here must be copied to
                // each.
                SearchOverlayKt.PlaylistPill(this.label, this.selected, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            case 1:
                SettingsComponents.showPlayerToggleRow(this.label, this.selected, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            default:
                SportsScheduleContentKt.dayFilterPill(this.label, this.selected, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}
