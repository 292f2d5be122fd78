/*
 * Unchecked exception that can be built with or without a message.
 */
package com.app.util;

public class ProcessingException extends RuntimeException {
    public ProcessingException() {
    }

    public ProcessingException(String message) {
        super(message);
    }
}
