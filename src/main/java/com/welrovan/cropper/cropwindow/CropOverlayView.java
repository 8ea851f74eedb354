/*
 * Keeps one crop rectangle in static fields, so every instance and every caller sees the same
 * bounds; setWindow replaces all four values together and prioritizesEdges decides from the
 * rectangle's size whether the edges or the centre win.
 */
package com.welrovan.cropper.cropwindow;

import android.content.Context;
import android.view.View;

/** The crop window drawn over an image; its current bounds are shared with the handle detector. */
public class CropOverlayView extends View {
    /** Below this width or height the centre wins over the edges. */
    public static final float EDGE_PRIORITY_MIN_SIZE = 100f;

    /**
     * Static, so the last setWindow call from any instance wins; the bounds are stored as given,
     * with no check that left is below right or top below bottom.
     */
    public static float windowLeft;
    public static float windowTop;
    public static float windowRight;
    public static float windowBottom;

    public CropOverlayView(Context context) {
        super(context);
    }

    /** Updates the crop window's bounds. */
    public static void setWindow(float left, float top, float right, float bottom) {
        windowLeft = left;
        windowTop = top;
        windowRight = right;
        windowBottom = bottom;
    }

    /** True when the window is large enough on both sides that its edges take priority over moving it. */
    public static boolean prioritizesEdges() {
        // Inclusive on both sides: a 150 by 80 window gives false because 80 < 100, while 100 by
        // 100 gives true; a window whose right lies left of its left has negative width and gives
        // false.
        return windowRight - windowLeft >= EDGE_PRIORITY_MIN_SIZE && windowBottom - windowTop >= EDGE_PRIORITY_MIN_SIZE;
    }
}
