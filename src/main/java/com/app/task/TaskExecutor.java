/*
 * Runs work on a supplied ExecutorService and turns failures into log lines and null results
 * instead of exceptions. runAndWait blocks until the callable's value is available. The submit
 * methods return Futures and wrap each task in SafeRunnable or SafeCallable, so an error inside
 * the task is logged rather than stored in the Future. A rejected submission, such as after the
 * executor is shut down, yields null.
 */
package com.app.task;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

class TaskExecutor {
    private final ExecutorService executor;

    public TaskExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    <T> T runAndWait(Callable<T> callable) {
        // On the main looper the wait is capped at 4 seconds; other threads wait without limit. A
        // timeout, an interruption or a failure inside the callable all land in the generic catch,
        // which logs and returns null.
        T result = null;
        try {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                result = executor.submit(callable).get(4, TimeUnit.SECONDS);
            } else {
                result = executor.submit(callable).get();
            }
        } catch (RejectedExecutionException e) {
            io.fabric.sdk.android.Fabric.getLogger().d("Fabric", "Executor is shut down because we're handling a fatal crash.");
        } catch (Exception e) {
            io.fabric.sdk.android.Fabric.getLogger().e("Fabric", "Failed to execute task.", e);
        }
        return result;
    }

    Future<?> submitRunnable(Runnable runnable) {
        Future future = null;
        try {
            // Returns null when the executor rejects the task, so callers must check before using
            // the Future.
            future = executor.submit(new SafeRunnable(this, runnable));
        } catch (RejectedExecutionException rejected) {
            io.fabric.sdk.android.Fabric.getLogger().d("Fabric", "Executor is shut down because we're handling a fatal crash.");
        }
        return future;
    }

    <T> Future<T> submitCallable(Callable<T> callable) {
        Future result = null;
        try {
            // Because of the wrapper, Future.get yields null when the delegate fails.
            result = executor.submit(new SafeCallable(this, callable));
        } catch (RejectedExecutionException rejected) {
            io.fabric.sdk.android.Fabric.getLogger().d("Fabric", "Executor is shut down because we're handling a fatal crash.");
        }
        return result;
    }
}
