package com.torrovex.launcher.setting.data;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Appearance settings of the launcher, kept in the default preferences.
 */
public class SettingData {
    public static final String PREF_DRAWER_BG_COLOR_STYLE = "pref_drawer_bg_color_style";
    /** The dark drawer background. */
    public static final String DRAWER_BG_DARK = "Dark";

    /** The apps drawer's background style, e.g. "Dark". */
    public static void setDrawerBgColorStyle(Context context, String style) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_DRAWER_BG_COLOR_STYLE, style).apply();
    }

    /** The stored style, or null while none is chosen. */
    public static String getDrawerBgColorStyle(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_DRAWER_BG_COLOR_STYLE, null);
    }
}
