/*
 * Opens a confirmation dialog from the hidden apps page. OK hands over to a
 * GestureOrDrawerClickListener given 0 and this listener, and cancel only dismisses the dialog.
 * The activity serves as the dialog's context.
 */
package com.torrovex.launcher;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welrovan.oreo.R;

/**
 * The hidden apps page's gesture entry: asks whether a two-finger swipe up should open the hidden
 * apps.
 */
public final class HideAppsGestureClickListener implements View.OnClickListener {
    final HideAppsShowActivity activity;

    HideAppsGestureClickListener(HideAppsShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new MaterialAlertDialogBuilder(activity, R.style.LibTheme_MD_Dialog)
                .setMessage(R.string.hide_apps_gesture_message)
                .setPositiveButton(R.string.ok, new GestureOrDrawerClickListener(0, this))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
