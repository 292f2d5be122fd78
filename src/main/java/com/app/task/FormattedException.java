/*
 * Unchecked exception whose message gets a newline on each side, e.g. "abc" becomes "\nabc\n".
 */
package com.app.task;

public class FormattedException extends RuntimeException {
    FormattedException(String message) {
        super(formatMessage(message));
    }

    private static String formatMessage(String message) {
        return "\n" + message + "\n";
    }
}
