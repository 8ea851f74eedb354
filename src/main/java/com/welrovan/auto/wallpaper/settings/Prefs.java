/*
 * Returns the module's private preferences file, auto_wallpaper, so every caller reads and writes
 * the same file.
 */
package com.welrovan.auto.wallpaper.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The auto-wallpaper module's preferences (check_is_apply_lockscreen, the last applied artwork).
 */
public final class Prefs {
    private Prefs() {
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("auto_wallpaper", Context.MODE_PRIVATE);
    }
}
