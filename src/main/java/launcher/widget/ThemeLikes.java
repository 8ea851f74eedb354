/*
 * Keeps like state in the private preferences file theme_likes: one count and one liked flag per
 * theme key, each stored under the key plus a suffix, and the package of the theme in use. Writes
 * use apply, so later reads see them at once while the disk write finishes in the background.
 * setLikeNumAdd and setLikeNumMin only report to the theme server with a fire-and-forget GET on a
 * new thread, and they leave the stored count and flag untouched.
 */
package launcher.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import model.ThemeItem;
import util.AppUtils;

/**
 * Likes of the store's themes, kept per theme key (the name of an online theme, the package of
 * an installed one), the current theme package, and the like reports sent to the theme server.
 */
public class ThemeLikes {
    private static final String TAG = "ThemeLikes";
    private static final String PREF_FILE = "theme_likes";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /** Percent-encodes what a URL may not hold (spaces, non-ASCII) and keeps its structure. */
    public static String encodeUrl(String url) {
        // Characters in the second argument stay as they are, '%' among them, so an already
        // encoded %20 is not encoded again; a b.png becomes a%20b.png.
        return Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
    }

    /** The stored like count of the theme, or base if none is stored. */
    public static int getThemeLikeNum(Context context, int base, String key) {
        // Example: with base 120 and nothing stored for key Ocean, the result is 120; after
        // setThemeLikeNum(context, 121, Ocean) it is 121.
        return prefs(context).getInt(key + "_like_num", base);
    }

    public static void setThemeLikeNum(Context context, int num, String key) {
        prefs(context).edit().putInt(key + "_like_num", num).apply();
    }

    public static boolean getThemeIsLike(Context context, String key) {
        return prefs(context).getBoolean(key + "_is_like", false);
    }

    public static void setThemeIsLike(Context context, String key, boolean liked) {
        prefs(context).edit().putBoolean(key + "_is_like", liked).apply();
    }

    /** Records the package of the theme now in use. */
    public static void setThemePackageName(Context context, String packageName) {
        prefs(context).edit().putString("theme_package_name", packageName).apply();
    }

    /** The package of the theme now in use, or null before one is chosen. */
    public static String getThemePackageName(Context context) {
        return prefs(context).getString("theme_package_name", null);
    }

    /** Tells the theme server that the theme got one like more. */
    public static void setLikeNumAdd(ThemeItem item) {
        report(item, "add");
    }

    /** Tells the theme server that the theme lost one like. */
    public static void setLikeNumMin(ThemeItem item) {
        report(item, "min");
    }

    private static void report(ThemeItem item, String op) {
        // themeId enters the query as a number, and op is either add or min.
        final String url = "http://" + AppUtils.serverHost + "/theme/like?theme_id=" + item.themeId + "&op=" + op;
        // A new thread per report keeps the network call off the caller's thread; a failure is
        // only logged, and nothing retries it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // getResponseCode is what sends the request and waits for the status; the two
                    // 10 s timeouts bound connecting and reading separately.
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    if (code != HttpURLConnection.HTTP_OK) {
                        Log.w(TAG, "like report answered " + code);
                    }
                } catch (IOException e) {
                    Log.w(TAG, "like report failed", e);
                }
            }
        }).start();
    }
}
