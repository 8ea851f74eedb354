/*
 * Keeps at most one tint view in a system window per helper instance. show reads the filter colour
 * from OverlayPrefs on each call and either recolours the existing view or adds a new full-screen
 * window of windowType(). The view is recorded in panel only when adding succeeds, and hide
 * removes it. Subclasses change only the window type.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import toolbox.OverlayPrefs;

/**
 * The eye protection panel: a full-screen, untouchable window tinted with the filter colour from
 * OverlayPrefs. One per process.
 */
public class NormalPanelHelper {
    /**
     * One per class: a subclass keeps its own instance field and so its own panel.
     */
    private static NormalPanelHelper instance;

    final Context context;
    private View panel;

    NormalPanelHelper(Context context) {
        // The application context, so the process-wide instance keeps no Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized lazy creation; later calls ignore their context argument.
     */
    public static synchronized NormalPanelHelper getInstance(Context context) {
        if (instance == null) instance = new NormalPanelHelper(context);
        return instance;
    }

    @SuppressWarnings("deprecation")
    int windowType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    /** Adds the panel, or repaints it with the current colour when it is already shown. */
    public void show() {
        // Read on every call, so show also applies a changed intensity.
        int color = OverlayPrefs.getFilterColor(context);
        if (panel != null) {
            panel.setBackgroundColor(color);
            return;
        }
        View view = new View(context);
        view.setBackgroundColor(color);
        // Not touchable and not focusable, so taps and keys reach the apps beneath; TRANSLUCENT
        // keeps the colour's alpha, which lets the screen show through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                windowType(),
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        try {
            windowManager().addView(view, params);
            // Assigned only after addView succeeds, so a failed add leaves panel null and the next
            // show tries again.
            panel = view;
        } catch (WindowManager.BadTokenException e) {
            // No overlay permission: the panel stays hidden.
            e.printStackTrace();
        }
    }

    /** Removes the panel; does nothing when it is not shown. */
    public void hide() {
        // panel is cleared after removal so that a later show adds a fresh window.
        if (panel == null) return;
        windowManager().removeView(panel);
        panel = null;
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
