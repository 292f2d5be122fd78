/*
 * Wraps the outcome of a billing call as an immutable code and message. Success means the code
 * equals BillingClient.RESULT_OK, and every other code, including unknown ones, counts as failure.
 */
package com.solritia.app.billing.google.helper;

/**
 * Outcome of a billing operation: the response code (0 is success, negative codes are the
 * client's own errors, -1005 is a user cancel) and a message for the user or the log.
 */
public class BillingResult {
    private final int responseCode;
    private final String message;

    public BillingResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return responseCode == BillingClient.RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // A null message is printed as the word null.
        return "BillingResult: " + message + " (response " + responseCode + ")";
    }
}
