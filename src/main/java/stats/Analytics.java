/*
 * Forwards one key-value event to MobclickAgent.onEvent with the given context; nothing is
 * buffered or checked here.
 */
package stats;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Analytics helper: records one event with a value (e.g. which sidebar tool was used).
 */
public final class Analytics {

    public static void putEvent(Context context, String key, String value) {
        MobclickAgent.onEvent(context, key, value);
    }
}
