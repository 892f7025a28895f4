/*
 * Takes an index, reads that element from items and returns null in both variants. Only the lookup
 * matters: an index outside the list makes List.get throw IndexOutOfBoundsException.
 */
package app.tvguide;

import kotlin.jvm.functions.Function1;

import java.util.List;

public final class IndexedItemCallback implements Function1 {
    public final int variant;

    public final List items;

    public IndexedItemCallback(List items, int variant) {
        this.variant = variant;
        this.items = items;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                int it = ((Number) obj).intValue();
                this.items.get(it);
                return null;
            default:
                int it2 = ((Number) obj).intValue();
                this.items.get(it2);
                return null;
        }
    }
}
