/*
 * Scheduled future that joins two futures. The q_2 future supplies the result, listeners and
 * cancellation state, while the ScheduledFuture supplies the remaining delay and ordering.
 * Cancellation starts on the q_2 future and reaches the scheduled future only when that first step
 * succeeds.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class z0_2 extends com.google.common.collect.s0_2 implements ListenableScheduledFuture, ListenableFuture, Future {
    /**
     * Source of results, listener callbacks, done and cancelled state; also what delegate returns.
     */
    public final q_2 e;
    /**
     * Used only for getDelay, compareTo and follow-up cancellation.
     */
    public final ScheduledFuture f;

    public z0_2(q_2 future, ScheduledFuture scheduledFuture) {
        this.e = future;
        this.f = scheduledFuture;
    }

    @Override // com.google.common.util.concurrent.ListenableFuture
    public final void addListener(Runnable runnable, Executor executor) {
        this.e.addListener(runnable, executor);
    }

    @Override // com.google.common.collect.s0_2
    public final Object delegate() {
        return this.e;
    }

    @Override // java.util.concurrent.Future
    public final Object get() throws InterruptedException, ExecutionException {
        return this.e.get();
    }

    @Override // java.util.concurrent.Delayed
    public final long getDelay(TimeUnit timeUnit) {
        return this.f.getDelay(timeUnit);
    }

    @Override // java.util.concurrent.Future
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // If e is already done or already cancelled, h returns false, f is left alone and cancel
        // returns false. Otherwise both are cancelled with the same interrupt flag.
        boolean cancelDelegate = h(mayInterruptIfRunning);
        if (cancelDelegate) {
            this.f.cancel(mayInterruptIfRunning);
        }
        return cancelDelegate;
    }

    // Cancels only the wrapped future, not the scheduled one
    public final boolean h(boolean mayInterruptIfRunning) {
        // Returns whatever e.cancel reports; cancel uses this result to decide whether f is
        // cancelled too.
        return this.e.cancel(mayInterruptIfRunning);
    }

    @Override // java.util.concurrent.Future
    public final boolean isCancelled() {
        return this.e.isCancelled();
    }

    @Override // java.util.concurrent.Future
    public final boolean isDone() {
        return this.e.isDone();
    }

    @Override // java.util.concurrent.Future
    public final Object get(long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.e.get(timeout, timeUnit);
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        // Orders futures by the scheduled future's delay; obj must be a Delayed, otherwise the
        // cast throws ClassCastException.
        return this.f.compareTo((Delayed) obj);
    }
}
