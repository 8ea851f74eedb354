/*
 * Stores the eye protection switch and intensity in the private file eye_protection_pref and
 * derives the overlay colour from the intensity. Writes use apply, so one caller's change is
 * visible at once to the next read by any other.
 */
package toolbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * Eye protection settings: on/off and the filter intensity, shared by the sidebar tool, the panel
 * helpers and EyeProtectionActivity.
 */
public final class OverlayPrefs {
    private static final String PREFS = "eye_protection_pref";
    private static final String KEY_ON = "eye_protection_on";
    private static final String KEY_INTENSITY = "eye_protection_intensity";
    public static final int DEFAULT_INTENSITY = 40;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isEyeProtectionOn(Context context) {
        return prefs(context).getBoolean(KEY_ON, false);
    }

    public static void setEyeProtectionOn(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_ON, on).apply();
    }

    /** Intensity in percent, 0 to 100. */
    public static int getIntensity(Context context) {
        return prefs(context).getInt(KEY_INTENSITY, DEFAULT_INTENSITY);
    }

    public static void setIntensity(Context context, int percent) {
        prefs(context).edit().putInt(KEY_INTENSITY, percent).apply();
    }

    /** Translucent warm amber; the intensity sets its alpha (up to 200 of 255). */
    public static int getFilterColor(Context context) {
        // Integer arithmetic: the default 40 gives alpha 40 * 200 / 100 = 80, 33 gives 66 and 100
        // gives 200, so at 0 to 100 the tint never becomes opaque.
        return Color.argb(getIntensity(context) * 200 / 100, 255, 160, 40);
    }
}
