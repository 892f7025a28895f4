/*
 * One-argument callback holding only a case index. It sends its argument, cast to Map, to
 * SaveableStateHolderImpl.a for index 0, or uncast to SaverKt.b for any other index.
 */
package androidx.compose.runtime.saveable;

import functions.KeyEventHandler;

import java.util.Map;

public final class h_2 implements KeyEventHandler {
    public final int e;

    public h_2(int i) {
        this.e = i;
    }

    @Override // functions.KeyEventHandler
    public final Object invoke(Object obj) {
        switch (this.e) {
            case 0:
                return SaveableStateHolderImpl.a((Map) obj);
            default:
                return SaverKt.b(obj);
        }
    }
}
