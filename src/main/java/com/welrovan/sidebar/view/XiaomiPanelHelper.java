/*
 * Adds the same panel as NormalPanelHelper, but as a toast-type window; it has its own singleton
 * and therefore its own panel, separate from the one NormalPanelHelper.getInstance returns.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.view.WindowManager;

/**
 * The eye protection panel for MIUI 8 below API 25, where a toast window needs no overlay
 * permission.
 */
public final class XiaomiPanelHelper extends NormalPanelHelper {
    private static XiaomiPanelHelper instance;

    private XiaomiPanelHelper(Context context) {
        super(context);
    }

    public static synchronized XiaomiPanelHelper getInstance(Context context) {
        if (instance == null) instance = new XiaomiPanelHelper(context);
        return instance;
    }

    @Override
    @SuppressWarnings("deprecation")
    int windowType() {
        // Only the window type is overridden; show and hide are inherited.
        return WindowManager.LayoutParams.TYPE_TOAST;
    }
}
