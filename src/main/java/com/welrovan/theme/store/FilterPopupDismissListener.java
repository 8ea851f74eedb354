/*
 * When the filter popup closes, passes the activity it was built with to
 * NewThemeTabActivity.onFilterPopupDismiss.
 */
package com.welrovan.theme.store;

import android.widget.PopupWindow;

final class FilterPopupDismissListener implements PopupWindow.OnDismissListener {
    final NewThemeTabActivity activity;

    FilterPopupDismissListener(NewThemeTabActivity newThemeTabActivity) {
        this.activity = newThemeTabActivity;
    }

    public final void onDismiss() {
        NewThemeTabActivity.onFilterPopupDismiss(this.activity);
    }
}
