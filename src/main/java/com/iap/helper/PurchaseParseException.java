/*
 * Checked exception that wraps the cause when product or purchase JSON fails to parse.
 */
package com.iap.helper;

public class PurchaseParseException extends Exception {
    public PurchaseParseException(String reason, Throwable cause) {
        super(reason, cause);
    }
}
