/*
 * Wraps a purchase built from the store's JSON and signature.
 */
package com.solsatra.android.ANMP.GloftM5HM.iab;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

/** A purchase as the engine holds it: the store's JSON and its signature. */
public class PurchaseRecord extends Purchase {
    public PurchaseRecord(String originalJson, String signature) throws JSONException {
        // The Purchase constructor parses the JSON and throws JSONException when it is malformed.
        super(originalJson, signature);
    }
}
