/*
 * Opens a confirmation dialog from the hidden apps page. OK hands over to a
 * SettingsOrPermissionClickListener given 0 and this listener, and cancel only dismisses the
 * dialog. The activity serves as the dialog's context.
 */
package com.torrovex.launcher;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welrovan.oreo.R;

/**
 * The hidden apps page's Settings entry: asks, then opens the settings where the apps are chosen.
 */
public final class HideAppsSettingsClickListener implements View.OnClickListener {
    final HideAppsShowActivity activity;

    HideAppsSettingsClickListener(HideAppsShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new MaterialAlertDialogBuilder(activity, R.style.LibTheme_MD_Dialog)
                .setMessage(R.string.hide_apps_settings_message)
                .setPositiveButton(R.string.ok, new SettingsOrPermissionClickListener(0, this))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
