/*
 * Immutable outcome of a billing step: a success flag plus an optional message, which the
 * one-argument constructor leaves null.
 */
package com.solritia.app.billing;

public class PurchaseResult {

    private boolean success;
    private String message;
    public PurchaseResult(boolean success) {
        this.success = success;
    }

    public PurchaseResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
