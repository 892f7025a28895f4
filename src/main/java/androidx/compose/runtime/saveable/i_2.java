/*
 * No-argument callback holding only a case index. It returns SaveableStateHolderKt.a() for index 0
 * and SaveableStateRegistryKt.a() for any other index.
 */
package androidx.compose.runtime.saveable;

import functions.NodeFactory;

public final class i_2 implements NodeFactory {
    public final int e;

    public i_2(int i) {
        this.e = i;
    }

    @Override // functions.NodeFactory
    public final Object invoke() {
        switch (this.e) {
            case 0:
                return SaveableStateHolderKt.a();
            default:
                return SaveableStateRegistryKt.a();
        }
    }
}
