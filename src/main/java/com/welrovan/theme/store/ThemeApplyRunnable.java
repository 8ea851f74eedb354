/*
 * Applies the theme at index 1 of MineThemeView's list. While needApplyWallpaper reports pending
 * work, it sets wallpaperLock and re-posts itself every 500 ms. After that it clears the lock,
 * switches the applied theme and calls applyFinished.
 */
package com.welrovan.theme.store;

import android.content.Intent;

import model.ThemeItem;

final class ThemeApplyRunnable implements Runnable {
    final MineThemeView themeView;
    final int themeIndex = 1;

    ThemeApplyRunnable(MineThemeView view) {
        this.themeView = view;
    }

    @Override
    public final void run() {
        ThemeItem themeItem = this.themeView.mThemeDataList.get(this.themeIndex);
        // Wait until the wallpaper is no longer being applied, then retry.
        if (this.themeView.needApplyWallpaper(themeItem.packageName)) {
            this.themeView.wallpaperLock = true;
            this.themeView.postDelayed(this, 500L);
            return;
        }
        this.themeView.wallpaperLock = false;
        try {
            // With no current theme package recorded, nothing is broadcast or re-marked.
            if (this.themeView.mApplyThemePkg != null) {
                if (!this.themeView.mApplyThemePkg.equals(themeItem.packageName)) {
                    Intent intent = new Intent(this.themeView.mContext.getPackageName() + ".ACTION_APPLY_THEME");
                    intent.putExtra("EXTRA_THEME_PKG", themeItem.packageName);
                    intent.putExtra("EXTRA_THEME_NAME", themeItem.themeName);
                    intent.setPackage(this.themeView.mContext.getPackageName());
                    this.themeView.mContext.sendBroadcast(intent);
                }
                // The old theme's index comes from mApplyMap, falling back to 1 when the package
                // is not mapped. For example, with no entry, item 1 is unmarked and then, being
                // themeItem, marked again.
                int appliedIndex = this.themeView.mApplyMap.get(this.themeView.mApplyThemePkg) == null ? 1 : this.themeView.mApplyMap.get(this.themeView.mApplyThemePkg);
                this.themeView.mThemeDataList.get(appliedIndex).isApplied = false;
                this.themeView.mApplyThemePkg = themeItem.packageName;
                themeItem.isApplied = true;
            }
        } catch (Exception unused) {
        }
        // Reached after any exception too, since the catch swallows it; only the retry path
        // returns early.
        this.themeView.applyFinished();
    }
}
