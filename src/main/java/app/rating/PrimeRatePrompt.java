/*
 * Decides when a non-prime user sees a rating dialog or the prime purchase page, and records
 * whether they rated. maybeShowRatePrompt shows RatingDialog on every fifth eligible call and
 * attaches RateClickListener and LaterClickListener. The rate listener stamps lastRateClickTime.
 * onRateDialogClosed then treats more than ten seconds away as a rating: it sets
 * show_prime_rate_flag to false and creates a marker file that stops future prompts. All state is
 * in static fields, so every caller in the process shares it, and the click counter is backed by
 * the launcher_extra_pre_name preferences.
 */
package app.rating;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.torrovex.ad.billing.PrimeActivity;
import com.torrovex.launcher.util.AppUtil;
import com.torrovex.launcher.util.FileUtil;

import java.io.File;
import java.io.IOException;

import dialog.RatingDialog;
import stats.Analytics;
import prefs.PreferenceStore;

public final class PrimeRatePrompt {
    /**
     * In-memory copy of the persisted show_prime_rate_click count. Zero means it has not been
     * loaded yet or the dialog has never been shown.
     */
    private static int clickCount;
    /**
     * Wall-clock time of the last rate tap, set by RateClickListener; -1 means no tap is pending.
     */
    public static long lastRateClickTime = -1;
    /**
     * Lower-case country code cached by detectCountry. An empty or null value makes the next call
     * detect it again.
     */
    private static String countryCode = "";

