/*
 * Holds build switches read across the launcher and a dp-to-pixel conversion.
 */
package com.torrovex.launcher;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Build flags and small helpers of the launcher.
 */
public final class Utilities {
    /**
     * The Pie-style launcher (options popup on a long-press). This is the Oreo build, so false.
     * Not final, so that a test can run the other branch.
     */
    public static boolean IS_P_LAUNCHER = false;
    /** This build's welcome guide offers the theme list. Not final, for the same reason. */
    public static boolean IS_RR_LAUNCHER = true;

    public static int pxFromDp(float dp, DisplayMetrics metrics) {
        // Rounds to the nearest pixel. Example: 3 dp at density 2.625 gives 7.875, which rounds to
        // 8.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }
}
