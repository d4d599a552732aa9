/*
 * Wraps one Google Play BillingClient behind a lazily created singleton and runs each billing
 * operation as an IABAsyncTask subclass: connecting, querying product details, querying owned
 * purchases, launching a purchase, and consuming or acknowledging. Most tasks first check that the
 * client is ready. If it is not, they sleep, count a retry in their bundle and hand themselves to
 * a StartServiceTask, which relaunches them after the connection attempt. Results reach an
 * InAppCallback as a Bundle whose "a4" int holds a result code. Product details land in a static
 * cache that the purchase task reads, so a product must be queried before it can be bought.
 */
package com.solsatra.android.ANMP.GloftM5HM.iab;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance is shared through getInstance. The inner task classes reach its billingClient,
 * context and callback fields directly, so they only work through that instance.
 */
public class GMPUtils {
    /**
     * Replaced by initBillingClient after a disconnect or a setup result of -1. Tasks therefore
     * read this field at run time instead of keeping their own reference.
     */
    private BillingClient billingClient;
    /**
     * Context used to launch tasks chained after a connection attempt. launchPurchase replaces it
     * with the purchasing activity through setContext.
     */
    Context context;
    /**
     * Receives the outcome reported by onPurchasesUpdated. LaunchPurchaseTask sets it only when
     * launchBillingFlow returns 0, and it keeps that value until the next successful launch.
     */
    InAppCallback callback;
    /**
     * The constructor also assigns this, so calling new GMPUtils() directly replaces the shared
     * instance.
     */
    private static GMPUtils instance = null;
    /**
     * Static, so cached details outlive any one instance. Entries are keyed by product id, and a
     * later query for the same id overwrites the older entry. No shown code removes entries.
     */
    private static HashMap<String, ProductDetails> productDetailsCache = new HashMap<>();
    private final int apiVersion = 3;
    /**
     * Set true when setup succeeds and false on disconnect. The readiness checks in this class
     * call billingClient.isReady() instead of reading this flag.
     */
    boolean connected = false;

    /**
     * Registers itself as the shared instance before building the client, then takes its context
     * from the plugin's activity. The client is built but not connected here; the connection
     * starts only when a StartServiceTask runs.
     */
    public GMPUtils() {
        info("InAppBilling", "GMPUtils init");
        instance = this;
        context = InAppBillingPlugin.getActivityContext();
        initBillingClient();
    }

    /**
     * Looks up a string in the InAppBilling constant table. The first argument of getConstant is
     * fixed per helper (0 here, 26 and 5 below) and the index is passed through.
     */
    private static String GET_STR_CONST(int i) {
        return InAppBilling.getConstant(0, i);
    }

    private static String GET_ACCOUNT_ID(int i) {
        return InAppBilling.getConstant(26, i);
    }

    private static String GET_FQCN(int i) {
        return InAppBilling.getConstant(5, i);
    }

    /**
     * Builds a client with pending purchases enabled for one-time products and the GMPHelper
     * instance as the purchases-updated listener. Building does not connect, so a StartServiceTask
     * must run before any task can pass its readiness check.
     */
    private void initBillingClient() {
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(GMPHelper.getInstance())
                .build();
    }


    /**
     * Lazy creation without synchronization. Whichever thread calls first constructs the instance,
     * and the constructor in turn builds the billing client.
     */
    public static GMPUtils getInstance() {
        if (instance == null) {
            instance = new GMPUtils();
        }
        return instance;
    }

    /**
     * @param tag Tag String
     * @param message Debug Message
     */
    private static void dbg(String tag, String message) {
    }

    /**
     * @param tag Tag String
     * @param message Debug Message
     */
    private static void info(String tag, String message) {
    }

    /**
     * @param tag Tag String
     * @param message Error Message
     */
    private static void err(String tag, String message) {
    }

    /**
     * @param tag Tag String
     * @param message Warning Message
     */
    private static void wrn(String tag, String message) {
    }

    private static void jdump(String tag, String message) {
    }

    /**
     * The only logging helper here with a body. It forwards to IABLogging, while dbg, info, err,
     * wrn, jdump and dbg_exception do nothing.
     */
    private static void ll_info(int level, int type, String message) {
        IABLogging.getInstance().log(level, type, message);
    }

    /**
     * @param exc Exception to dump
     */
    private static void dbg_exception(Exception exc) {
    }

    /**
     * Queries details for one product type. On success it fills the shared cache, then launches
     * nextTask if present and reports to callback if present. On failure it reports to callback,
     * or launches nextTask only when there is no callback, so a chain still reaches the task that
     * owns the callback.
     */
    class QueryProductDetailsTask extends IABAsyncTask {
        InAppCallback callback;
        IABAsyncTask nextTask;

        public QueryProductDetailsTask(InAppCallback callback, Bundle bundle) {
            this(callback, bundle, null);
        }

