/*
 * Forwards the billing client's purchase updates to GMPUtils, and classifies each product ID by
 * looking it up in three string-array resources. The lookups read resources from the activity that
 * InAppBillingPlugin holds, so every kind check answers false until that plugin has been started.
 */
package com.solsatra.android.ANMP.GloftM5HM.iab;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.solsatra.android.ANMP.GloftM5HM.R;

import java.util.Arrays;
import java.util.List;

/**
 * Receives the billing client's purchase updates and hands them on to GMPUtils, and tells the kind
 * of each product from the lists in res/values/strings_iap.xml.
 */
public class GMPHelper implements PurchasesUpdatedListener {
    private static GMPHelper instance;

    /**
     * Synchronized so that concurrent first calls still share a single instance.
     */
    public static synchronized GMPHelper getInstance() {
        if (instance == null) {
            instance = new GMPHelper();
        }
        return instance;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Passes the result and purchases on unchanged; this class keeps no purchase state.
        GMPUtils.getInstance().onPurchasesUpdated(result, purchases);
    }

    public boolean isSubscription(String productId) {
        return listed(R.array.iab_subscriptions, productId);
    }

    public boolean isConsumable(String productId) {
        return listed(R.array.iab_consumables, productId);
    }

    public boolean isAutoConsumable(String productId) {
        return listed(R.array.iab_auto_consumables, productId);
    }

    private static boolean listed(int listId, String productId) {
        Activity activity = InAppBillingPlugin.getActivityContext();
        // The match is exact and case-sensitive. The three checks are independent, so a product
        // can belong to more than one list. With no activity held yet, the answer is false.
        return activity != null && Arrays.asList(activity.getResources().getStringArray(listId)).contains(productId);
    }
}
