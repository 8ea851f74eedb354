package util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.welrovan.oreo.R;

import launcher.widget.ThemeLikes;

/**
 * Display helpers: dp to pixels, applying an installed theme, and the wallpaper's offset for a
 * workspace page.
 */
public class DisplayUtils {

    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Makes the theme package the current one and tells the launcher to apply it. */
    public static void applyTheme(Context context, String pkg) {
        ThemeLikes.setThemePackageName(context, pkg);
        Intent intent = new Intent(context.getPackageName() + ".ACTION_APPLY_THEME");
        intent.putExtra("EXTRA_THEME_PKG", pkg);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Moves the wallpaper behind the launcher activity (context) to the given page of the
     * workspace: the workspace's pages (R.integer.workspace_page_count) spread evenly over the
     * wallpaper's width.
     */
    public static void update(Context context, Resources res, int page) {
        int pageCount = res.getInteger(R.integer.workspace_page_count);
        float step = pageCount > 1 ? 1f / (pageCount - 1) : 0f;
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        wallpaperManager.setWallpaperOffsetSteps(step, 1f);
        wallpaperManager.setWallpaperOffsets(((Activity) context).getWindow().getDecorView().getWindowToken(),
                pageCount > 1 ? page * step : 0.5f, 0.5f);
    }
}
