/*
 * Comparator for ContinueWatchingEntry objects; it passes the second argument's lastWatchedTs to
 * i_2.b before the first's, reversing the usual order.
 */
package app.home;

import java.util.Comparator;

import ui.detail.i_2;

// orders entries by lastWatchedTs, largest first
public final class DescendingComparator implements Comparator {
    
    @Override
    public final int compare(Object arg0, Object arg1) {
        return i_2.b(
                ((ContinueWatchingEntry) arg1).lastWatchedTs,
                ((ContinueWatchingEntry) arg0).lastWatchedTs);
    }
}
