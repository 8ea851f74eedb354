/*
 * Refreshes the category activity's wallpaper list when a theme is installed or uninstalled, by
 * calling refreshList on the activity it was built with; other broadcast actions are ignored.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class WallpaperCategoryReceiver extends BroadcastReceiver {
    final WallpaperEachCategoryActivity activity;

    WallpaperCategoryReceiver(WallpaperEachCategoryActivity categoryActivity) {
        this.activity = categoryActivity;
    }

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Both actions lead to the same refreshList call, so installs and uninstalls are handled
        // identically.
        if (TextUtils.equals(action, "com.welrovan.themeaction_uninstalled_theme") || TextUtils.equals(action, "com.welrovan.themeaction_installed_theme")) {
            WallpaperEachCategoryActivity wallpaperEachCategoryActivity = this.activity;
            wallpaperEachCategoryActivity.getClass();
            this.activity.refreshList();
            this.activity.getClass();
        }
    }
}
