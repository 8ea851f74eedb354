package com.umeng.commonsdk.debug;

import java.net.URLEncoder;

/** Stand-in for the Umeng SDK's debug helper: builds a diagnostic link for a message (no network). */
public class UMLogUtils {
    private static final String BASE = "umeng://debug?msg=";

    public static String makeUrl(String s) {
        try {
            return BASE + URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return BASE;
        }
    }
}
