/*
 * Captures an indication and an interaction source and forwards both, together with the modifier,
 * composer and int passed to invoke, to IndicationKt.b.
 */
package androidx.compose.foundation;

import androidx.compose.foundation.interaction.InteractionSource;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function3;

public final class d0 implements Function3 {
    public final Indication e;
    public final InteractionSource f;

    public d0(InteractionSource interactionSource, Indication indication) {
        this.e = indication;
        this.f = interactionSource;
    }

    @Override
    public Object invoke(Object argument, Object argument2, Object argument3) {
        // The third argument is unboxed, so a null there throws NullPointerException.
        return IndicationKt.b(this.e, this.f, (Modifier) argument, (Composer) argument2, ((Integer) argument3).intValue());
    }
}
