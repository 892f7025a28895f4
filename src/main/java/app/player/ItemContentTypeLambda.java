/*
 * Takes an index, narrows it to int and fetches that element from a captured list, then returns
 * null. kind picks one of thirty branches, cases 0 to 28 plus default, and each one makes the same
 * list.get call. So the result does not depend on kind. The only visible effect of the lookup is
 * that an index the list cannot serve throws, e.g. -1 or the list size, which give
 * IndexOutOfBoundsException for standard lists.
 */
package app.player;

import java.util.List;

public final class ItemContentTypeLambda implements kotlin.jvm.functions.Function1 {
    /**
     * Any int is accepted; values outside 0 to 28 fall to the default branch.
     */
    public final int kind;
    /**
     * Stored as passed, with no copy, so lookups see later changes to the list.
     */
    public final List list;

    public ItemContentTypeLambda(List list, int i) {
        this.kind = i;
        this.list = list;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // intValue narrows the Number: a Long of 4294967297 becomes 1 and a Double of 2.9
                // becomes 2, so the index fetched may differ from the one given.
                list.get(((Number) obj).intValue());
                break;
            case 1:
                list.get(((Number) obj).intValue());
                break;
            case 2:
                list.get(((Number) obj).intValue());
                break;
            case 3:
                list.get(((Number) obj).intValue());
                break;
            case 4:
                list.get(((Number) obj).intValue());
                break;
            case 5:
                list.get(((Number) obj).intValue());
                break;
            case 6:
                list.get(((Number) obj).intValue());
                break;
            case 7:
                list.get(((Number) obj).intValue());
                break;
            case 8:
                list.get(((Number) obj).intValue());
                break;
            case 9:
                list.get(((Number) obj).intValue());
                break;
            case 10:
                list.get(((Number) obj).intValue());
                break;
            case 11:
                list.get(((Number) obj).intValue());
                break;
            case 12:
                list.get(((Number) obj).intValue());
                break;
            case 13:
                list.get(((Number) obj).intValue());
                break;
            case 14:
                list.get(((Number) obj).intValue());
                break;
            case 15:
                list.get(((Number) obj).intValue());
                break;
            case 16:
                list.get(((Number) obj).intValue());
                break;
            case 17:
                list.get(((Number) obj).intValue());
                break;
            case 18:
                list.get(((Number) obj).intValue());
                break;
            case 19:
                list.get(((Number) obj).intValue());
                break;
            case 20:
                list.get(((Number) obj).intValue());
                break;
            case 21:
                list.get(((Number) obj).intValue());
                break;
            case 22:
                list.get(((Number) obj).intValue());
                break;
            case 23:
                list.get(((Number) obj).intValue());
                break;
            case 24:
                list.get(((Number) obj).intValue());
                break;
            case 25:
                list.get(((Number) obj).intValue());
                break;
            case 26:
                list.get(((Number) obj).intValue());
                break;
            case 27:
                list.get(((Number) obj).intValue());
                break;
            case 28:
                list.get(((Number) obj).intValue());
                break;
            default:
                list.get(((Number) obj).intValue());
                break;
        }
        // The element fetched above is discarded, and callers get null for every kind.
        return null;
    }
}
