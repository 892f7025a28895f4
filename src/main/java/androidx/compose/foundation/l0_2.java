/*
 * A stateless two-argument function that passes a saver scope and a scroll state straight to
 * ScrollState.b and returns its result.
 */
package androidx.compose.foundation;

import androidx.compose.runtime.saveable.SaverScope;

import kotlin.jvm.functions.Function2;

public final class l0_2 implements Function2 {
    public l0_2() {
    }

    @Override
    public Object invoke(Object argument, Object argument2) {
        return ScrollState.b((SaverScope) argument, (ScrollState) argument2);
    }
}
