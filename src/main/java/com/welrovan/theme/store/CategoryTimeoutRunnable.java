/*
 * Ends the category activity's loading state and, if its wallpaper list exists but is still empty,
 * shows a "Time out" toast.
 */
package com.welrovan.theme.store;

import util.ToastUtils;

final class CategoryTimeoutRunnable implements Runnable {
    final WallpaperEachCategoryActivity activity;

    CategoryTimeoutRunnable(WallpaperEachCategoryActivity wallpaperEachCategoryActivity) {
        this.activity = wallpaperEachCategoryActivity;
    }

    public final void run() {
        WallpaperEachCategoryActivity.stopLoading(this.activity);
        // A null list shows no toast; only an existing list with nothing in it does.
        if (WallpaperEachCategoryActivity.getWallpapers(this.activity) != null && WallpaperEachCategoryActivity.getWallpapers(this.activity).size() <= 0) {
            ToastUtils.makeToast(this.activity, 0, "Time out, please check later").show();
        }
    }
}
