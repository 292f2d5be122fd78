package com.iap.helper;

import android.util.Base64;

/**
 * Decodes the base64 keys and signatures the verifier reads. Malformed input becomes the checked
 * DecodingException.
 */
public class Base64Decoder {

    public static byte[] decode(String source) throws DecodingException {
        try {
            return Base64.decode(source, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new DecodingException(e.getMessage());
        }
    }
}
