// Stand-in for Google Play Billing (billing 8.0 shapes, only the members the project calls): a billing
// service is not rebuilt here. See BillingClient for how it answers.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    private final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }


    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * Builds with no type set; Play Billing's build throws then.
         */
        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }
    }
}
