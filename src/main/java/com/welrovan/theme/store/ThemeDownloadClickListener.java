package com.welrovan.theme.store;

import android.view.View;

final class ThemeDownloadClickListener implements View.OnClickListener {
    final ThemeDownloadActivity activity;

    ThemeDownloadClickListener(ThemeDownloadActivity themeDownloadActivity) {
        this.activity = themeDownloadActivity;
    }

    public final void onClick(View view) {
        this.activity.downloadStarted = true;
        this.activity.downloadCanceled = false;
        // An online theme passes its name first and an empty second argument; otherwise its
        // package goes second and the first is empty.
        String themeName = this.activity.themeData.isOnline ? this.activity.themeData.themeName : "";
        ThemeDownloadActivity.startDownload(this.activity, themeName, this.activity.themeData.isOnline ? "" : this.activity.themeData.packageName);
    }
}
