/* Stand-in for the Parse Android SDK (com.parse.ParseException): the error a save callback receives. */
package com.parse;

public class ParseException extends Exception {
    /**
     * Carries only a message, while the Parse SDK's ParseException also takes and reports an error
     * code.
     */
    public ParseException(String message) {
        super(message);
    }
}
