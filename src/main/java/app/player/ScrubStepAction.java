/*
 * Captures a long and a payload. Depending on kind, invoke either steps the value through a
 * bounded range and hands the result to a callback, or forwards both values to a text helper. The
 * two-argument constructor fixes kind 0; the three-argument one lets the caller pick the kind.
 */
package app.player;

import androidx.compose.foundation.text.input.TextFieldStateKt;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.text.platform.AndroidTextPaint;

public final class ScrubStepAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final long value;
    public final Object payload;

    public ScrubStepAction(Object obj, long j, int i) {
        this.kind = i;
        this.payload = obj;
        this.value = j;
    }

    public ScrubStepAction(long j, kotlin.jvm.functions.Function1 handler) {
        this.kind = 0;
        this.value = j;
        this.payload = handler;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                kotlin.jvm.functions.Function1 handler = (kotlin.jvm.functions.Function1) this.payload;
                // Example: 450 gives 500, which is kept, and 500 gives 550, which becomes -500.
                // The captured value never changes here, so stepping again needs a new action
                // built from the value the callback received.
                long j2 = this.value + 50;
                // Step by 50; past 500 wraps around to -500.
                if (j2 > 500) {
                    j2 = -500L;
                }
                handler.invoke(Long.valueOf(j2));
                return kotlin.Unit.INSTANCE;
            case 1:
                // Kind 1 expects a String payload and every other kind above 0 a Brush; any other
                // payload type fails the cast.
                return TextFieldStateKt.a((String) this.payload, this.value);
            default:
                return AndroidTextPaint.a((Brush) this.payload, this.value);
        }
    }
}
