/*
 * Orders GroupCount items by count, passing the second item's count to compareInts first and so
 * reversing compare's usual argument order.
 */
package app.ui.profile;

import com.almenix.tv.data.db.GroupCount;

import detail.Comparisons;

import java.util.Comparator;

public final class GroupCountComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return Comparisons.compareInts(((GroupCount) second).getCount(), ((GroupCount) first).getCount());
    }
}
