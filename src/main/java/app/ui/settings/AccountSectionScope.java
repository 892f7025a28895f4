/*
 * Re-runs the account section composable when the Compose runtime restarts its scope, passing back
 * every argument it was first called with. The constructor captures thirty-three argument values,
 * four change-flag words and a kind selector. invoke later receives a Composer, rebuilds the flag
 * words and hands everything to SettingsSectionsKt.accountSection in the same order. No field is
 * written after construction, so a restart always repeats the exact inputs of the original call.
 */
package app.ui.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that re-invokes the account section composable with its captured arguments.
 */
public final class AccountSectionScope implements Function2 {
    /**
     * Set from the last constructor argument. invoke switches on it, but the 0 branch and the
     * default branch make the same accountSection call, so any value gives the same restart.
     */
    public final int kind;
    public final String label;
    public final int count;
    public final boolean enabled;
    public final long durationMs;
    public final List items;
    public final boolean selected;
    public final boolean expanded;
    public final String subtitle;
    public final String tag;
    public final boolean visible;
    public final String url;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final Function0 onDismiss;
    public final Function1 onValueChange;
    public final Function2 content;
    public final boolean loading;
    /**
     * Boxed, so unlike the primitive fields it can hold null, and a null is passed back unchanged
     * on restart.
     */
    public final Long expiresAt;
    public final Function1 onSelect;
    public final Function0 onConfirm;
    public final Function0 onCancel;
    public final String message;
    public final boolean dismissable;
    public final String placeholder;
    public final Function0 onRetry;
    public final Function0 onOpen;
    public final boolean checked;
    public final int rows;
    public final int columns;
    public final int position;
    public final boolean active;
    public final String name;
    public final Function1 onChange;
    /**
     * First of four words of per-parameter change bits recorded at the original call. Only this
     * word has bit 0 forced on in invoke before the runtime adjusts it.
     */
    public final int changedFlags0;
    /**
     * The remaining three words go through updateChangedFlags exactly as recorded, with no bit
     * added.
     */
    public final int changedFlags1;
    public final int changedFlags2;
    public final int changedFlags3;

    /**
     * Takes the captured arguments in the order accountSection receives them, then the four flag
     * words, then the kind selector last. The order must match the call in invoke, because
     * swapping two arguments of the same type, such as two Strings, would still compile and would
     * swap their values on every restart.
     */
    public AccountSectionScope(String label, int count, boolean enabled, long durationMs, List items, boolean selected, boolean expanded, String subtitle, String tag, boolean visible, String url, Function0 onClick, Function0 onLongClick, Function0 onDismiss, Function1 onValueChange, Function2 content, boolean loading, Long expiresAt, Function1 onSelect, Function0 onConfirm, Function0 onCancel, String message, boolean dismissable, String placeholder, Function0 onRetry, Function0 onOpen, boolean checked, int rows, int columns, int position, boolean active, String name, Function1 onChange, int changedFlags0, int changedFlags1, int changedFlags2, int changedFlags3, int $type) {
        this.kind = $type;
        this.label = label;
        this.count = count;
        this.enabled = enabled;
        this.durationMs = durationMs;
        this.items = items;
        this.selected = selected;
        this.expanded = expanded;
        this.subtitle = subtitle;
        this.tag = tag;
        this.visible = visible;
        this.url = url;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onDismiss = onDismiss;
        this.onValueChange = onValueChange;
        this.content = content;
        this.loading = loading;
        this.expiresAt = expiresAt;
        this.onSelect = onSelect;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.message = message;
        this.dismissable = dismissable;
        this.placeholder = placeholder;
        this.onRetry = onRetry;
        this.onOpen = onOpen;
        this.checked = checked;
        this.rows = rows;
        this.columns = columns;
        this.position = position;
        this.active = active;
        this.name = name;
        this.onChange = onChange;
        this.changedFlags0 = changedFlags0;
        this.changedFlags1 = changedFlags1;
        this.changedFlags2 = changedFlags2;
        this.changedFlags3 = changedFlags3;
    }

    /**
     * The second argument is not read; the stored flag words are used instead. Unit is returned
     * because the call is made only for its recomposition side effect.
     */
    @Override public final Object invoke(Object composer, Object changedObj) {
        switch (this.kind) {
            case 0: {
                Composer typedComposer = (Composer) composer;
                // Setting bit 0 of the first word marks the call as forced, so the composable runs
                // its body instead of skipping even when no argument changed. For example, a
                // recorded word of 0b110 becomes 0b111 before adjustment.
                int flags0 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags0 | 1);
                int flags1 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags1);
                int flags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags2);
                // The composer and the four adjusted words follow the thirty-three arguments. The
                // fourth word is adjusted inline in the call rather than in a local, with the same
                // effect.
                SettingsSectionsKt.accountSection(this.label, this.count, this.enabled, this.durationMs, this.items, this.selected, this.expanded, this.subtitle, this.tag, this.visible, this.url, this.onClick, this.onLongClick, this.onDismiss, this.onValueChange, this.content, this.loading, this.expiresAt, this.onSelect, this.onConfirm, this.onCancel, this.message, this.dismissable, this.placeholder, this.onRetry, this.onOpen, this.checked, this.rows, this.columns, this.position, this.active, this.name, this.onChange, (Composer) typedComposer, flags0, flags1, flags2, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags3));
                return Unit.INSTANCE;
            }
            // Taken for every kind other than 0 and repeats the case 0 call exactly.
            default: {
                Composer typedComposer = (Composer) composer;
                int flags0 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags0 | 1);
                int flags1 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags1);
                int flags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags2);
                SettingsSectionsKt.accountSection(this.label, this.count, this.enabled, this.durationMs, this.items, this.selected, this.expanded, this.subtitle, this.tag, this.visible, this.url, this.onClick, this.onLongClick, this.onDismiss, this.onValueChange, this.content, this.loading, this.expiresAt, this.onSelect, this.onConfirm, this.onCancel, this.message, this.dismissable, this.placeholder, this.onRetry, this.onOpen, this.checked, this.rows, this.columns, this.position, this.active, this.name, this.onChange, (Composer) typedComposer, flags0, flags1, flags2, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags3));
                return Unit.INSTANCE;
            }
        }
    }
}
