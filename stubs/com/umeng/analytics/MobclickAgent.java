package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Umeng analytics' {@code com.umeng.analytics.MobclickAgent} (the Umeng SDK is not
 * served). It keeps every event in an in-process list, "id" or "id=label", and logs it.
 */
public class MobclickAgent {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
        Log.d("MobclickAgent", eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        events.add(eventId + "=" + label);
        Log.d("MobclickAgent", eventId + "=" + label);
    }
}
