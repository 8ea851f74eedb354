package com.google.android.gms.internal.ads;

import android.util.Log;

/** Stand-in for the Google Mobile Ads SDK's internal error logger. */
public final class zzcgg {
    public static void zzg(String msg, Throwable t) {
        Log.e("Ads", msg, t);
    }
}
