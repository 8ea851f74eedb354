/*
 * Measures the real display, crops bitmaps to cover it, and hands them to WallpaperManager for the
 * home or lock screen. One preference entry names the image file of the current wallpaper, and
 * prepareWallpaperChange clears it. notifyWallpaperChanged broadcasts an app-local action.
 * Failures to set the wallpaper are logged, not thrown.
 */
package util;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Sets wallpapers from bitmaps scaled to the screen, and remembers the file of the one set.
 */
public class WallpaperUtils {
    private static final String TAG = "WallpaperUtils";

    /** The real size of the display in pixels (x = width, y = height). */
    public static PointF getScreenSize(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the system bar areas too, so the size covers the whole panel.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return new PointF(metrics.widthPixels, metrics.heightPixels);
    }

    /** The bitmap scaled to cover size and cropped to it around its centre. */
    public static Bitmap scaleBitmap(Bitmap bitmap, PointF size) {
        int width = Math.round(size.x);
        int height = Math.round(size.y);
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        // The larger ratio makes the result cover both sides. A 1000x1000 bitmap for a 1080x1920
        // screen scales by 1.92 to 1920x1920, and the crop then keeps the centre 1080 columns
        // starting at x = 420.
        float scale = Math.max(size.x / bitmap.getWidth(), size.y / bitmap.getHeight());
        // Math.max stops rounding from leaving a side one pixel short, which would push the
        // createBitmap crop out of range.
        int scaledWidth = Math.max(width, Math.round(bitmap.getWidth() * scale));
        int scaledHeight = Math.max(height, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        return Bitmap.createBitmap(scaled, (scaledWidth - width) / 2, (scaledHeight - height) / 2, width, height);
    }

    /** Sets the bitmap as the home screen wallpaper. */
    public static void setWallpaper(Context context, Bitmap bitmap, PointF size) {
        setWallpaper(context, bitmap, size, WallpaperManager.FLAG_SYSTEM);
    }

    /** Sets the bitmap as the wallpaper which names: 1 home screen (FLAG_SYSTEM), 2 lock screen (FLAG_LOCK). */
    public static void setWallpaper(Context context, Bitmap bitmap, PointF size, int which) {
        WallpaperManager manager = WallpaperManager.getInstance(context);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the which flags choose home or lock screen; the null rect keeps the
                // whole bitmap and true allows backup. The older call has no which parameter, so
                // which is ignored there.
                manager.setBitmap(bitmap, null, true, which);
            } else {
                manager.setBitmap(bitmap);
            }
        } catch (IOException e) {
            Log.w(TAG, "wallpaper not set", e);
        }
    }

    /** Remembers the image file the wallpaper was set from. */
    public static void saveWallpaperPath(Context context, String path, PointF size) {
        // size is not stored; only the path is kept, under one key that overwrites any earlier
        // value.
        context.getSharedPreferences("wallpaper_pref", Context.MODE_PRIVATE).edit().putString("wallpaper_path", path).apply();
    }

    /**
     * Called before a wallpaper that does not come from a file is set: the remembered file no
     * longer describes the wallpaper, so it is forgotten.
     */
    public static void prepareWallpaperChange(Context context) {
        context.getSharedPreferences("wallpaper_pref", Context.MODE_PRIVATE).edit().remove("wallpaper_path").apply();
    }

    /** Tells the app's own components that the wallpaper changed. */
    public static void notifyWallpaperChanged(Context context) {
        Intent intent = new Intent(context.getPackageName() + ".ACTION_WALLPAPER_CHANGED");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
