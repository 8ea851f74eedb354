/*
 * A ProgressBar that defaults to the platform horizontal style and a maximum of 100, so progress
 * can be set directly as a percentage.
 */
package com.welrovan.theme.store.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The horizontal bar (0 to 100) that shows how far a preview image has loaded.
 */
public class MyProgressBar extends ProgressBar {

    /**
     * Both shorter constructors chain to the three-argument one, so setMax(100) always runs.
     */
    public MyProgressBar(Context context) {
        this(context, null);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style is the default style attribute used when the caller gives none.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(100);
    }
}
