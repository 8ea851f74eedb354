/*
 * Gives popups in the launcher's drag layer an open flag and a way to close themselves. close
 * clears the flag first, so a second call during the 150 ms fade returns at once. It then removes
 * the view from its parent, either right away or when the fade ends. getTopOpenView walks the drag
 * layer's children from last added to first, so the open popup drawn on top is found first.
 */
package com.torrovex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A view that floats over the launcher in its drag layer (a popup) while it is open.
 */
public abstract class AbstractFloatingView extends LinearLayout {
    /**
     * Only close clears this flag here, and nothing in this class sets it true.
     */
    protected boolean mIsOpen;

    public AbstractFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    /**
     * Closes the view and takes it out of the drag layer, after a fade-out if animate.
     */
    public void close(boolean animate) {
        if (!mIsOpen) {
            return;
        }
        mIsOpen = false;
        if (animate) {
            animate().alpha(0f).setDuration(150).withEndAction(this::removeFromParent);
        } else {
            removeFromParent();
        }
    }

    private void removeFromParent() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** The topmost open floating view of the launcher, or null. */
    public static AbstractFloatingView getTopOpenView(Launcher launcher) {
        ViewGroup dragLayer = launcher.getDragLayer();
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof AbstractFloatingView && ((AbstractFloatingView) child).isOpen()) {
                return (AbstractFloatingView) child;
            }
        }
        return null;
    }
}
