/*
 * Callable wrapper that runs its delegate and, if the delegate throws any Exception, logs it
 * through the library logger and returns null instead. A Future built from it therefore completes
 * normally, with a null value, rather than reporting the failure.
 */
package com.app.task;

import java.util.concurrent.Callable;

class SafeCallable implements Callable {
    final TaskExecutor owner;
    final Callable delegate;

    SafeCallable(TaskExecutor owner, Callable delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public Object call() {
        Object result = null;
        try {
            result = delegate.call();
        } catch (Exception e) {
            io.fabric.sdk.android.Fabric.getLogger().e("Fabric", "Failed to execute task.", e);
        }
        return result;
    }
}
