/*
 * Reloads NewThemeTabActivity's theme list when a download broadcast or a theme-uninstalled
 * broadcast arrives.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class ThemeStatusReceiver extends BroadcastReceiver {
    final NewThemeTabActivity activity;

    ThemeStatusReceiver(NewThemeTabActivity newThemeTabActivity) {
        this.activity = newThemeTabActivity;
    }

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String packageName = this.activity.getPackageName();
        // The download action string is this app's package name plus a suffix; only it and the
        // uninstall action trigger a reload, not the install action.
        if (TextUtils.equals(action, packageName + ".action_theme_download_label") || TextUtils.equals(action, "com.welrovan.themeaction_uninstalled_theme")) {
            NewThemeTabActivity.refreshThemeList(this.activity);
        }
    }
}
