/*
 * One-argument callback that combines its stored object with the argument according to the case
 * index. Index 0 calls SaveableStateHolderImpl.c, index 1 calls MapSaverKt.a with the argument
 * first as a List, and any other index calls RememberSaveableKt.a with a Saver and a MutableState.
 */
package androidx.compose.runtime.saveable;

import androidx.compose.runtime.MutableState;

import functions.KeyEventHandler;

import java.util.List;

public final class d_2 implements KeyEventHandler {
    public final int e;
    public final Object f;

    public d_2(Object obj, int i) {
        this.e = i;
        this.f = obj;
    }

    @Override // functions.KeyEventHandler
    public final Object invoke(Object obj) {
        switch (this.e) {
            case 0:
                return SaveableStateHolderImpl.c((SaveableStateHolderImpl) this.f, obj);
            case 1:
                return MapSaverKt.a((List) obj, (KeyEventHandler) this.f);
            default:
                return RememberSaveableKt.a((Saver) this.f, (MutableState) obj);
        }
    }
}
