/*
 * Verifies a purchase's RSA signature against the app's store key and returns a purchase record
 * only when the check passes.
 */
package com.solsatra.android.ANMP.GloftM5HM.iab;

import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.Purchase;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Checks that a purchase was signed by the store with the app's key. */
public class PurchaseVerifier {
    /** The app's public licence key (base64 X.509) from the store. This project has none. */
    private static final String BASE64_PUBLIC_KEY = "";

    /** @return the purchase when its signature verifies, else null. */
    public static Purchase vp(String originalJson, String signature) {
        // A null or empty JSON or signature is rejected before any key work is done.
        if (TextUtils.isEmpty(originalJson) || TextUtils.isEmpty(signature)) {
            return null;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(BASE64_PUBLIC_KEY, Base64.DEFAULT)));
            // SHA1withRSA runs over the exact UTF-8 bytes of the JSON, so any change to it, even
            // to whitespace, makes verification fail.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(originalJson.getBytes(StandardCharsets.UTF_8));
            if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                return null;
            }
            return new PurchaseRecord(originalJson, signature);
        } catch (Exception e) {
            return null;
        }
    }
}
