package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.solvitix.EpgReminderToastKt;
import app.solvitix.SolviTixKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Composable replay module that renders overlay toast messages.
 */
public final class ComposableReplay implements Function2 {

    /**
     * The message title text.
     */
    public final String title;

    /**
     * Composition changed flags.
     */
    public final int changed;

    /**
     * Factory type identifier.
     */
    public final int type;

    /**
     * Creates a new composable replay.
     *
     * @param title   the message title
     * @param changed composition changed flags
     * @param type    the type identifier
     */
    public ComposableReplay(final String title, final int changed, final int type) {
        this.type = type;
        this.title = title;
        this.changed = changed;
    }

    /**
     * Renders the overlay toast composable.
     *
     * @param composer    the composer instance
     * @param changedFlag the changed flags
     * @return Unit
     */
    @Override
    public Object invoke(final Object composer, final Object changedFlag) {
        ((Integer) changedFlag).intValue();
        // Type 0 shows an overlay message, type 1 a reminder toast, and every other type the sync
        // progress overlay.
        switch (type) {
            case 0:
                // OR-ing in 1 sets the force-recompose bit before updateChangedFlags turns the
                // stored flags into the ones this call needs.
                OverlayComposables.OverlayMessage(title, (Composer) composer,
                    RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                break;
            case 1:
                EpgReminderToastKt.EpgReminderToast(title, (Composer) composer,
                    RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                break;
            default:
                SolviTixKt.SyncProgressOverlay(title, (Composer) composer,
                    RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}
