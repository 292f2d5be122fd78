/*
 * Runnable wrapper that runs its task and logs any Exception it throws through the library logger
 * instead of letting it escape run.
 */
package com.app.task;

class SafeRunnable implements Runnable {
    final TaskExecutor owner;
    final Runnable task;

    SafeRunnable(TaskExecutor owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Exception e) {
            io.fabric.sdk.android.Fabric.getLogger().e("Fabric", "Failed to execute task.", e);
        }
    }
}
