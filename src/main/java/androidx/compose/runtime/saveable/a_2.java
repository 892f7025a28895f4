/*
 * Two-argument callback that passes its stored object, the first argument cast to SaverScope, and
 * the second argument to ListSaverKt.a for index 0, MapSaverKt.b for index 1, or
 * RememberSaveableKt.c for any other index. That last branch needs a Saver and a MutableState.
 */
package androidx.compose.runtime.saveable;

import androidx.compose.runtime.MutableState;

import functions.EffectBlock;

public final class a_2 implements EffectBlock {
    public final int e;
    public final Object f;

    public a_2(Object obj, int i) {
        this.e = i;
        this.f = obj;
    }

    @Override // functions.EffectBlock
    public final Object invoke(Object obj, Object obj2) {
        switch (this.e) {
            case 0:
                return ListSaverKt.a((EffectBlock) this.f, (SaverScope) obj, obj2);
            case 1:
                return MapSaverKt.b((EffectBlock) this.f, (SaverScope) obj, obj2);
            default:
                return RememberSaveableKt.c((Saver) this.f, (SaverScope) obj, (MutableState) obj2);
        }
    }
}