        /**
         * nextTask is launched with the outer context after this query finishes. Used by
         * launchQueryProductDetails to run the subscription query after the in-app one.
         */
        public QueryProductDetailsTask(InAppCallback callback, Bundle bundle, IABAsyncTask nextTask) {
            super(bundle);
            this.callback = callback;
            this.nextTask = nextTask;
        }

        @Override
        protected synchronized Integer runTask(Bundle args) {
            if (!billingClient.isReady()) {
                // The retry counter lives in the task bundle under a constant key and defaults to
                // 0. Runs seeing 0, 1 and 2 reconnect and retry; the run seeing 3 aborts. That
                // allows at most three reconnect attempts, each preceded by a 5 second sleep.
                int reconectionAttempts = args.getInt(GET_STR_CONST(131), 0);
                if (reconectionAttempts < 3) {
                    GMPUtils instance = GMPUtils.getInstance();
                    wrn("InAppBilling", "Trying to initialize the GMP Service again, it seems to be disconnected...");
                    try {
                        // Blocks the thread running this task for 5 seconds before asking for a
                        // reconnect.
                        Thread.sleep(5000);
                    } catch (Exception e) {
                        dbg_exception(e);
                    }
                    // The incremented count is stored in taskBundle before this same task object
                    // goes to startServiceWithTask. StartServiceTask launches it again whether or
                    // not setup succeeds, and the new run checks readiness again.
                    taskBundle.putInt(GET_STR_CONST(131), reconectionAttempts + 1);
                    instance.startServiceWithTask(null, this);
                }
                else {
                    wrn("InAppBilling", "Aborting task");
                    // The abort result carries only "a4" = -1010, since the bundle is cleared
                    // first.
                    args.clear();
                    args.putInt("a4", -1010);
                    if (callback != null) {
                        callback.onResult(args);
                    }
                    else if (nextTask != null) {
                        dbg("InAppBilling", "Executing pending by failed task");
                        nextTask.launch(context);
                    }
                }
                return 0;
            }

            // "b1" holds the product ids and "b3" the product type. launchQueryProductDetails sets
            // the type to "inapp" or "subs".
            ArrayList<String> productList = args.getStringArrayList("b1");
            String productType = args.getString("b3");
            List<QueryProductDetailsParams.Product> items = new ArrayList<>();

            if (productList != null) {
                for (String sku : productList) {
                    items.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(productType).build());
                }
            }

            // A missing or empty id list fails the same way as exhausted retries: -1010 to the
            // callback, or nextTask is launched.
            if (items.size() == 0) {
                wrn("InAppBilling", "productList null or empty");
                args.clear();
                args.putInt("a4", -1010);
                if (callback != null) {
                    callback.onResult(args);
                }
                else if (nextTask != null) {
                    dbg("InAppBilling", "Executing pending by failed task");
                    nextTask.launch(context);
                }
                return 0;
            }

