/*
 * Callable that calls finish on its target only when isFinished reports false, and always returns
 * null; an IOException thrown by finish propagates out of call.
 */
package com.app.task;

import java.io.IOException;
import java.util.concurrent.Callable;

class DeferredCheck implements Callable {
    final CheckTarget target;

    DeferredCheck(CheckTarget target) {
        this.target = target;
    }

    @Override
    public Object call() throws IOException {
        return verifyAndFinish();
    }

    public Void verifyAndFinish() throws IOException {
        if (!target.isFinished()) {
            target.finish();
        }
        return null;
    }
}
