/*
 * Reads the system display metrics once, in the static initialiser when the class first loads;
 * nothing here refreshes them after rotation or a display change.
 */
package metrics;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen width and density the theme grids size their cells from.
 */
public class GridMetrics {
    /** Screen width in pixels. */
    public static int screenWidth;
    public static float density;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        density = metrics.density;
    }
}
