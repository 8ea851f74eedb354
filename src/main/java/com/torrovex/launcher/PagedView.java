/*
 * Lays its children side by side, each the size of this view, and shows one by scrolling to that
 * child's left edge. onInterceptTouchEvent claims a gesture once the finger has moved past the
 * touch slop, then onTouchEvent drags the content and, on release, picks the next, previous or
 * same page. snapToPage is the one place that sets the current page, scrolls there and notifies
 * the indicator and the listener.
 */
package com.torrovex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A row of full-size pages (its children), one shown at a time; a horizontal swipe moves to the
 * next or previous page. A page indicator, when set, follows the page count and the current page.
 */
public class PagedView extends ViewGroup {

    public interface PageSwitchListener {
        void onPageSwitch(View newPage, int newPageIndex);
    }

    /**
     * Public and assigned from outside, as Workspace.setup does; while it is null, snaps and added
     * pages reach no indicator.
     */
    public PageIndicator mPageIndicator;
    private PageSwitchListener mPageSwitchListener;
    private int mCurrentPage;
    private final int mTouchSlop;
    /**
     * X of the touch-down; the release compares against it to measure the whole swipe.
     */
    private float mDownX;
    /**
     * X of the last handled move; each move scrolls by the change since then.
     */
    private float mLastX;
    private boolean mIsBeingDragged;

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPageSwitchListener(PageSwitchListener listener) {
        mPageSwitchListener = listener;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * Shows the page (clamped to the pages there are) and tells the indicator and the listener
     * when the page changes.
     */
    public void snapToPage(int whichPage) {
        // Clamps to 0..childCount-1; with no children the upper bound is -1, and max then picks 0.
        // Example: with 3 pages, a request for 5 gives 2 and a request for -1 gives 0.
        whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
        // Taken before the assignment, so a snap back to the same page still scrolls and updates
        // the indicator but does not call the listener.
        boolean changed = whichPage != mCurrentPage;
        mCurrentPage = whichPage;
        // Uses the current width, which may still be 0 before the first layout; onLayout scrolls
        // again to mCurrentPage with the real width.
        scrollTo(whichPage * getWidth(), 0);
        if (mPageIndicator != null) {
            mPageIndicator.setActiveMarker(whichPage);
        }
        if (changed && mPageSwitchListener != null) {
            mPageSwitchListener.onPageSwitch(getChildAt(whichPage), whichPage);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mPageIndicator != null) {
            // Keeps the dot count in step with each page added.
            mPageIndicator.setMarkersCount(getChildCount());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Every page gets exactly this view's size, which the offsets in onLayout and snapToPage
        // depend on.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Page i spans i*width up to (i+1)*width, so page i is in view when scrollX is
            // i*width.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        scrollTo(mCurrentPage * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance from the down point counts; once past the slop the
                // gesture is claimed and mLastX resets, so the first drag step starts here rather
                // than at the down point.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsBeingDragged = true;
                    mLastX = ev.getX();
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left (x falling) scrolls right, toward later pages. Example:
                // mLastX 200 and x 180 scroll by 20.
                scrollBy((int) (mLastX - ev.getX()), 0);
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A swipe over a third of the width moves one page; a shorter one springs back
                float delta = ev.getX() - mDownX;
                int page = mCurrentPage;
                // Example: width 900 and a swipe from 600 to 250 give delta -350, beyond 300, so
                // the page rises by one; snapToPage then clamps it at the last page.
                if (Math.abs(delta) > getWidth() / 3f) {
                    page += delta < 0 ? 1 : -1;
                }
                mIsBeingDragged = false;
                snapToPage(page);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
