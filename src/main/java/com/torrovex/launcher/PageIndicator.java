/*
 * Draws one dot per page in a centred row, with the current page's dot in the active paint, and
 * can fade itself out after page changes. The owning pager calls setMarkersCount as pages are
 * added and setActiveMarker on every snap. Both setActiveMarker and setShouldAutoHide go through
 * show, which restores full alpha and restarts the hide timer.
 */
package com.torrovex.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welrovan.oreo.R;

/**
 * A dot per page, the current page's dot highlighted. With auto-hide on, it fades out a moment
 * after the page settles, and shows again on the next page change.
 */
public class PageIndicator extends View {
    /**
     * Milliseconds at full alpha after the last show before the fade begins.
     */
    private static final long AUTO_HIDE_DELAY = 1000;
    private static final long FADE_DURATION = 200;

    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotRadius;
    private int mMarkersCount;
    private int mActiveMarker;
    private boolean mShouldAutoHide;
    /**
     * Posted by show; it starts a 200 ms fade to alpha 0, after which the view keeps its place and
     * still draws, only invisibly, until show brings it back.
     */
    private final Runnable mHideRunnable = () -> animate().alpha(0f).setDuration(FADE_DURATION);

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivePaint.setColor(getResources().getColor(R.color.page_indicator_active));
        mInactivePaint.setColor(getResources().getColor(R.color.page_indicator_inactive));
        mDotRadius = Utilities.pxFromDp(3, getResources().getDisplayMetrics());
        // The dots are light; a shadow keeps them visible on a light wallpaper
        int shadow = getResources().getColor(R.color.workspace_text_shadow);
        mActivePaint.setShadowLayer(mDotRadius / 2, 0, 0, shadow);
        mInactivePaint.setShadowLayer(mDotRadius / 2, 0, 0, shadow);
    }

    public void setMarkersCount(int count) {
        mMarkersCount = count;
        invalidate();
    }

    public void setActiveMarker(int page) {
        mActiveMarker = page;
        invalidate();
        show();
    }

    public void setShouldAutoHide(boolean shouldAutoHide) {
        mShouldAutoHide = shouldAutoHide;
        show();
    }

    /**
     * Shows the indicator; with auto-hide on, schedules the fade-out.
     */
    private void show() {
        // Dropping the pending hide and any running fade first means quick page changes keep the
        // indicator visible; only the last call's timer survives.
        removeCallbacks(mHideRunnable);
        animate().cancel();
        setAlpha(1f);
        if (mShouldAutoHide) {
            postDelayed(mHideRunnable, AUTO_HIDE_DELAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dot centres are four radii apart, which leaves a gap of two radii between dots. Example:
        // 3 dots, radius 6 px, width 300 give gap 24 and first x = (300 - 48) / 2 = 126, so the
        // centres are 126, 150 and 174.
        float gap = mDotRadius * 4;
        float x = (getWidth() - gap * (mMarkersCount - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < mMarkersCount; i++) {
            // An mActiveMarker outside 0..count-1 highlights no dot; a count of 0 draws nothing.
            canvas.drawCircle(x + i * gap, y, mDotRadius, i == mActiveMarker ? mActivePaint : mInactivePaint);
        }
    }
}
