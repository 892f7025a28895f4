/*
 * Two-argument callback holding only a case index: the first argument, as a SaverScope, goes with
 * the second to SaveableStateHolderImpl.d for index 0, or to SaverKt.a otherwise.
 */
package androidx.compose.runtime.saveable;

import functions.EffectBlock;

public final class g_2 implements EffectBlock {
    public final int e;

    public g_2(int i) {
        this.e = i;
    }

    @Override // functions.EffectBlock
    public final Object invoke(Object obj, Object obj2) {
        int i = this.e;
        // The cast runs before the switch, so a first argument that is not a SaverScope fails in
        // both branches.
        SaverScope scope = (SaverScope) obj;
        switch (i) {
            case 0:
                return SaveableStateHolderImpl.d(scope, (SaveableStateHolderImpl) obj2);
            default:
                return SaverKt.a(scope, obj2);
        }
    }
}
