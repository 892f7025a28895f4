/*
 * Recomposition callback that redraws SettingsContent from a full snapshot of its arguments. The
 * constructor stores every value and the four changed-flag words, and invoke passes them on
 * unchanged and in the same order, together with the composer it receives. Only the flags are
 * recomputed on each call.
 */
package app.ui.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsRowContent implements Function2 {
    /**
     * These fields hold the arguments exactly as given to the constructor. All are final, so every
     * redraw from this object uses the same values.
     */
    public final String title;
    public final String subtitle;
    public final boolean enabled;
    public final int iconRes;
    public final String contentDescription;
    public final boolean checked;
    public final String tag;
    public final int count;
    public final boolean visible;
    public final boolean expanded;
    public final Function1 onClick;
    public final Function1 onLongClick;
    public final Function1 onFocus;
    public final Function1 onBlur;
    public final Function1 onSelect;
    public final Function1 onToggle;
    public final Function1 onDismiss;
    public final Function1 onConfirm;
    public final Function1 onCancel;
    public final Function1 onKey;
    public final Function1 onValueChange;
    public final String hint;
    public final Function1 leadingContent;
    public final int maxLines;
    public final Function1 trailingContent;
    public final boolean readOnly;
    public final Function1 supportingContent;
    public final boolean singleLine;
    public final Function1 placeholder;
    public final boolean focusable;
    public final boolean clickable;
    public final Function1 onRetry;
    public final Function0 onReset;
    /**
     * Four int words of changed flags, handed back to SettingsContent after the adjustment in
     * invoke.
     */
    public final int changedFlags0;
    public final int changedFlags1;
    public final int changedFlags2;
    public final int changedFlags3;

    /**
     * The parameter order matches the call in invoke. Many neighbouring parameters share a type,
     * such as the runs of Function1 and boolean values, so a swap would still compile but would
     * pass values into the wrong slots.
     */
    public SettingsRowContent(String title, String subtitle, boolean enabled, int iconRes, String contentDescription, boolean checked, String tag, int count, boolean visible, boolean expanded, Function1 onClick, Function1 onLongClick, Function1 onFocus, Function1 onBlur, Function1 onSelect, Function1 onToggle, Function1 onDismiss, Function1 onConfirm, Function1 onCancel, Function1 onKey, Function1 onValueChange, String hint, Function1 leadingContent, int maxLines, Function1 trailingContent, boolean readOnly, Function1 supportingContent, boolean singleLine, Function1 placeholder, boolean focusable, boolean clickable, Function1 onRetry, Function0 onReset, int changedFlags0, int changedFlags1, int changedFlags2, int changedFlags3) {
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.iconRes = iconRes;
        this.contentDescription = contentDescription;
        this.checked = checked;
        this.tag = tag;
        this.count = count;
        this.visible = visible;
        this.expanded = expanded;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onFocus = onFocus;
        this.onBlur = onBlur;
        this.onSelect = onSelect;
        this.onToggle = onToggle;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.onKey = onKey;
        this.onValueChange = onValueChange;
        this.hint = hint;
        this.leadingContent = leadingContent;
        this.maxLines = maxLines;
        this.trailingContent = trailingContent;
        this.readOnly = readOnly;
        this.supportingContent = supportingContent;
        this.singleLine = singleLine;
        this.placeholder = placeholder;
        this.focusable = focusable;
        this.clickable = clickable;
        this.onRetry = onRetry;
        this.onReset = onReset;
        this.changedFlags0 = changedFlags0;
        this.changedFlags1 = changedFlags1;
        this.changedFlags2 = changedFlags2;
        this.changedFlags3 = changedFlags3;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final Composer composer = (Composer) o;
        // Only the first word gets bit 0 set before updateChangedFlags, while the other three go
        // through updateChangedFlags with no bits added. Moving that bit to another word would
        // change what SettingsContent receives.
        final int changed0 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags0 | 0x1);
        final int changed1 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags1);
        final int changed2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags2);
        final int changed3 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags3);
        // The composer comes from the first invoke argument, and the second argument is ignored.
        // The call passes the fields in their declared order, then the composer, then the four
        // adjusted words.
        SettingsPlayerKt.SettingsContent(this.title, this.subtitle, this.enabled, this.iconRes, this.contentDescription, this.checked, this.tag, this.count, this.visible, this.expanded, this.onClick, this.onLongClick, this.onFocus, this.onBlur, this.onSelect, this.onToggle, this.onDismiss, this.onConfirm, this.onCancel, this.onKey, this.onValueChange, this.hint, this.leadingContent, this.maxLines, this.trailingContent, this.readOnly, this.supportingContent, this.singleLine, this.placeholder, this.focusable, this.clickable, this.onRetry, this.onReset, composer, changed0, changed1, changed2, changed3);
        return Unit.INSTANCE;
    }
}
