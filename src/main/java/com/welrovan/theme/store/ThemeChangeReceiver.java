/*
 * Refreshes both tab views of ThemeTabActivity when a theme is installed or uninstalled, by
 * calling update on the first and then the second tab view.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class ThemeChangeReceiver extends BroadcastReceiver {
    final ThemeTabActivity activity;

    ThemeChangeReceiver(ThemeTabActivity tabActivity) {
        this.activity = tabActivity;
    }

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored; these two action strings are the same ones
        // WallpaperCategoryReceiver listens for.
        if (TextUtils.equals(action, "com.welrovan.themeaction_uninstalled_theme") || TextUtils.equals(action, "com.welrovan.themeaction_installed_theme")) {
            ThemeTabActivity themeTabActivity = this.activity;
            themeTabActivity.getClass();
            this.activity.firstTabView.update();
            this.activity.secondTabView.update();
            this.activity.getClass();
        }
    }
}
