/*
 * ExecutorService that forwards execution and lifecycle calls to a wrapped executor. The class's
 * own work is in task creation: AbstractExecutorService's submit methods call newTaskFor and then
 * execute, so every submitted task is a j1 built here and runs on the wrapped executor. The submit
 * overrides cast that task to ListenableFuture, and each cast succeeds only if the object from
 * newTaskFor is one.
 */
package com.google.common.util.concurrent;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

public class y0_2 extends AbstractExecutorService implements w0_2 {
    public final ExecutorService e;

    public y0_2(ExecutorService executorService) {
        // getClass() throws NullPointerException on null, so a wrapper can never be built without
        // an executor.
        executorService.getClass();
        this.e = executorService;
    }

    @Override // java.util.concurrent.ExecutorService
    public final boolean awaitTermination(long timeout, TimeUnit timeUnit) throws InterruptedException {
        return this.e.awaitTermination(timeout, timeUnit);
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        this.e.execute(runnable);
    }

    @Override // java.util.concurrent.ExecutorService
    public final boolean isShutdown() {
        return this.e.isShutdown();
    }

    @Override // java.util.concurrent.ExecutorService
    public final boolean isTerminated() {
        return this.e.isTerminated();
    }

    @Override // java.util.concurrent.AbstractExecutorService
    public final RunnableFuture newTaskFor(Callable callable) {
        // The callable is wrapped as is; the submit overrides later return this object to the
        // caller.
        return new j1(callable);
    }

    @Override // java.util.concurrent.ExecutorService
    public final void shutdown() {
        this.e.shutdown();
    }

    @Override // java.util.concurrent.ExecutorService
    public final List shutdownNow() {
        // Returns the wrapped executor's list of tasks that never started; this class keeps no
        // queue of its own.
        return this.e.shutdownNow();
    }

    @Override // java.util.concurrent.AbstractExecutorService
    public final Future submit(Runnable runnable) {
        // super.submit creates the task with newTaskFor, passes it to execute and returns it, so
        // the cast applies to the object made there.
        return (ListenableFuture) super.submit(runnable);
    }

    @Override // java.lang.Object
    public final String toString() {
        // Appends the wrapped executor's text to the default identity string, for example
        // "y0_2@1b6d3586[...]".
        return super.toString() + "[" + this.e + "]";
    }

    @Override // java.util.concurrent.AbstractExecutorService
    public final RunnableFuture newTaskFor(Runnable runnable, Object obj) {
        // Executors.callable turns the runnable into a callable that runs it and then returns obj.
        // Passing a null obj gives a task whose result is null.
        return new j1(Executors.callable(runnable, obj));
    }

    @Override // java.util.concurrent.AbstractExecutorService
    public final Future submit(Runnable runnable, Object obj) {
        return (ListenableFuture) super.submit(runnable, obj);
    }

    @Override // java.util.concurrent.AbstractExecutorService
    public final ListenableFuture submit(Callable callable) {
        return (ListenableFuture) super.submit(callable);
    }
}
