/*
 * Stand-in for com.android.billingclient.api.BillingClient of the Google Play Billing Library
 * (com.android.billingclient:billing 2.x, not served). No store is reached: the connection always
 * succeeds, every purchase query answers with no purchases, and every purchase flow answers
 * ITEM_UNAVAILABLE with no purchase. It never reports a purchase. Only the members the app calls.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int ITEM_UNAVAILABLE = 4;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * The context is ignored, while the real builder keeps it to bind the Play billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Answers OK on the main thread. */
    public void startConnection(BillingClientStateListener listener) {
        mMainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    /** Answers OK with no purchases. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), new ArrayList<>());
    }

    /** Starts the flow (OK) and reports, on the main thread, that nothing was purchased. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        mMainHandler.post(() -> mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void endConnection() {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * A no-op that build() never checks, while the real 2.x builder throws unless it was
         * called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (mListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(mListener);
        }
    }
}
