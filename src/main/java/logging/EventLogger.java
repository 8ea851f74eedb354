/*
 * themeDir is computed once, when the class loads, from the external storage root. fileExists
 * treats a null path as missing. onLoadFailed only writes a warning to logcat.
 */
package logging;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Where downloaded themes live, and the log of preview files that could not be shown.
 */
public class EventLogger {
    private static final String TAG = "EventLogger";

    /** Directory of downloaded themes, ending in "/"; a theme's file is themeDir + themeName. */
    public static String themeDir = Environment.getExternalStorageDirectory().getPath() + "/welrovan/theme/";

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Logs a preview file that failed to decode. */
    public static void onLoadFailed(String path) {
        Log.w(TAG, "preview failed to load: " + path);
    }
}
