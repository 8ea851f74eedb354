/*
 * Keeps MineTabActivity's two theme views in step with theme broadcasts. Install and uninstall
 * actions refresh both views while the activity's installStateChanged flag is raised. The
 * download-and-apply action saves the new package through ThemeLikes, records it on the activity,
 * then marks it applied on each view that exists and refreshes that view.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import launcher.widget.ThemeLikes;

final class MineTabThemeReceiver extends BroadcastReceiver {
    final MineTabActivity tabActivity;

    MineTabThemeReceiver(MineTabActivity tabActivity) {
        super();
        this.tabActivity = tabActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.equals(action, "com.welrovan.themeaction_uninstalled_theme") && !TextUtils.equals(action, "com.welrovan.themeaction_installed_theme")) {
            if (TextUtils.equals(action, "action_download_and_apply_theme")) {
                String packageName = intent.getStringExtra("extra_theme_package_name");
                // A broadcast without the package extra changes nothing.
                if (packageName != null) {
                    ThemeLikes.setThemePackageName(tabActivity, packageName);
                    tabActivity.appliedPackageName = packageName;
                    if (tabActivity.primaryView != null) {
                        tabActivity.primaryView.setApply(tabActivity.appliedPackageName);
                        tabActivity.primaryView.update();
                    }

                    if (tabActivity.secondaryView != null) {
                        tabActivity.secondaryView.setApply(tabActivity.appliedPackageName);
                        tabActivity.secondaryView.update();
                    }
                }
            }
        } else {
            // The flag is true only while the two update calls run and is lowered right after
            // them; unlike the apply branch, this branch does not check either view for null.
            tabActivity.installStateChanged = true;
            tabActivity.primaryView.update();
            tabActivity.secondaryView.update();
            tabActivity.installStateChanged = false;
        }
    }
}
