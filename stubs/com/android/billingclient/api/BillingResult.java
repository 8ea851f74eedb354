/*
 * Stand-in for com.android.billingclient.api.BillingResult of the Google Play Billing Library
 * (not served): the response code of a billing call.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int mResponseCode;

    BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
