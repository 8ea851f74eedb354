/*
 * Robolectric tests for the prime purchase page: it is reached from the launcher's overview entry,
 * a purchase that is not completed leaves its status as not purchased, and purchase updates with a
 * made-up or empty signature never turn on AppUtil.isPrimeUser.
 */
package com.torrovex.ad.billing;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.util.AppUtil;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrimeActivityTest {
    /**
     * Purchase data for the prime product with purchaseState 0; the second test pairs it with
     * signatures that may not grant prime.
     */
    private static final String PRIME_JSON = "{\"productId\":\"prime\",\"purchaseState\":0}";

    private static String status(PrimeActivity activity) {
        return ((TextView) activity.findViewById(R.id.prime_status)).getText().toString();
    }

    @Test
    public void primeEntryOpensPrimePageWhoseBuyEndsNotPurchased() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The prime entry is clicked while the launcher is in overview mode.
        launcher.showOverviewMode();
        launcher.findViewById(R.id.prime_entry).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PrimeActivity.class.getName(), started.getComponent().getClassName());

        PrimeActivity prime = Robolectric.buildActivity(PrimeActivity.class, started).setup().get();
        prime.findViewById(R.id.prime_buy).performClick();
        // Idling lets the result of the buy flow reach the main thread before the status and
        // button are read.
        ShadowLooper.idleMainLooper();
        assertEquals(prime.getString(R.string.prime_not_purchased), status(prime));
        assertEquals(View.VISIBLE, prime.findViewById(R.id.prime_buy).getVisibility());
        assertFalse(AppUtil.isPrimeUser(prime));
    }

    @Test
    public void forgedOrUnsignedPurchaseLeavesTheUserFree() throws Exception {
        PrimeActivity prime = Robolectric.buildActivity(PrimeActivity.class).setup().get();
        // Idling finishes the page's startup work before the purchase updates are fed in.
        ShadowLooper.idleMainLooper();
        // A made-up Base64 signature and then an empty one are each sent with the same purchase
        // data; neither may grant prime, and the status must stay not purchased.
        String forged = Base64.encodeToString(new byte[256], Base64.NO_WRAP);
        PrimeActivity.onBillingUpdate(prime, new Purchase(PRIME_JSON, forged));
        assertFalse(AppUtil.isPrimeUser(prime));
        PrimeActivity.onBillingUpdate(prime, new Purchase(PRIME_JSON, ""));
        assertFalse(AppUtil.isPrimeUser(prime));
        assertEquals(prime.getString(R.string.prime_not_purchased), status(prime));
    }
}
