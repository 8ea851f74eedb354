/*
 * Stand-in for com.android.billingclient.api.BillingFlowParams of the Google Play Billing Library
 * (not served): what a purchase flow is for.
 */
package com.android.billingclient.api;

/**
 * Builder collects a SKU and SKU type, and build() copies both into an immutable params object.
 */
public final class BillingFlowParams {
    private final String mSku;
    private final String mSkuType;

    private BillingFlowParams(String sku, String skuType) {
        mSku = sku;
        mSkuType = skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String mSku;
        private String mSkuType;

        private Builder() {
        }

        public Builder setSku(String sku) {
            mSku = sku;
            return this;
        }

        public Builder setType(String type) {
            mSkuType = type;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(mSku, mSkuType);
        }
    }
}
