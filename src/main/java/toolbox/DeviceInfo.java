/*
 * Reads the MIUI version property through reflection to tell MIUI apart and to get its major
 * version, and checks the SYSTEM_ALERT_WINDOW app op for this app. isMiui is computed once, when
 * the class loads.
 */
package toolbox;

import android.app.AppOpsManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * MIUI detection and the MIUI popup-window permission.
 */
public final class DeviceInfo {
    private static final String MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /** True on MIUI, whose builds set ro.miui.ui.version.name. */
    public static boolean isMiui = !TextUtils.isEmpty(getSystemProperty(MIUI_VERSION_NAME));

    /** The MIUI major version ("V8" gives 8), or -1 when not MIUI. */
    public static int getMiuiVersion() {
        String name = getSystemProperty(MIUI_VERSION_NAME);
        // V8 and V12 parse to 8 and 12; an empty name, a name without the V, or one like V8.5
        // gives -1.
        if (name.startsWith("V")) {
            try {
                return Integer.parseInt(name.substring(1));
            } catch (NumberFormatException ignored) {
            }
        }
        return -1;
    }

    /** MIUI keeps the popup-window permission as the SYSTEM_ALERT_WINDOW app op. */
    public static boolean hasPopupPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts; MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all give false.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                context.getApplicationInfo().uid, context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** android.os.SystemProperties is hidden from the SDK, so it is reached by reflection. */
    private static String getSystemProperty(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            return "";
        }
    }
}
