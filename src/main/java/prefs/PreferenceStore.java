/*
 * A singleton that opens the named SharedPreferences file on every call and reads or writes a
 * single key. Writes use apply, so the new value is in memory at once and reaches the disk later.
 * Only the application context is kept, so holding the static instance does not keep an activity
 * alive.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** One store over the app's SharedPreferences; each file name is opened as given, in private mode. */
public class PreferenceStore {
    private static final String KEY_ICON_SHAPE = "internal_icon_shape";
    private static PreferenceStore sInstance;

    private final Context context;

    private PreferenceStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        // The comparison is on application contexts, so calls from different activities of one app
        // reuse the instance, and only a different application context replaces it.
        if (sInstance == null || sInstance.context != context.getApplicationContext()) {
            sInstance = new PreferenceStore(context);
        }
        return sInstance;
    }

    /** The store's default file. */
    public static String getPrefsName(Context context) {
        // The same name the framework gives its default preferences (package name plus
        // _preferences), so this file holds the values
        // PreferenceManager.getDefaultSharedPreferences sees.
        return context.getPackageName() + "_preferences";
    }

    private SharedPreferences prefs(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    public void putBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    /** Throws ClassCastException when the key holds another type. */
    public boolean getBoolean(String file, String key, boolean def) {
        return prefs(file).getBoolean(key, def);
    }

    /** Throws ClassCastException when the key holds another type; the default comes first. */
    public int getInt(int def, String file, String key) {
        return prefs(file).getInt(key, def);
    }

    public void removeKey(String file, String key) {
        prefs(file).edit().remove(key).apply();
    }

    public String getIconShapeId(String file) {
        return prefs(file).getString(KEY_ICON_SHAPE, null);
    }

    public boolean hasIconShape(String file) {
        // Checks presence only; a value of any type stored under the key counts.
        return prefs(file).contains(KEY_ICON_SHAPE);
    }
}
