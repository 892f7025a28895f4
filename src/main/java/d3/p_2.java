/*
 * Wraps one LinkedHashMap whose ordering depends on which constructor runs and with what mode.
 */
package d3;

import java.util.LinkedHashMap;

import kotlin.collections.i0_2;

public final class p_2 {

    public final LinkedHashMap a;

    /**
     * Mode 2 keeps insertion order; any other mode uses access order, where each get moves its
     * entry to the end of iteration.
     */
    public p_2(int mode) {
        switch (mode) {
            case 2:
                this.a = new LinkedHashMap();
                return;
            default:
                // access-ordered map
                this.a = new LinkedHashMap(0, 0.75f, true);
                return;
        }
    }

    /**
     * Here the map is built from source.e through i0_2.l0.
     */
    public p_2(q_2 source) {
        this.a = i0_2.l0(source.e);
    }
}
