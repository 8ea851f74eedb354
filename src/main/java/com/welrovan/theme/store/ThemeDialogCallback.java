/*
 * Links a ConfirmDialog to ThemeDownloadActivity: on confirm it runs the activity's
 * onDialogConfirmed first, then dismisses the dialog.
 */
package com.welrovan.theme.store;

import dialog.ConfirmDialog;

final class ThemeDialogCallback implements ConfirmDialog.ConfirmListener {
    final ThemeDownloadActivity activity;
    final ConfirmDialog dialog;

    ThemeDialogCallback(ThemeDownloadActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        activity.onDialogConfirmed();
        dialog.dismiss();
    }
}
