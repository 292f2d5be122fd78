/*
 * Callback interface with one no-argument completion hook, onDone.
 */
package com.app.task;

public interface Callback {
    void onDone();
}
