package util;

import android.content.Context;
import android.content.Intent;

import launcher.widget.ThemeLikes;

/**
 * Display helpers: dp to pixels, and applying an installed theme.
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
}
