// Stand-in for Google Play Billing (billing 8.0 shapes, only the members the project calls): a billing
// service is not rebuilt here. It answers as a store where nothing is paid: details only for the
// products a test offers, no owned purchases, and a purchase flow that ends cancelled. Only a test's
// own call (the *ForTest methods) gives another answer. Answers come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {
    private static final List<ProductDetails> offered = new ArrayList<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static BillingResult nextFlowResult;
    private static List<Purchase> nextFlowPurchases;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test only: the products the store has details for. */
    public static synchronized void offerProductsForTest(ProductDetails... products) {
        offered.clear();
        offered.addAll(Arrays.asList(products));
    }

    /** Test only: the purchases the store says the user owns. */
    public static synchronized void ownPurchasesForTest(Purchase... purchases) {
        owned.clear();
        owned.addAll(Arrays.asList(purchases));
    }

    /** Test only: how the next purchase flow ends, instead of cancelled. */
    public static synchronized void answerNextPurchaseForTest(BillingResult result, List<Purchase> purchases) {
        nextFlowResult = result;
        nextFlowPurchases = purchases;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        // The feature is ignored: while connected, every feature reads OK, whereas the library
        // answers per feature.
        return result(connectedCode());
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                for (ProductDetails details : offered) {
                    if (details.getProductId().equals(product.getProductId())
                            && details.getProductType().equals(product.getProductType())) {
                        found.add(details);
                    }
                }
            }
        }
        int code = connectedCode();
        main.post(() -> detailsListener.onProductDetailsResponse(result(code), new QueryProductDetailsResult(found)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> list;
        synchronized (BillingClient.class) {
            // Every owned purchase is returned whatever product type the params ask for, whereas
            // the library lists only that type.
            list = new ArrayList<>(owned);
        }
        int code = connectedCode();
        main.post(() -> purchasesListener.onQueryPurchasesResponse(result(code), list));
    }

    /** Opens the purchase sheet; the user's answer reaches the listener a moment later. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        BillingResult answer;
        List<Purchase> purchases;
        synchronized (BillingClient.class) {
            answer = nextFlowResult != null ? nextFlowResult : result(BillingResponseCode.USER_CANCELED);
            purchases = nextFlowPurchases;
            nextFlowResult = null;
            nextFlowPurchases = null;
        }
        // The answer always comes 1000 ms later on the main looper.
        main.postDelayed(() -> listener.onPurchasesUpdated(answer, purchases), 1000);
        return result(BillingResponseCode.OK);
    }

    /** Nothing is owned through this store, so there is nothing to consume. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        // Even a purchase set by ownPurchasesForTest gets ITEM_NOT_OWNED, whereas the library
        // consumes an owned token.
        int code = ready ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED;
        main.post(() -> consumeListener.onConsumeResponse(result(code), params.getPurchaseToken()));
    }

    /** Nothing is owned through this store, so there is nothing to acknowledge. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        int code = ready ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED;
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(result(code)));
    }

    private int connectedCode() {
        return ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * The params are ignored and build works without this call, whereas the library's build
         * throws IllegalArgumentException unless pending one-time purchases are enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            // A null listener is accepted here, whereas the library's build throws
            // IllegalArgumentException for it.
            return new BillingClient(listener);
        }
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }
}
