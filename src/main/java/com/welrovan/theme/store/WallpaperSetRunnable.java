/*
 * Sets a wallpaper for ThemeApplyActivity from an image file and records its path. It decodes the
 * file, scales it to the screen size and sets it through WallpaperUtils, with a lock-screen call
 * on API 24 and up. It then saves the path with the screen size and sends a change notice.
 */
package com.welrovan.theme.store;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Build;
import android.view.WindowManager;

import util.WallpaperUtils;

final class WallpaperSetRunnable implements Runnable {
    final ThemeApplyActivity activity;
    /**
     * Image file to decode; saveWallpaperPath records this same string.
     */
    final String path;

    WallpaperSetRunnable(ThemeApplyActivity themeApplyActivity, String path) {
        this.activity = themeApplyActivity;
        this.path = path;
    }

    public final void run() {
        // 从路径解码壁纸，安全处理内存不足或解码异常。
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(this.path);
        } catch (OutOfMemoryError | Exception unused) {
        }
        // A file that cannot be decoded ends the run before anything is set, saved or announced.
        if (bitmap == null) {
            return;
        }
        // 按屏幕尺寸处理位图并设置壁纸，API 24 及以上额外以参数 2 再设置一次。
        this.activity.getResources();
        android.graphics.PointF screenSize = WallpaperUtils.getScreenSize((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE));
        Bitmap scaledBitmap = WallpaperUtils.scaleBitmap(bitmap, screenSize);
        WallpaperUtils.setWallpaper(this.activity, scaledBitmap, screenSize);
        if (Build.VERSION.SDK_INT >= 24) {
            WallpaperUtils.setWallpaper(this.activity, scaledBitmap, screenSize, WallpaperManager.FLAG_LOCK);
        }
        // Saving comes after the wallpaper calls, so a path is recorded only when its file
        // decoded.
        WallpaperUtils.saveWallpaperPath(this.activity, this.path, screenSize);
        WallpaperUtils.notifyWallpaperChanged(this.activity);
    }
}
