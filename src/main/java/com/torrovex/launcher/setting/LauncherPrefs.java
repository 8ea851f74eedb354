package com.torrovex.launcher.setting;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The launcher's settings, kept in the default preferences.
 */
public class LauncherPrefs {

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, def);
    }
}
