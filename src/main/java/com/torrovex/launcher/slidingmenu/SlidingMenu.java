package com.torrovex.launcher.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The content with a menu (R.id.menu_frame) that slides in from the start edge. Listeners added
 * with addDrawerListener learn when the menu opens and closes.
 */
public class SlidingMenu extends DrawerLayout {

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets the menu be swiped in, or keeps it closed.
     */
    public void setSlidingEnabled(boolean enabled) {
        setDrawerLockMode(enabled ? LOCK_MODE_UNLOCKED : LOCK_MODE_LOCKED_CLOSED);
    }
}