            dbg("InAppBilling", "Calling queryProductDetailsAsync for " + productType);
            QueryProductDetailsParams.Builder queryProductDetailsParamsBuilder = QueryProductDetailsParams.newBuilder();
            queryProductDetailsParamsBuilder.setProductList(items);
            // The query is asynchronous, so runTask returns 0 at once. Every outcome, including
            // the callback and chaining, happens inside this listener.
            billingClient.queryProductDetailsAsync(queryProductDetailsParamsBuilder.build(), new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult queryProductDetailsResult) {
                    // Any non-zero response code is passed through under "a4". Either the callback
                    // or nextTask gets control here, never both.
                    if (result.getResponseCode() != 0) {
                        args.clear();
                        args.putInt("a4", result.getResponseCode());
                        if (callback != null) {
                            callback.onResult(args);
                        }
                        else if (nextTask != null) {
                            nextTask.launch(context);
                        }
                    } else {
                        info("InAppBilling", "Adding productDetails into map");
                        List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                        for (ProductDetails productDetails : productDetailsList) {
                            productDetailsCache.put(productDetails.getProductId(), productDetails);
                        }
                        // nextTask is launched before the callback bundle is built. In a combined
                        // query the in-app task has no callback, so it only starts the
                        // subscription query.
                        if (nextTask != null) {
                            dbg("InAppBilling", "Executing pending task");
                            nextTask.launch(context);
                        }

                        if (callback != null) {
                            dbg("InAppBilling", "Calling Callback");
                            args.clear();

                            // Walks the whole cache, not just this response. The callback
                            // therefore lists every product cached so far. For example, in-app A
                            // followed by subscription B gives the subscription task's callback
                            // both A and B.
                            Iterator<ProductDetails> iterator = productDetailsCache.values().iterator();
                            try{
                                JSONObject detailsObj = new JSONObject();

                                while(iterator.hasNext()){
                                    ProductDetails productDetails = iterator.next();

                                    // Products without a one-time offer take their price from the first
                                    // pricing phase of their first subscription offer.
                                    ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
                                    String formattedPrice;
                                    long priceMicros;
                                    String currencyCode;
                                    if(oneTimePurchaseOfferDetails != null) {
                                        formattedPrice = oneTimePurchaseOfferDetails.getFormattedPrice();
                                        priceMicros = oneTimePurchaseOfferDetails.getPriceAmountMicros();
                                        currencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                                    }
                                    else {
                                        // With no one-time offer, the price comes from the first
                                        // pricing phase of the first subscription offer. If the
                                        // offer list is null or a list is empty, the exception
                                        // lands in the outer catch and the whole response becomes
                                        // -1010.
                                        ProductDetails.PricingPhase pricingPhase = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
                                        formattedPrice = pricingPhase.getFormattedPrice();
                                        priceMicros = pricingPhase.getPriceAmountMicros();
                                        currencyCode = pricingPhase.getPriceCurrencyCode();
                                    }

                                    JSONObject infoObj = new JSONObject();

                                    // A failure to put one field is only logged. The partly filled
                                    // object is still added below.
                                    try {
                                        infoObj.put("productId", productDetails.getProductId());
                                        infoObj.put("type", productDetails.getProductType());
                                        infoObj.put("title", productDetails.getTitle());
                                        infoObj.put("description", productDetails.getDescription());
                                        infoObj.put("price", formattedPrice);
                                        infoObj.put("price_amount_micros", priceMicros);
                                        infoObj.put("price_currency_code", currencyCode);
                                    } catch(JSONException e) {
                                        dbg_exception(e);
                                    }
                                    // JSONObject.accumulate stores the first product as a plain
                                    // object and turns the value into an array once a second one
                                    // is added. One cached product gives an object; two or more
                                    // give an array.
                                    detailsObj.accumulate(GET_STR_CONST(33), infoObj);
                                }
                                args.putString(GET_STR_CONST(33), detailsObj.toString());
                                args.putInt("a4", 0);
                            }catch (Exception e){
                                args.clear();
                                args.putInt("a4", -1010);
                                dbg_exception(e);
                            }
                            callback.onResult(args);
                        }
                    }

                }
            });

            return 0;
        }
    }

    /**
     * Parses a JSON object holding an array of product ids and splits the ids into in-app and
     * subscription lists using GMPHelper.isSubscription. It then starts zero, one or two chained
     * QueryProductDetailsTasks, and only the last task in the chain carries the callback.
     */
    public void launchQueryProductDetails(Activity activity, InAppCallback callback, String skuJson) {
        dbg("InAppBilling", "[launchQueryProductDetails]");
        ArrayList<String> inAppSKUs = new ArrayList<>();
        ArrayList<String> subsSKUs = new ArrayList<>();
        try {
            jdump("InAppBilling", skuJson);
            // An empty or null string skips parsing and ends in the "no items" branch.
            if (!TextUtils.isEmpty(skuJson)) {
                // The id array sits under a constant key. Malformed JSON or a missing key is
                // caught and logged, and any ids added before the error are kept.
                JSONArray skus = new JSONObject(skuJson).getJSONArray(GET_STR_CONST(34));
                for (int i = 0; i < skus.length(); i++) {
                    if (GMPHelper.getInstance().isSubscription(skus.getString(i))) {
                        subsSKUs.add(skus.getString(i));
                    }
                    else {
                        inAppSKUs.add(skus.getString(i));
                    }
                }
            }
        } catch (JSONException e) {
            dbg_exception(e);
            err("InAppBilling", "Error: " + e.getMessage());
        }

        // Reported synchronously on the calling thread, so the callback must not be null here.
        if (inAppSKUs.size() == 0 && subsSKUs.size() == 0) {
            err("InAppBilling", "[launchQueryProductDetails] No items to request");
            Bundle bundle = new Bundle();
            bundle.putInt("a4", -1010);
            callback.onResult(bundle);
            return;
        }
        else if (inAppSKUs.size() > 0 && subsSKUs.size() == 0) {
            wrn("InAppBilling", "[launchQueryProductDetails] Only InApps to request");
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("b1", inAppSKUs);
            bundle.putString("b3", "inapp");
            new QueryProductDetailsTask(callback, bundle).launch(activity);
        }
        else if (inAppSKUs.size() == 0 && subsSKUs.size() > 0) {
            dbg("InAppBilling", "[launchQueryProductDetails] Only Subs to request");
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("b1", subsSKUs);
            bundle.putString("b3", "subs");
            new QueryProductDetailsTask(callback, bundle).launch(activity);
        }
        else {
            dbg("InAppBilling", "[launchQueryProductDetails] Both InApps and Subs to request");
            Bundle inappBundle = new Bundle();
            inappBundle.putStringArrayList("b1", inAppSKUs);
            inappBundle.putString("b3", "inapp");

            Bundle subsBundle = new Bundle();
            subsBundle.putString("b3", "subs");
            subsBundle.putStringArrayList("b1", subsSKUs);

            // Built first so it can be chained. It holds the callback, and by the time it reports,
            // the cache also contains the in-app results from the task launched below.
            IABAsyncTask pendingTask = new QueryProductDetailsTask(callback, subsBundle);
            // Runs the in-app query with no callback. When it finishes, successfully or not, it
            // launches the subscription task.
            new QueryProductDetailsTask(null, inappBundle, pendingTask).launch(activity);
        }
    }

    /**
     * Queries owned one-time products only. Subscriptions need launchQueryPurchasesOfType with
     * "subs".
     */
    public void launchQueryPurchases(Activity activity, InAppCallback callback) {
        launchQueryPurchasesOfType(activity, callback, "inapp");
    }

    /**
     * The type is not checked here. A null type makes the task stop without ever calling the
     * callback.
     */
    public void launchQueryPurchasesOfType(Activity activity, InAppCallback callback, String purchaseType) {
        dbg("InAppBilling", "[launchQueryPurchases]");
        Bundle bundle = new Bundle();
        bundle.putString("b3", purchaseType);
        new QueryPurchasesTask(callback, bundle).launch(activity);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Queries owned purchases of one type and reports each purchase through its own callback
     * invocation.
     */
    class QueryPurchasesTask extends IABAsyncTask {
        InAppCallback callback;

        public QueryPurchasesTask(InAppCallback callback, Bundle bundle) {
            super(bundle);
            this.callback = callback;
        }

        @Override
        protected synchronized Integer runTask(Bundle args) {
            // This task keeps no retry counter, so while the client stays not ready it reconnects
            // and reruns with no limit, sleeping 5 seconds each time.
            if (!billingClient.isReady()) {
                GMPUtils instance = getInstance();
                wrn("InAppBilling", "Trying to initialize the GMP Service again, it seems to be disconnected...");
                try {
                    Thread.sleep(5000);
                } catch (Exception e) {
                    dbg_exception(e);
                }
                instance.startServiceWithTask(null, this);
                return 0;
            }

            ll_info(5, 4, "queryPurchases async task");
            dbg("InAppBilling", "Querying purchases owned " + args.getString("b3"));

            String productType = args.getString("b3");
            // A null product type ends the task silently, and the callback is never invoked.
            if (productType == null) {
                err("InAppBilling", "queryPurchases terminated");
                ll_info(5, 4, "queryPurchases terminated");
                return 0;
            } else {
                // The same args bundle is reused for every per-purchase result below. It is
                // cleared only here, before the query.
                args.clear();
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(productType).build();

                billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                        // Any non-zero query response is reported as -1003 rather than as the
                        // billing code.
                        if (result.getResponseCode() != 0) {
                            err("InAppBilling", "getPurchases() failed: " + result.getResponseCode());
                            ll_info(1, 3, "getPurchases() failed: " + result.getResponseCode());

                            args.putInt("a4", -1003);
                            if (callback != null) {
                                callback.onResult(args);
                            }
                        } else {
                            // Each purchase produces its own callback. "b4" counts verified
                            // purchases so far and "b5" is the list size. For example, with three
                            // purchases where the second fails verification, the callbacks carry
                            // (0, b4=1, b5=3), then (-1003), then (0, b4=2, b5=3). An empty list
                            // produces no callback at all.
                            int total = list.size();
                            int count = 0;
                            Iterator<Purchase> it = list.iterator();

                            while (it.hasNext()) {
                                Purchase next = it.next();
                                String originalJson = next.getOriginalJson();
                                String signature = next.getSignature();
                                Purchase verifiedPurchase = null;
                                try {
                                    // A null result or an exception from vp is treated as a
                                    // verification failure.
                                    verifiedPurchase = PurchaseVerifier.vp(originalJson, signature);
                                }catch (Exception e){
                                    dbg_exception(e);
                                }
                                if (verifiedPurchase == null) {
                                    err("InAppBilling", "Purchase signature verification **FAILED**. Not adding item.");
                                    ll_info(1, 3, "Purchase signature verification **FAILED**. Not adding item.");
                                    if (originalJson != null) {
                                        jdump("InAppBilling", originalJson);
                                    }
                                    if (signature != null) {
                                        jdump("InAppBilling", signature);
                                    }
                                    // The bundle is not cleared first, so this failure result
                                    // still carries "a7", "a8", "b4" and "b5" from any earlier
                                    // verified purchase in the same list.
                                    args.putInt("a4", -1003);
                                    if (callback != null) {
                                        callback.onResult(args);
                                    }
                                }
                                else {
                                    // Only the first product id of the purchase is logged.
                                    dbg("InAppBilling", "Sku is owned: " + verifiedPurchase.getProducts().get(0));
                                    ll_info(3, 4, "Sku is owned: " + verifiedPurchase.getProducts().get(0));
                                    args.putInt("a4", 0);
                                    args.putString("a7", originalJson);
                                    args.putString("a8", signature);
                                    count++;
                                    args.putInt("b4", count);
                                    args.putInt("b5", total);
                                    if (callback != null) {
                                        callback.onResult(args);
                                    }
                                }
                            }
                        }
                    }
                });
            }

            return 0;
        }
    }

    /**
     * Starts the Play purchase screen for one cached product. The purchase result arrives later
     * through onPurchasesUpdated, not through this task.
     */
    class LaunchPurchaseTask extends IABAsyncTask {
        InAppCallback callback;
        public LaunchPurchaseTask(InAppCallback callback, Bundle bundle) {
            super(bundle);
            this.callback = callback;
        }

        @Override
        protected synchronized Integer runTask(Bundle args) {
            String sku = args.getString("a1");
            String extra = args.getString("a6");

            if (!billingClient.isReady()) {
                // Uses the same bounded retry scheme as the details query: up to three reconnect
                // attempts, 5 seconds apart.
                int reconectionAttempts = args.getInt(GET_STR_CONST(131), 0);
                if (reconectionAttempts < 3) {
                    GMPUtils instance = GMPUtils.getInstance();
                    wrn("InAppBilling", "Trying to initialize the GMP Service again, it seems to be disconnected...");
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e) {
                        dbg_exception(e);
                    }
                    taskBundle.putInt(GET_STR_CONST(131), reconectionAttempts + 1);
                    instance.startServiceWithTask(null, this);
                    return 0;
                }

                dbg("InAppBilling", "Cannot start request purchase, Service is not connected");
                ll_info(2, 4, "Cannot start request purchase, Service is not connected");
                // Once retries are exhausted, a caller with a callback gets -1010. Otherwise a
                // result bundle is built from InAppBilling's pending item, transaction and user
                // ids and handed to a static method that is looked up by reflection.
                Bundle bundle = new Bundle();
                if (callback != null) {
                    bundle.putInt("a4", -1010);
                    callback.onResult(bundle);
                }
                else {
                    bundle.putInt(GET_STR_CONST(14), 2);
                    // A missing pending id is sent as an empty byte array. getExtraPayload returns
                    // an empty string, so that entry gets an empty byte array rather than null.
                    byte[] bArr = new byte[0];
                    bundle.putByteArray(GET_STR_CONST(19), InAppBilling.pendingItemId != null ? InAppBilling.pendingItemId.getBytes() : bArr);
                    bundle.putByteArray(GET_STR_CONST(29), InAppBilling.pendingItemId != null ? InAppBilling.pendingItemId.getBytes() : bArr);
                    bundle.putByteArray(GET_STR_CONST(36), InAppBilling.pendingTransactionId != null ? InAppBilling.pendingTransactionId.getBytes() : bArr);
                    bundle.putByteArray(GET_STR_CONST(30), InAppBilling.pendingUserId != null ? InAppBilling.pendingUserId.getBytes() : bArr);

                    String extraPayload = getExtraPayload(-1010);
                    bundle.putByteArray(GET_STR_CONST(72), extraPayload != null ? extraPayload.getBytes() : null);
                    bundle.putInt(GET_STR_CONST(71), -1010);
                    bundle.putInt(GET_STR_CONST(16), 1);
                    bundle.putInt(GET_STR_CONST(15), -3);
                    try {
                        // The class and method names come from the constant tables, and the method
                        // is invoked statically with a null receiver. A reflection failure is only
                        // logged.
                        Class.forName(GET_FQCN(152)).getMethod(GET_STR_CONST(166), new Class[]{Bundle.class}).invoke(null, bundle);
                    } catch (Exception e2) {
                        err("InAppBilling", "A: Error invoking reflex method " + e2.getMessage());
                    }
                }
                return 0;
            }

            ll_info(5, 4, "launchPurchaseFlow");
            args.clear();
            // The product must already be cached by an earlier details query. A cache miss falls
            // through to result 4.
            ProductDetails productDetails = productDetailsCache.get(sku);
            if (productDetails != null) {
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder =
                        BillingFlowParams.ProductDetailsParams.newBuilder();

                info("InAppBilling", "Buying  item: " + sku);
                // A subscription purchase needs an offer token on the product parameters. One-time
                // products skip this block.
                if (GMPHelper.getInstance().isSubscription(sku)) {
                    info("InAppBilling", "Its a subscription ");
                    List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = productDetails.getSubscriptionOfferDetails();
                    if (offerDetailsList != null && !offerDetailsList.isEmpty()) {
                        // Takes the first non-empty token across the offers. If every token is
                        // empty, the loop leaves the last, empty one, and the purchase fails with
                        // 4.
                        String offerToken = "";
                        for (ProductDetails.SubscriptionOfferDetails offerDetail : offerDetailsList) {
                            offerToken = offerDetail.getOfferToken();
                            if (!offerToken.isEmpty()) {
                                break;
                            }
                        }
                        if (TextUtils.isEmpty(offerToken)) {
                            err("InAppBilling", "Selected Offer Token is empty");
                            args.putInt("a4", 4);
                            if (callback != null) {
                                callback.onResult(args);
                            }
                            return 0;
                        }
                        productDetailsParamsBuilder.setOfferToken(offerToken);
                    }
                    else {
                        String message = "Subscription is not available for current user";
                        // A null offer list means the cached product has no subscription offers at
                        // all, while an empty list means none is offered. Both cases return 4 and
                        // differ only in the logged message.
                        if (offerDetailsList == null) {
                            message = "Buy subscription but the product is non-subscription products";
                        }
                        err("InAppBilling", message);
                        args.putInt("a4", 4);
                        if (callback != null) {
                            callback.onResult(args);
                        }
                        return 0;
                    }
                }
                args.clear();

                // The account id comes from the constant table. An empty value leaves it unset on
                // the flow.
                String accountID = GET_ACCOUNT_ID(26);
                if (!accountID.isEmpty()) {
                    builder.setObfuscatedAccountId(accountID);
                }
                BillingFlowParams.ProductDetailsParams productDetailsParams = productDetailsParamsBuilder.setProductDetails(productDetails).build();

                List<BillingFlowParams.ProductDetailsParams> items = new ArrayList<>();
                items.add(productDetailsParams);
                BillingFlowParams billingFlowParams = builder.setProductDetailsParamsList(items).build();
                // Launches on the plugin's activity, not on the activity given to launchPurchase.
                BillingResult result = billingClient.launchBillingFlow(InAppBillingPlugin.getActivityContext(), billingFlowParams);
                // A 0 here only means the purchase screen was shown. The callback is stored on the
                // outer instance so that onPurchasesUpdated can report the final outcome to it,
                // and nothing is reported now.
                if (result.getResponseCode() == 0) {
                    GMPUtils.this.callback = callback;
                    return 0;
                }

                err("InAppBilling", "Unable to buy item, Error response: " + result.getResponseCode());
                args.putInt("a4", result.getResponseCode());
            }
            else {
                err("InAppBilling", "item productDetails is empty ");
                args.putInt("a4", 4);
            }
            // Reached for a cache miss (4) or a non-zero launchBillingFlow code, which is passed
            // through.
            if (callback != null) {
                callback.onResult(args);
            }
            return 0;
        }
    }

    /**
     * Returns an empty string for any error code.
     */
    public String getExtraPayload(int errorCode) {
        return "";
    }

    /**
     * Sets the context before launching, so any task that a reconnect relaunches also uses this
     * activity.
     */
    public void launchPurchase(Activity activity, String sku, InAppCallback callback, String extra) {
        dbg("InAppBilling", "[launchPurchaseRequest]");
        Bundle bundle = new Bundle();
        bundle.putString("a1", sku);
        bundle.putString("a6", extra);
        setContext(activity);
        new LaunchPurchaseTask(callback, bundle).launch(activity);
    }

    public boolean isBillingReady() {
        return billingClient.isReady();
    }


    /**
     * Maps a purchase update onto results for the stored callback: a verified PURCHASED purchase
     * gives 0 with "a7" and "a8", a failed verification -1003, PENDING -1013, any other state
     * -1006, response 1 -1005, and any other response its own code. One bundle is reused across
     * the list, and each purchase triggers one callback. An empty list triggers none.
     */
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        Bundle bundle = new Bundle();
        if (!billingClient.isReady()) {
            ll_info(1, 3, "GMPService not ready.");
            bundle.putInt("a4", -1010);
            if (callback != null){
                callback.onResult(bundle);
            }
        }
        else {
            // 0 and 1 are the Play Billing OK and USER_CANCELED response codes.
            if (result.getResponseCode() == 0) {
                if (purchases == null) {
                    ll_info(1, 3, "Purchases list is null.");
                    bundle.putInt("a4", -1010);
                    if (callback != null){
                        callback.onResult(bundle);
                    }
                }
                else {

                    Iterator<Purchase> it = purchases.iterator();
                    while (it.hasNext()) {
                        Purchase purchase = it.next();

                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            String originalJson = purchase.getOriginalJson();
                            String signature = purchase.getSignature();

                            // A null result from vp is treated as a failed verification. Unlike
                            // QueryPurchasesTask, this call is not wrapped in a try block.
                            Purchase verifiedPurchase = PurchaseVerifier.vp(originalJson, signature);
                            if (verifiedPurchase == null) {
                                err("InAppBilling", "Purchase signature verification FAILED");
                                ll_info(1, 3, "Purchase signature verification FAILED");
                                bundle.putInt("a4", -1003);
                                if (callback != null){
                                    callback.onResult(bundle);
                                }
                            } else {
                                if (callback != null){
                                    bundle.putInt("a4", 0);
                                    bundle.putString("a7", originalJson);
                                    bundle.putString("a8", signature);
                                    dbg("InAppBilling", "Purchase signature successfully verified.");
                                    ll_info(5, 4, "Purchase signature successfully verified.");
                                    callback.onResult(bundle);
                                }
                            }
                        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            dbg("InAppBilling", "Purchase state Pending.");
                            ll_info(2, 4, "Purchase canceled.");

                            // A pending purchase gets its own result. Nothing is consumed or
                            // acknowledged here.
                            bundle.putInt("a4", -1013);
                            if (callback != null){
                                callback.onResult(bundle);
                            }
                        } else {
                            err("InAppBilling", "Unknown purchase state: " + purchase.getPurchaseState());
                            ll_info(1, 3, "Unknown purchase state: " + purchase.getPurchaseState());
                            bundle.putInt("a4", -1006);
                            if (callback != null) {
                                callback.onResult(bundle);
                            }
                        }
                    }
                }
            } else if (result.getResponseCode() == 1) {
                dbg("InAppBilling", "Purchase canceled.");
                ll_info(2, 4, "Purchase canceled.");

                bundle.putInt("a4", -1005);
                if (callback != null){
                    callback.onResult(bundle);
                }
            } else {
                err("InAppBilling", "Purchase failed, ResponseCode: " + result.getResponseCode() + ". DebugMessage: " + result.getDebugMessage());
                ll_info(1, 3, "Purchase failed, ResponseCode: " + result.getResponseCode() + ". DebugMessage: " + result.getDebugMessage());

                bundle.putInt("a4", result.getResponseCode());
                if (callback != null){
                    callback.onResult(bundle);
                }
            }
        }
    }

    /**
     * Connects using the stored context. The callback receives "a4" from setup, or an empty bundle
     * if the client is already ready.
     */
    public void startService(InAppCallback callback) {
        dbg("InAppBilling", "[startService]");
        Bundle bundle = new Bundle();
        new StartServiceTask(callback, bundle).launch(context);
    }

    /**
     * Used by the retry paths, always with a null callback. The task is relaunched after the
     * connection attempt whatever its result.
     */
    public void startServiceWithTask(InAppCallback callback, IABAsyncTask task) {
        dbg("InAppBilling", "[startService] with pending task");
        Bundle bundle = new Bundle();
        new StartServiceTask(callback, bundle, task).launch(context);
    }

    /**
     * Connects the billing client if needed and then reports to callback and launches nextTask.
     * Both follow the connection attempt whether it succeeds or fails, so a chained task must
     * check readiness again.
     */
    class StartServiceTask extends IABAsyncTask {
        InAppCallback callback;
        IABAsyncTask nextTask = null;
        public  StartServiceTask(InAppCallback callback, Bundle bundle) {
            super(bundle);
            this.callback = callback;
        }

        public StartServiceTask(InAppCallback callback, Bundle bundle, IABAsyncTask task) {
            super(bundle);
            this.callback = callback;
            this.nextTask = task;
        }

        @Override
        protected synchronized Integer runTask(Bundle args) {
            dbg("InAppBilling", "Starting in-app billing setup.");
            ll_info(5, 4, "Starting in-app billing setup.");
            args.clear();
            // Already connected: the callback gets an empty bundle with no "a4" key, and the
            // chained task runs at once.
            if (billingClient.isReady()) {
                dbg("InAppBilling", "Service already connected");
                ll_info(2, 4, "Service already connected");
                if (callback != null) {
                    callback.onResult(args);
                }
                if (nextTask != null) {
                    nextTask.launch(context);
                }
            } else {
                // Connection is asynchronous. The callback and next task run from the listener,
                // not from runTask.
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                        connected = false;
                        dbg("InAppBilling", "Billing service disconnected.");
                        ll_info(2, 4, "Billing service disconnected.");
                        InAppBilling.serviceState = 2;
                        billingClient.endConnection();
                        initBillingClient();
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult result) {
                        dbg("InAppBilling", "Billing service connected.");
                        ll_info(5, 4, "Billing service connected.");
                        if (result.getResponseCode() != 0) {
                            args.putInt("a4", result.getResponseCode());
                            err("InAppBilling", "Billing Setup Finished with error : " + result.getDebugMessage());
                            ll_info(1, 3, "Billing Setup Finished with error : " + result.getDebugMessage());
                            // -1 is the Play Billing SERVICE_DISCONNECTED code. In that case the
                            // client is rebuilt so the next connection attempt starts from a new
                            // instance.
                            if (result.getResponseCode() == -1) {
                                billingClient.endConnection();
                                initBillingClient();
                            }
                        } else {
                            args.putInt("a4", 0);
                            dbg("InAppBilling", "In-app billing supported");
                            ll_info(3, 4, "In-app billing supported");
                            connected = true;

                            // Subscription support is only logged. It does not change the result
                            // sent to the callback.
                            BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
                            dbg("InAppBilling", "Subscriptions are " + (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? "supported" : "not supported"));
                            ll_info(3, 4, "Subscriptions are " + (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? "supported" : "not supported"));
                        }
                        if (callback != null) {
                            callback.onResult(args);
                        }
                        if (nextTask != null) {
                            nextTask.launch(context);
                        }
                    }
                });
            }
            return 0;
        }

    }

    /**
     * Reads a purchase from its JSON and signature, then consumes it if GMPHelper marks the
     * product consumable or auto-consumable, or acknowledges it if not yet acknowledged. The
     * callback is invoked only when the purchase cannot be parsed; consume and acknowledge
     * outcomes are only logged.
     */
    class ConsumePurchaseTask extends IABAsyncTask {
        InAppCallback callback;

        public ConsumePurchaseTask(InAppCallback callback, Bundle bundle) {
            super(bundle);
            this.callback = callback;
        }

        @Override
        protected synchronized Integer runTask(Bundle args) {
            if (!billingClient.isReady()) {
                // Three reconnect attempts, as in the other tasks. Once they are exhausted the
                // task returns without reporting anything.
                int reconectionAttempts = args.getInt(GET_STR_CONST(131), 0);
                if (reconectionAttempts < 3) {
                    GMPUtils instance = getInstance();
                    wrn("InAppBilling", "ConsumeProducts: Trying to initialize the GMP Service again, it seems to be disconected...");
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e) {
                        dbg_exception(e);
                    }
                    taskBundle.putInt(GET_STR_CONST(131), reconectionAttempts + 1);
                    instance.startServiceWithTask(null, this);
                }
                return 0;
            }

            dbg("InAppBilling", "Consuming async task");
            ll_info(5, 4, "Consuming async task");
            String originalJson = args.getString("a7");
            String signature = args.getString("a8");

            Purchase purchase;
            try {
                // Any exception while building the PurchaseRecord from the stored JSON and
                // signature gives -1010.
                purchase = new PurchaseRecord(originalJson, signature);
            } catch (Exception e) {
                args.clear();
                args.putInt("a4", -1010);
                if (callback != null) {
                    callback.onResult(args);
                }
                return 0;
            }

            // Only the first product id decides whether the purchase is consumed or acknowledged.
            String productId = purchase.getProducts().get(0);
            jdump("InAppBilling", productId);
            // Consuming needs a non-empty purchase token. A consumable product with an empty token
            // falls to the acknowledge branch instead.
            if ((GMPHelper.getInstance().isConsumable(productId) || GMPHelper.getInstance().isAutoConsumable(productId)) && !TextUtils.isEmpty(purchase.getPurchaseToken())) {
                dbg("InAppBilling", "Consuming productId");
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult result, String purchaseToken) {
                        // A retry happens only if the call failed and the client is no longer
                        // ready. A failure while still connected is neither retried nor reported.
                        if (result.getResponseCode() != 0 && !billingClient.isReady()) {
                            int reconectionAttempts = args.getInt(GET_STR_CONST(131), 0);
                            if (reconectionAttempts < 3) {
                                GMPUtils instance = getInstance();
                                wrn("InAppBilling", "ConsumeProducts: Trying to initialize the GMP Service again, it seems to be disconnected...");
                                try {
                                    Thread.sleep(5000);
                                } catch (Exception e) {
                                    dbg_exception(e);
                                }
                                taskBundle.putInt(GET_STR_CONST(131), reconectionAttempts + 1);
                                // ConsumePurchaseTask.this is needed because a bare this would be
                                // the listener. The same task object is relaunched, so the consume
                                // call is made again.
                                instance.startServiceWithTask(null, ConsumePurchaseTask.this);
                        }
                    }
                    else {
                        if (result.getResponseCode() == 0) {
                            info("InAppBilling", "ConsumeProducts: Successfully consumed");
                        }
                    }
                    }
                });
            }
            else if (!purchase.isAcknowledged()) {
                dbg("InAppBilling", "Acknowledging sku");
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // Same retry rule as the consume listener: retry only on a failure with
                        // the client disconnected, and at most three times.
                        if (billingResult.getResponseCode() != 0 && !billingClient.isReady()) {
                            int reconectionAttempts = args.getInt(GET_STR_CONST(131), 0);
                            if (reconectionAttempts < 3) {
                                GMPUtils instance = getInstance();
                                wrn("InAppBilling", "ConsumeProducts: Trying to initialize the GMP Service again, it seems to be disconnected...");
                                try {
                                    Thread.sleep(5000);
                                } catch (Exception e) {
                                    dbg_exception(e);
                                }
                                taskBundle.putInt(GET_STR_CONST(131), reconectionAttempts + 1);
                                instance.startServiceWithTask(null, ConsumePurchaseTask.this);
                            }
                        }
                        else {
                            if (billingResult.getResponseCode() == 0) {
                                info("InAppBilling", "ConsumeProducts: Successfully Acknowledged");
                            }
                        }
                    }
                });
            }
            else {
                info("InAppBilling", "ConsumeProducts: purchase was already Acknowledged before");
            }
            return 0;
        }
    }

    /**
     * A purchase with an empty token is ignored: no task is started and the callback is never
     * invoked. Only the JSON and signature are passed on, and the task rebuilds the purchase from
     * them.
     */
    public void launchConsumeProduct(Activity activity, PurchaseRecord purchase, InAppCallback callback) {
        dbg("InAppBilling", "[launchConsumeProductRequest]");
        jdump("InAppBilling", purchase.getOriginalJson());
        if (!TextUtils.isEmpty(purchase.getPurchaseToken())) {
            Bundle bundle = new Bundle();
            bundle.putString("a7", purchase.getOriginalJson());
            bundle.putString("a8", purchase.getSignature());
            new ConsumePurchaseTask(callback, bundle).launch(activity);
        }
    }
}
