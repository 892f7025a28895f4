/*
 * Holds two fields whose meaning depends on the constructor: a set with a null b, or a view paired
 * with a job.
 */
package d3;

import android.view.View;

import java.util.concurrent.CopyOnWriteArraySet;

import kotlinx.coroutines.v0_2;

public final class u implements e_2 {

    public final Object a;

    /**
     * Volatile, so a write from one thread is seen by reads on others; it stays null after the
     * no-argument constructor.
     */
    public volatile Object b;

    public u() {
        this.a = new CopyOnWriteArraySet();
    }

    public u(View view, v0_2 job) {
        this.a = view;
        this.b = job;
    }
}
