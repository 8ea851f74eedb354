/*
 * Shows whether prime is owned and offers a buy button. On create it first shows the stored state,
 * then connects to billing. Once connected it asks for existing in-app purchases, and later
 * purchase updates take the same path. Both answers are reduced to the prime purchase or null and
 * handed to onBillingUpdate on the main thread, which checks it and overwrites the stored flag.
 */
package com.torrovex.ad.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.torrovex.launcher.util.AppUtil;
import com.welrovan.auto.wallpaper.gallery.GalleryTask;
import com.welrovan.oreo.R;

import java.io.IOException;
import java.util.List;

import app.rating.SignatureVerifier;

/**
 * The prime page: buys prime through Play billing and records the purchase once Play reports it
 * purchased with a valid signature.
 */
public class PrimeActivity extends AppCompatActivity implements PurchasesUpdatedListener, BillingClientStateListener {
    /** The prime product. */
    public static final String SKU_PRIME = "prime";
    /** The record of the purchase (AppUtil.isPrimeUser reads it; only onBillingUpdate writes it). */
    public static final String PREFS_BILLING = "billing";
    public static final String KEY_PRIME_PURCHASED = "prime_purchased";

    private BillingClient mBillingClient;
    private TextView mStatusView;
    private Button mBuyButton;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an activity, because startActivity needs
     * that flag outside an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PrimeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prime);
        mStatusView = findViewById(R.id.prime_status);
        mBuyButton = findViewById(R.id.prime_buy);
        // A launch that does not return OK shows the not-purchased state but leaves the stored
        // flag unchanged.
        mBuyButton.setOnClickListener(v -> {
            BillingFlowParams params = BillingFlowParams.newBuilder().setSku(SKU_PRIME).setType(BillingClient.SkuType.INAPP).build();
            if (mBillingClient.launchBillingFlow(this, params).getResponseCode() != BillingClient.BillingResponseCode.OK) {
                showState(false);
            }
        });
        // The stored flag is shown first, so the page has a state before billing answers.
        showState(AppUtil.isPrimeUser(this));
        // The activity itself receives both purchase updates and connection state changes.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(this);
    }

    @Override
    protected void onDestroy() {
        // Ending the connection here stops billing callbacks from reaching a destroyed activity.
        mBillingClient.endConnection();
        super.onDestroy();
    }

    /**
     * Connected: syncs the record with the purchases Play knows of.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // queryPurchases returns the cached purchase list directly, so deliver runs right
            // after setup.
            Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            // If no prime purchase is found, null is delivered and the stored flag is written as
            // false.
            deliver(findPrime(result.getPurchasesList()));
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // No purchase can be made until the page is opened again
        mBuyButton.setEnabled(false);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A non-OK result, including a user cancel, is delivered as null, which also writes false.
        deliver(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? findPrime(purchases) : null);
    }

    /**
     * Returns the first purchase whose sku is the prime one. A null or empty list gives null.
     */
    private static Purchase findPrime(List<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (SKU_PRIME.equals(purchase.getSku())) {
                    return purchase;
                }
            }
        }
        return null;
    }

    /**
     * Hands the billing answer (the prime purchase, or null) to onBillingUpdate on the main thread.
     */
    private void deliver(Purchase purchase) {
        runOnUiThread(new GalleryTask(this, purchase, 4));
    }

    /**
     * Records prime only for a purchase Play reports PURCHASED whose signature verifies; any other
     * answer records and shows the page as not purchased.
     */
    public static void onBillingUpdate(PrimeActivity activity, Purchase purchase) {
        // A pending purchase is not PURCHASED, so it is recorded as false until a later update
        // reports it as purchased.
        boolean prime = purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && isSignatureValid(purchase);
        // apply() writes to disk in the background, but later reads in this process see the new
        // value at once.
        activity.getSharedPreferences(PREFS_BILLING, MODE_PRIVATE).edit().putBoolean(KEY_PRIME_PURCHASED, prime).apply();
        activity.showState(prime);
    }

    private static boolean isSignatureValid(Purchase purchase) {
        try {
            // An IOException during verification counts as an invalid signature.
            return SignatureVerifier.verifySignature(purchase.getOriginalJson(), purchase.getSignature());
        } catch (IOException e) {
            return false;
        }
    }

    private void showState(boolean prime) {
        // A purchased state hides the buy button, so prime cannot be bought again from this page.
        mStatusView.setText(prime ? R.string.prime_purchased : R.string.prime_not_purchased);
        mBuyButton.setVisibility(prime ? View.GONE : View.VISIBLE);
    }
}
