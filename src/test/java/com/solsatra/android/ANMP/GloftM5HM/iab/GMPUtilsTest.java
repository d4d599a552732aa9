/*
 * Drives GMPUtils through the calls the engine makes (connect, query product details, buy,
 * restore), with BillingClient's test hooks deciding what the store offers, owns and answers.
 * Every reply comes back through one InAppCallback that queues Bundles. reply() advances the main
 * looper while it waits, because the billing answers are posted there. Each test must connect
 * first. A purchase also needs a product query beforehand, because launchPurchase on a product
 * that was never queried answers with code 4.
 */
package com.solsatra.android.ANMP.GloftM5HM.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The purchase jobs as the engine calls them, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GMPUtilsTest {
    /**
     * Shared by every call in a test, so a reply that is left unread stays queued and is returned
     * by the next reply() call.
     */
    private final LinkedBlockingQueue<Bundle> replies = new LinkedBlockingQueue<>();
    private final InAppCallback callback = replies::add;
    private Activity activity;
    private GMPUtils gmp;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plugin is started with the activity before GMPUtils is built, and the null second
        // argument is passed unchanged.
        new InAppBillingPlugin().onPluginStart(activity, null);
        gmp = new GMPUtils();
        // Two one-time products in EUR, where micros is the price times one million: 0.99 becomes
        // 990000 and 4.99 becomes 4990000.
        BillingClient.offerProductsForTest(product("coins_small", "0.99", 990000), product("coins_big", "4.99", 4990000));
        // Called with no arguments, so each test starts with no owned purchases.
        BillingClient.ownPurchasesForTest();
    }

    private static ProductDetails product(String id, String price, long micros) throws Exception {
        return new ProductDetails(new JSONObject().put("productId", id).put("type", "inapp").put("title", id)
                .put("description", "Gold").put("oneTimePurchaseOfferDetails", new JSONObject()
                        .put("formattedPrice", price).put("priceAmountMicros", micros).put("priceCurrencyCode", "EUR"))
                .toString());
    }

    /** Waits for the next reply while the main thread runs what the store posts. */
    private Bundle reply(long seconds) throws InterruptedException {
        // Each round advances the main looper by 100 ms of simulated time and then waits up to 20
        // ms of real time on the queue. Null means no reply arrived before the wall-clock limit.
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Bundle bundle = replies.poll(20, TimeUnit.MILLISECONDS);
            if (bundle != null) {
                return bundle;
            }
        }
        return null;
    }

    private void connect() throws Exception {
        gmp.startService(callback);
        // Expects 0 under "a4" in the connection reply; the -1 default shows up only if the key is
        // missing.
        assertEquals(0, reply(5).getInt("a4", -1));
    }

    private void queryProducts() throws Exception {
        // The request is a JSON object whose one key comes from InAppBilling.getConstant(0, 34)
        // and whose value lists the product ids.
        String request = new JSONObject().put(InAppBilling.getConstant(0, 34),
                new JSONArray().put("coins_small").put("coins_big")).toString();
        gmp.launchQueryProductDetails(activity, callback, request);
    }

    @Test
    public void productDetailsListEachRequestedProduct() throws Exception {
        connect();
        queryProducts();
        Bundle result = reply(5);
        assertEquals(0, result.getInt("a4", -1));
        // The reply holds a JSON string under getConstant(0, 33), and that string holds the
        // product array under the same key.
        JSONArray products = new JSONObject(result.getString(InAppBilling.getConstant(0, 33)))
                .getJSONArray(InAppBilling.getConstant(0, 33));
        assertEquals(2, products.length());
        String all = products.toString();
        assertTrue(all.contains("\"productId\":\"coins_small\"") && all.contains("\"price\":\"0.99\""));
        assertTrue(all.contains("\"productId\":\"coins_big\"") && all.contains("\"price_amount_micros\":4990000"));
    }

    @Test
    public void purchaseCancelledInTheStoreAnswersCancelled() throws Exception {
        connect();
        queryProducts();
        // Consumes the product query's reply so that the next reply() returns the purchase answer,
        // not the product list.
        reply(5);
        gmp.launchPurchase(activity, "coins_small", callback, "");
        assertEquals(-1005, reply(5).getInt("a4"));
    }

    @Test
    public void purchaseWithBadSignatureIsDropped() throws Exception {
        connect();
        queryProducts();
        reply(5);
        String json = new JSONObject().put("productId", "coins_big").put("purchaseToken", "t1").toString();
        // Answers the next purchase with a default BillingResult and one purchase that the test
        // expects to fail verification. The expected reply is -1003 with no "a7" string.
        BillingClient.answerNextPurchaseForTest(BillingResult.newBuilder().build(),
                Collections.singletonList(new Purchase(json, "c2lnbmF0dXJl")));
        gmp.launchPurchase(activity, "coins_big", callback, "");
        Bundle result = reply(5);
        assertEquals(-1003, result.getInt("a4"));
        assertNull(result.getString("a7"));
    }

    @Test
    public void purchaseOfUnknownProductIsUnavailable() throws Exception {
        connect();
        // No product query ran, so GMPUtils has never seen "never_queried".
        gmp.launchPurchase(activity, "never_queried", callback, "");
        assertEquals(4, reply(5).getInt("a4"));
    }

    @Test
    public void restoreRepliesOnlyForOwnedPurchasesAndDropsUnverified() throws Exception {
        connect();
        gmp.launchQueryPurchases(activity, callback);
        // With nothing owned, restore sends no reply at all within two seconds.
        assertNull(reply(2));
        String json = new JSONObject().put("productId", "coins_big").put("purchaseToken", "t2").toString();
        BillingClient.ownPurchasesForTest(new Purchase(json, "c2lnbmF0dXJl"));
        gmp.launchQueryPurchases(activity, callback);
        Bundle result = reply(5);
        assertEquals(-1003, result.getInt("a4"));
        assertNull(result.getString("a7"));
        // After the single reply for the one owned purchase, nothing more arrives.
        assertNull(reply(1));
    }
}
