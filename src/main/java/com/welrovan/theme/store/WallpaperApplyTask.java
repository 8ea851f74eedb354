/*
 * Sets a wallpaper for MineThemeView off the main thread. doInBackground decodes the file, scales
 * it to the screen and sets it through WallpaperUtils, with an extra lock-screen call on API 24
 * and up. onPostExecute then calls applyFinished on the main thread.
 */
package com.welrovan.theme.store;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Build;
import android.view.WindowManager;

import util.WallpaperUtils;

/**
 * Decodes the image at paths[0] off the main thread, sets it as the wallpaper, and then calls
 * applyFinished.
 */
final class WallpaperApplyTask extends AsyncTask<String, Integer, Void> {
    final MineThemeView themeView;

    WallpaperApplyTask(MineThemeView view) {
        this.themeView = view;
    }

    @Override
    protected final Void doInBackground(String[] paths) {
        Bitmap bitmap = null;
        String path = paths[0];
        try {
            // A failed decode, including OutOfMemoryError, leaves bitmap null, so no wallpaper is
            // set, but applyFinished still runs afterwards.
            bitmap = BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError | Exception unused) {
        }
        if (bitmap != null) {
            this.themeView.mContext.getResources();
            // The screen size is computed once and used both for scaling and for every
            // setWallpaper call.
            android.graphics.PointF screenSize = WallpaperUtils.getScreenSize((WindowManager) this.themeView.mContext.getSystemService(Context.WINDOW_SERVICE));
            Bitmap scaledBitmap = WallpaperUtils.scaleBitmap(bitmap, screenSize);
            WallpaperUtils.setWallpaper(this.themeView.mContext, scaledBitmap, screenSize);
            // WallpaperManager.FLAG_LOCK exists from API 24, so the lock-screen call is skipped on
            // older devices.
            if (Build.VERSION.SDK_INT >= 24) {
                WallpaperUtils.setWallpaper(this.themeView.mContext, scaledBitmap, screenSize, WallpaperManager.FLAG_LOCK);
            }
            WallpaperUtils.notifyWallpaperChanged(this.themeView.mContext);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        this.themeView.applyFinished();
        super.onPostExecute(result);
    }
}
