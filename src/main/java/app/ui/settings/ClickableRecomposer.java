/*
 * Re-runs the dialog button composable from SettingsComponents with the text, long value, click
 * handlers, modifier and enabled flag it was first given. Two flag words are captured: invoke
 * forces and adjusts only the first and passes the second exactly as stored.
 */
package app.ui.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ClickableRecomposer implements Function2 {
    public final String text;
    public final long color;
    public final Function0 onClick;
    public final Modifier modifier;
    public final boolean enabled;
    public final Function0 onLongClick;
    public final int changedFlags;
    public final int changedFlags1;

    public ClickableRecomposer(String text, long color, Function0 onClick, Modifier modifier, boolean enabled, Function0 onLongClick, int changedFlags, int changedFlags1) {
        this.text = text;
        this.color = color;
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.onLongClick = onLongClick;
        this.changedFlags = changedFlags;
        this.changedFlags1 = changedFlags1;
    }

    /**
     * Bit 0 on the first word forces the button body to run on restart. changedFlags1 does not go
     * through updateChangedFlags, so its stored bits reach showDialogButton directly.
     */
    @Override public final Object invoke(Object composer, Object changedObj) {
        Composer typedComposer = (Composer) composer;
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        SettingsComponents.showDialogButton(this.text, this.color, this.onClick, this.modifier, this.enabled, this.onLongClick, typedComposer, flags, this.changedFlags1);
        return Unit.INSTANCE;
    }
}
