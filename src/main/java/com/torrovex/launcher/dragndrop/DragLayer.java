/*
 * A plain FrameLayout with only the inflation constructor, so its children stack in the order they
 * are added and later ones draw over earlier ones.
 */
package com.torrovex.launcher.dragndrop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer over the whole launcher: it holds the workspace, the overview panel and the apps
 * drawer, and floating views (popups) are added on top of them.
 */
public class DragLayer extends FrameLayout {

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
