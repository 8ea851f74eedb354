/*
 * Converts dp to pixels, switches the current theme, and drives the system wallpaper.
 * applyWallpaper renders any drawable into a screen-sized bitmap and hands it to WallpaperUtils.
 * update places the wallpaper offsets for a workspace page. applyTheme records the package through
 * ThemeLikes first, then broadcasts an app-local intent carrying the same package.
 */
package util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

import androidx.core.content.res.ResourcesCompat;

import com.welrovan.oreo.R;

import launcher.widget.ThemeLikes;

/**
 * Display helpers: dp to pixels, applying an installed theme, setting a drawable as the wallpaper,
 * and the wallpaper's offset for a workspace page.
 */
public class DisplayUtils {

    public static int dipToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest value for positive input: 10 dp at
        // density 2.625 is 26.25 + 0.5 = 26.75, giving 26 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Makes the theme package the current one and tells the launcher to apply it. */
    public static void applyTheme(Context context, String pkg) {
        ThemeLikes.setThemePackageName(context, pkg);
        Intent intent = new Intent(context.getPackageName() + ".ACTION_APPLY_THEME");
        intent.putExtra("EXTRA_THEME_PKG", pkg);
        // setPackage limits delivery of the broadcast to this app's own receivers.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Sets the drawable as the home screen wallpaper, drawn to the size of the screen (any kind
     * of drawable, not only bitmaps). Slow: call it off the main thread.
     */
    public static void applyWallpaper(Context context, Resources res, int drawableId) {
        PointF size = WallpaperUtils.getScreenSize((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Bitmap bitmap = Bitmap.createBitmap(Math.round(size.x), Math.round(size.y), Bitmap.Config.ARGB_8888);
        Drawable drawable = ResourcesCompat.getDrawable(res, drawableId, null);
        // Setting bounds to the whole bitmap stretches the drawable to the screen size instead of
        // its intrinsic size; ARGB_8888 keeps any transparency it has.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        WallpaperUtils.setWallpaper(context, bitmap, size);
    }

    /**
     * Moves the wallpaper behind the launcher activity (context) to the given page of the
     * workspace: the workspace's pages (R.integer.workspace_page_count) spread evenly over the
     * wallpaper's width.
     */
    public static void update(Context context, Resources res, int page) {
        int pageCount = res.getInteger(R.integer.workspace_page_count);
        // With 5 pages the step is 0.25, so page 2 sits at offset 0.5. A single page, or none,
        // uses step 0 and centres the wallpaper at 0.5.
        float step = pageCount > 1 ? 1f / (pageCount - 1) : 0f;
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        wallpaperManager.setWallpaperOffsetSteps(step, 1f);
        // The cast requires context to be an Activity, and the offsets apply to the window that
        // its decor view belongs to.
        wallpaperManager.setWallpaperOffsets(((Activity) context).getWindow().getDecorView().getWindowToken(),
                pageCount > 1 ? page * step : 0.5f, 0.5f);
    }
}
