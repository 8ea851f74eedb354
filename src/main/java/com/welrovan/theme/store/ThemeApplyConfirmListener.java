/*
 * When the user confirms, applies the activity's pendingTheme and then dismisses the confirm
 * dialog.
 */
package com.welrovan.theme.store;

import dialog.ConfirmDialog;

final class ThemeApplyConfirmListener implements ConfirmDialog.ConfirmListener {
    final ThemeApplyActivity activity;
    final ConfirmDialog dialog;

    ThemeApplyConfirmListener(ThemeApplyActivity themeApplyActivity, ConfirmDialog confirmDialog) {
        this.activity = themeApplyActivity;
        this.dialog = confirmDialog;
    }

    @Override
    public final void onConfirm() {
        // applyTheme receives whatever pendingTheme holds at the moment of confirmation.
        this.activity.applyTheme(this.activity.pendingTheme);
        this.dialog.dismiss();
    }
}
