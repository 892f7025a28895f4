/*
 * Holds a complete set of tooltip arguments: a position provider, tooltip and content slots,
 * state, modifier, two booleans and two flag ints. On invoke it forwards them unchanged, together
 * with the received Composer and the unboxed changed int. Variant 0 routes to BasicTooltipKt.i and
 * any other value routes to BasicTooltip_androidKt.a. Both targets receive the same arguments in
 * the same order, so the two paths differ only in which function is called.
 */
package androidx.compose.foundation;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.window.PopupPositionProvider;

import m5.p_2;

public final class TooltipPopupComposable implements p_2 {
    // Selects which tooltip entry point is invoked.
    public final int variant;
    public final PopupPositionProvider popupPositionProvider;
    public final p_2 tooltip;
    public final BasicTooltipState tooltipState;
    public final Modifier modifier;
    public final boolean focusable;
    public final boolean userInputEnabled;
    public final p_2 content;
    /**
     * Stored from the original call and passed just before the composer, kept separate from the
     * changed int supplied at invoke time.
     */
    public final int changedFlags;
    /**
     * Passed right after changedFlags, ahead of the Composer and the changed int received at
     * invoke.
     */
    public final int defaultFlags;

    /**
     * variant is the last constructor parameter, yet it is the first value invoke examines.
     */
    public TooltipPopupComposable(PopupPositionProvider popupPositionProvider, p_2 tooltip, BasicTooltipState tooltipState, Modifier modifier, boolean focusable, boolean userInputEnabled, p_2 content, int changedFlags, int defaultFlags, int variant) {
        this.variant = variant;
        this.popupPositionProvider = popupPositionProvider;
        this.tooltip = tooltip;
        this.tooltipState = tooltipState;
        this.modifier = modifier;
        this.focusable = focusable;
        this.userInputEnabled = userInputEnabled;
        this.content = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Both branches unpack the same fields into locals and pass them identically; only the
        // called function differs.
        switch (this.variant) {
            case 0:
                Composer boxComposer = (Composer) composerArg;
                int boxChanged = ((Integer) changedArg).intValue();
                PopupPositionProvider boxProvider = this.popupPositionProvider;
                p_2 boxTooltip = this.tooltip;
                BasicTooltipState boxState = this.tooltipState;
                Modifier boxModifier = this.modifier;
                return BasicTooltipKt.i(boxProvider, boxTooltip, boxState, boxModifier, this.focusable, this.userInputEnabled, this.content, this.changedFlags, this.defaultFlags, boxComposer, boxChanged);
            // Any variant other than 0, including negatives, uses this branch.
            default:
                Composer androidComposer = (Composer) composerArg;
                int androidChanged = ((Integer) changedArg).intValue();
                PopupPositionProvider androidProvider = this.popupPositionProvider;
                p_2 androidTooltip = this.tooltip;
                BasicTooltipState androidState = this.tooltipState;
                Modifier androidModifier = this.modifier;
                return BasicTooltip_androidKt.a(androidProvider, androidTooltip, androidState, androidModifier, this.focusable, this.userInputEnabled, this.content, this.changedFlags, this.defaultFlags, androidComposer, androidChanged);
        }
    }
}
