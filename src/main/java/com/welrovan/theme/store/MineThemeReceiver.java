/*
 * Updates a MineThemeView from two broadcasts. An uninstall request passes the position, package
 * and name from its extras to MineThemeView.removeTheme. This app's ACTION_APPLY_THEME replaces
 * the adapter item at the given position with the serialized ThemeItem. The two actions are tested
 * one after the other rather than as alternatives.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import model.ThemeItem;

final class MineThemeReceiver extends BroadcastReceiver {
    final MineThemeView view;

    MineThemeReceiver(MineThemeView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int position;
        if (TextUtils.equals(action, "uninstall_theme")) {
            // Without the extra the position defaults to 0, so the first item is the one targeted.
            position = intent.getIntExtra("uninstall_position", 0);
            String packageName = intent.getStringExtra("uninstall_pkg");
            String themeName = intent.getStringExtra("uninstall_name");
            MineThemeView.removeTheme(view, packageName, position, themeName);
        }

        // The action string is built from this app's package name on every call.
        if (TextUtils.equals(action, this.view.mContext.getPackageName() + ".ACTION_APPLY_THEME")) {
            ThemeItem theme = (ThemeItem)intent.getSerializableExtra("theme_data");
            position = intent.getIntExtra("position", 0);
            // With no adapter yet, the apply broadcast is ignored, including the applied-package
            // mark.
            if (this.view.mMineThemeAdapter != null) {
                this.view.mMineThemeAdapter.replaceItem(position, theme);
                // marks the applied theme by its package, also for the broadcasts without theme_data
                this.view.setApply(intent.getStringExtra("EXTRA_THEME_PKG"));
            }
        }

    }
}
