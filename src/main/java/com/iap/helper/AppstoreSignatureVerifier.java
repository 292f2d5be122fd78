/*
 * Checks that a purchase payload was signed with the private key matching a Base64-encoded RSA
 * public key. verifyPurchase first rejects null data and empty signatures. It then decodes the key
 * into an X.509 RSA public key and verifies a Base64-decoded SHA1withRSA signature over the data's
 * bytes. Every failure path logs and ends in false rather than an exception reaching the caller.
 * IapHelper.handleActivityResult calls it with the key given to the helper before reporting a
 * purchase as successful.
 */
package com.iap.helper;

import android.text.TextUtils;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class AppstoreSignatureVerifier {

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Null data is rejected before any key decoding is attempted.
        if (signedData == null) {
            Log.e("NIAP/AppstoreSecurity", "결과 데이터가 비어(null) 있습니다.");
            return false;
        }

        // 서명이 없으면 검증 실패로 처리한다.
    	if (TextUtils.isEmpty(signature)) {
            Log.e("NIAP/AppstoreSecurity", "[Appstore Security] signature is empty.");
            return false;
        }

        // decodePublicKey reports a bad key by throwing unchecked exceptions. The catch-all below
        // turns those, and any runtime failure in verification, into a false result.
        try {
            PublicKey key = decodePublicKey(base64PublicKey);

            if (!verifySignature(key, signedData, signature)) {
                Log.w("NIAP/AppstoreSecurity", "[Appstore Security] verification failed!");
                return false;
            }
        } catch (Exception e) {
            Log.e("NIAP/AppstoreSecurity", "appstore purchase verification exception has occured!", e);
            return false;
        }
        
        return true;
    }

    /**
     * The key must decode to DER-encoded X.509 SubjectPublicKeyInfo bytes. A Base64 or key-spec
     * problem is logged and rethrown as IllegalArgumentException, while a missing RSA provider
     * becomes a plain RuntimeException.
     */
    private static PublicKey decodePublicKey(String base64PublicKey) {
        try {
            byte[] decodedKey = Base64Decoder.decode(base64PublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            Log.e("NIAP/AppstoreSecurity", "[Appstore Security] Invalid key specification.", e);
            throw new IllegalArgumentException(e);
        } catch (DecodingException e) {
            Log.e("NIAP/AppstoreSecurity", "[Appstore Security] Base64 decoding failed.", e);
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns false both on a signature mismatch and on any of the checked exceptions below, each
     * logged. The data is hashed as the bytes String.getBytes() produces, so the signer must have
     * signed the same bytes.
     */
    private static boolean verifySignature(PublicKey key, String signedData, String signedBase64) {
        boolean result = false;
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(signedData.getBytes());
            // verify returns false on a mismatch; malformed signature bytes can instead raise
            // SignatureException.
            if (!signature.verify(Base64Decoder.decode(signedBase64))) {
                Log.e("NIAP/AppstoreSecurity", "[Appstore Security] verification failed!");
            } else {
                result = true;
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("NIAP/AppstoreSecurity", "[Appstore Security] NoSuchAlgorithmException.", e);
        } catch (InvalidKeyException e) {
            Log.e("NIAP/AppstoreSecurity", "[Appstore Security] Invalid key specification.", e);
        } catch (SignatureException e) {
            Log.e("NIAP/AppstoreSecurity", "[Appstore Security] Signature exception.", e);
        } catch (DecodingException e) {
            Log.e("NIAP/AppstoreSecurity", "[Appstore Security] Base64 decoding failed.", e);
        }
        return result;
    }
}
