/*
 * Checked exception thrown by the Base64 decoding calls in AppstoreSignatureVerifier.
 */
package com.iap.helper;

public class DecodingException extends Exception {
    public DecodingException() {
    }
    
    public DecodingException(String string) {
        super(string);
    }
}
