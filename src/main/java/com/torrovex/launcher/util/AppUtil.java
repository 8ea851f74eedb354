package com.torrovex.launcher.util;

import android.content.Context;

import com.torrovex.ad.billing.PrimeActivity;

public class AppUtil {

    /**
     * True only when the prime page recorded a verified purchase of prime.
     */
    public static boolean isPrimeUser(Context context) {
        return context.getSharedPreferences(PrimeActivity.PREFS_BILLING, Context.MODE_PRIVATE)
                .getBoolean(PrimeActivity.KEY_PRIME_PURCHASED, false);
    }
}
