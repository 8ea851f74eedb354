/*
 * Resolves sidebarIconColor against the context's theme, following references, and accepts only a
 * plain colour value.
 */
package toolbox;

import android.content.Context;
import android.util.TypedValue;

import com.welrovan.oreo.R;

/**
 * Sidebar icon tint taken from the current theme.
 */
public final class ThemeColorUtil {

    /** The theme's sidebarIconColor, or -1 when the theme sets none. */
    public static int getIconColor(Context context) {
        TypedValue value = new TypedValue();
        // A colour state list reference or any other non-colour type fails the range check, so the
        // result is -1.
        if (context.getTheme().resolveAttribute(R.attr.sidebarIconColor, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return -1;
    }
}
