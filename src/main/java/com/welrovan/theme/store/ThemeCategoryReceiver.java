/*
 * On theme install or uninstall broadcasts, asks ThemeEachCategoryActivity to reload its list
 * through refreshThemes; every other action is ignored.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class ThemeCategoryReceiver extends BroadcastReceiver {
    final ThemeEachCategoryActivity activity;

    ThemeCategoryReceiver(ThemeEachCategoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.getDataString();
        String action = intent.getAction();
        // These are the same two action strings MineTabThemeReceiver treats as install changes.
        if (TextUtils.equals(action, "com.welrovan.themeaction_uninstalled_theme") || TextUtils.equals(action, "com.welrovan.themeaction_installed_theme")) {
            this.activity.refreshThemes();
        }

    }
}
