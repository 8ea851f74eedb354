/*
 * Static helpers over the default SharedPreferences, the same file AllAppsContainerView listens
 * to, so putStringSet on the hidden-apps key can trigger an attached drawer's reload. Writes use
 * apply, which saves to disk in the background.
 */
package com.torrovex.launcher.setting;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Collections;
import java.util.Set;

/**
 * The launcher's settings, kept in the default preferences.
 */
public class LauncherPrefs {
    /** Key of the hidden apps: the flattened components that the drawer leaves out. */
    public static final String PREF_HIDDEN_APPS = "pref_hidden_apps";

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, def);
    }

    public static void putStringSet(Context context, String key, Set<String> values) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(key, values).apply();
    }

    public static Set<String> getStringSet(Context context, String key) {
        // An empty set when the key is absent, so callers need no null check.
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(key, Collections.emptySet());
    }
}
