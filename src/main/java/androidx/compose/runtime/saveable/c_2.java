/*
 * No-argument callback that casts its stored object and hands it to SaveableHolder.a for index 0,
 * or to SaveableStateRegistryWrapper.a for any other index, returning the result.
 */
package androidx.compose.runtime.saveable;

import functions.NodeFactory;

public final class c_2 implements NodeFactory {
    public final int e;
    public final Object f;

    public c_2(Object obj, int i) {
        this.e = i;
        this.f = obj;
    }

    @Override // functions.NodeFactory
    public final Object invoke() {
        switch (this.e) {
            case 0:
                return SaveableHolder.a((SaveableHolder) this.f);
            default:
                return SaveableStateRegistryWrapper.a((SaveableStateRegistryWrapper) this.f);
        }
    }
}
