package com.app.task;

import java.io.IOException;

/**
 * Something DeferredCheck finishes once, unless it is already finished.
 */
interface CheckTarget {
    boolean isFinished();

    void finish() throws IOException;
}