    public static void onRateDialogClosed(Context context) {
        boolean rated;
        // Counts as rated only if the user stayed away for more than 10 seconds
        if (lastRateClickTime != -1 && System.currentTimeMillis() - lastRateClickTime > 10000) {
            // Logs whole seconds away; for example, a tap at 1,000 ms and a close at 26,500 ms
            // logs 25.
            Analytics.putEvent(context, "new_rating_free_prime_click_rate_sec_p", android.support.v4.media.StringBuilderHelper.builderOf("").append((System.currentTimeMillis() - lastRateClickTime) / 1000).toString());
            rated = true;
        } else {
            rated = false;
        }
        String str = "show_prime_rate_flag";
        // A stored value of another type raises ClassCastException, so the key is removed and
        // rewritten as false.
        if (rated) {
            try {
                PreferenceStore.getInstance(context).putBoolean("launcher_extra_pre_name", str, false);
            } catch (ClassCastException e) {
                PreferenceStore store = PreferenceStore.getInstance(context);
                store.removeKey("launcher_extra_pre_name", str);
                store.putBoolean("launcher_extra_pre_name", str, false);
            }
            // The marker file stops maybeShowRatePrompt from prompting even if the preference is
            // lost. A failed create is only printed.
            File file = new File(FileUtil.getBasePath() + "/.rate_prime/");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Reset on every close, so a later close without a fresh rate tap does not count.
        lastRateClickTime = -1;
    }

    public static void detectCountry(Context context) {
        if (TextUtils.isEmpty(countryCode)) {
            String str = null;
            try {
                // Tries the network country first. An exception or empty result falls through to
                // the first configured locale.
                str = ((TelephonyManager) context.getSystemService("phone")).getNetworkCountryIso().toLowerCase();
            } catch (Exception unused) {
            }
            if (TextUtils.isEmpty(str)) {
                LocaleListCompat locales = ConfigurationCompat.getLocales(context.getResources().getConfiguration());
                if (!locales.isEmpty()) {
                    str = locales.get(0).getCountry();
                    if (!TextUtils.isEmpty(str)) {
                        str = str.toLowerCase();
                    }
                }
            }
            // Stored even when it is still empty or null, so detection repeats on the next call.
            countryCode = str;
        }
    }

    /**
     * Returns true at most once per 12 hours for each key and records the current time whenever it
     * does. Prime users always get false, and their timestamp is left unchanged.
     */
    public static boolean isIntervalElapsed(Context context, String str) {
        if (AppUtil.isPrimeUser(context)) {
            return false;
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads -1, so the first call for a key returns true.
        long j = defaultSharedPreferences.getLong(str, -1);
        long currentTimeMillis = System.currentTimeMillis();
        // 12 hours
        if (currentTimeMillis - j <= 43200000) {
            return false;
        }
        // commit writes synchronously, so the new time is stored before true is returned.
        defaultSharedPreferences.edit().putLong(str, currentTimeMillis).commit();
        return true;
    }

    /**
     * Opens the prime purchase screen for non-prime users and reports whether it was started.
     */
    public static boolean showPrimePage(Activity activity) {
        if (AppUtil.isPrimeUser(activity)) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        PrimeActivity.start(activity);
        return true;
    }

    /**
     * Returns true only when it shows the rating dialog. Prime users, a false show_prime_rate_flag
     * or an existing marker file stop it before the counter is touched.
     */
    public static boolean maybeShowRatePrompt(Activity activity) {
        boolean markerExists;
        if (AppUtil.isPrimeUser(activity)) {
            return false;
        }
        String str = "show_prime_rate_flag";
        try {
            if (!PreferenceStore.getInstance(activity).getBoolean("launcher_extra_pre_name", str, true)) {
                return false;
            }
        } catch (ClassCastException e) {
            PreferenceStore store = PreferenceStore.getInstance(activity);
            store.removeKey("launcher_extra_pre_name", str);
            store.putBoolean("launcher_extra_pre_name", str, false);
        }
        try {
            String str2 = FileUtil.getBasePath() + "/.rate_prime/";
            if (new File(str2).exists()) {
                try {
                    PreferenceStore.getInstance(activity).putBoolean("launcher_extra_pre_name", str, false);
                } catch (ClassCastException e2) {
                    PreferenceStore store2 = PreferenceStore.getInstance(activity);
                    store2.removeKey("launcher_extra_pre_name", str);
                    store2.putBoolean("launcher_extra_pre_name", str, false);
                }
                markerExists = true;
            } else {
                markerExists = false;
            }
        } catch (Exception unused) {
            markerExists = false;
        }
        if (markerExists) {
            return false;
        }
        // The count is loaded from storage only while the in-memory value is zero. If the stored
        // value has the wrong type, it is removed and the count stays 0.
        if (clickCount == 0) {
            try {
                clickCount = PreferenceStore.getInstance(activity).getInt(0, "launcher_extra_pre_name", "show_prime_rate_click");
            } catch (ClassCastException unused2) {
                PreferenceStore.getInstance(activity).removeKey("launcher_extra_pre_name", "show_prime_rate_click");
            }
        }
        // Example: counts 1 to 4 only increment and persist, reaching 5. The call at 5 shows the
        // dialog and moves the count to 6. The call at 0 is the first showing.
        int i = clickCount;
        // The dialog is shown on every fifth call
        if (i % 5 != 0) {
            clickCount++;
            // Persists the count directly to the private SharedPreferences file. A type clash is
            // removed and rewritten in a single edit.
            SharedPreferences sharedPreferences = activity.getSharedPreferences("launcher_extra_pre_name", Context.MODE_PRIVATE);
            try {
                sharedPreferences.edit().putInt("show_prime_rate_click", clickCount).commit();
            } catch (ClassCastException unused3) {
                sharedPreferences.edit().remove("show_prime_rate_click").putInt("show_prime_rate_click", clickCount).commit();
            }
            return false;
        }
        // firstTime selects the analytics key that both listeners log under.
        boolean firstTime = i == 0;
        clickCount = i + 1;
        RatingDialog ratingDialog = new RatingDialog(activity);
        ratingDialog.show();
        ratingDialog.setRateListener(new RateClickListener(activity, firstTime));
        ratingDialog.setLaterListener(new LaterClickListener(activity, firstTime));
        try {
            SharedPreferences sharedPreferences2 = activity.getSharedPreferences("launcher_extra_pre_name", Context.MODE_PRIVATE);
            try {
                sharedPreferences2.edit().putInt("show_prime_rate_click", clickCount).commit();
            } catch (ClassCastException unused4) {
                sharedPreferences2.edit().remove("show_prime_rate_click").putInt("show_prime_rate_click", clickCount).commit();
            }
            return true;
        } catch (ClassCastException e5) {
            throw new RuntimeException(e5);
        }
    }
}
