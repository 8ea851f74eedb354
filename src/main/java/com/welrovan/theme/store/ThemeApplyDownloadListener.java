/*
 * Starts a theme download from the apply screen after marking the download as started and not
 * canceled.
 */
package com.welrovan.theme.store;

import android.view.View;

final class ThemeApplyDownloadListener implements View.OnClickListener {
    final ThemeApplyActivity activity;

    ThemeApplyDownloadListener(ThemeApplyActivity themeApplyActivity) {
        this.activity = themeApplyActivity;
    }

    public final void onClick(View view) {
        this.activity.downloadStarted = true;
        this.activity.downloadCanceled = false;
        // Online themes (non-null zipUrl) pass themeName and an empty second argument; others pass
        // an empty name and their packageName.
        String themeName = this.activity.themeData.zipUrl != null ? this.activity.themeData.themeName : "";
        ThemeDownloadActivity.startDownload(this.activity, themeName, this.activity.themeData.zipUrl != null ? "" : this.activity.themeData.packageName);
    }
}
