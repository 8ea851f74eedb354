/*
 * Reports whether overlay windows may be shown: always true before Android M, otherwise whatever
 * Settings.canDrawOverlays says for this app.
 */
package permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether this app may draw over other apps (needed by the eye protection panel).
 */
public final class OverlayPermissionChecker {

    public static boolean canDrawOverlays(Context context) {
        // Below API 23 the permission is granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return Settings.canDrawOverlays(context);
    }
}
