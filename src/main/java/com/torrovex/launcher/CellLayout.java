/*
 * Lays out children on a grid whose cell counts come from resources, with the cell size derived
 * from the measured size less padding. onMeasure sets the cell size and makes each child exactly
 * as large as its span of cells. onLayout then places each child at its top-left cell, so layout
 * relies on a prior measure. findNearestVacantArea builds an occupancy grid from the children's
 * layout params. It then scans every block that fits for the free one nearest a pixel point, using
 * the cell size from the last measure.
 */
package com.torrovex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welrovan.oreo.R;

/**
 * A page of the workspace: a grid of equal cells. Each child takes a block of cells given by its
 * LayoutParams.
 */
public class CellLayout extends ViewGroup {
    private final int mCountX;
    private final int mCountY;
    private int mCellWidth;
    private int mCellHeight;
    /** The id items on this page carry as their screenId. */
    public long mScreenId;

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCountX = getResources().getInteger(R.integer.cell_count_x);
        mCountY = getResources().getInteger(R.integer.cell_count_y);
    }

    public void addViewToCellLayout(View child, int cellX, int cellY, int spanX, int spanY) {
        addView(child, new LayoutParams(cellX, cellY, spanX, spanY));
    }

    /**
     * Finds the free block of spanX by spanY cells whose centre is nearest to the pixel
     * (pixelX, pixelY), and writes its top-left cell into result (created when null). Writes
     * {-1, -1} when no block is free.
     */
    public int[] findNearestVacantArea(int pixelX, int pixelY, int spanX, int spanY, int[] result) {
        if (result == null) {
            result = new int[2];
        }
        // The grid is indexed [x][y], and the loop bounds clip spans that run past the right or
        // bottom edge.
        boolean[][] occupied = new boolean[mCountX][mCountY];
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < mCountX; x++) {
                for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < mCountY; y++) {
                    occupied[x][y] = true;
                }
            }
        }
        // The result stays {-1, -1} when no block is free, and also when the span is larger than
        // the grid, since then the loops never run.
        result[0] = result[1] = -1;
        double bestDistance = Double.MAX_VALUE;
        // The row-major scan with a strict < comparison means ties go to the topmost, then
        // leftmost block.
        for (int y = 0; y + spanY <= mCountY; y++) {
            for (int x = 0; x + spanX <= mCountX; x++) {
                if (!isVacant(occupied, x, y, spanX, spanY)) {
                    continue;
                }
                // This is the block centre in pixels; for example, x 1, span 2, cell width 100 and
                // padding 10 give 10 + 2 × 100 = 210.
                float centerX = getPaddingLeft() + (x + spanX / 2f) * mCellWidth;
                float centerY = getPaddingTop() + (y + spanY / 2f) * mCellHeight;
                double distance = Math.hypot(centerX - pixelX, centerY - pixelY);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    result[0] = x;
                    result[1] = y;
                }
            }
        }
        return result;
    }

    private static boolean isVacant(boolean[][] occupied, int cellX, int cellY, int spanX, int spanY) {
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (occupied[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // This is integer division, so leftover pixels stay unused at the right and bottom; for
        // example, 1080 wide with 20 padding on each side and 4 columns gives 260 per cell.
        mCellWidth = (width - getPaddingLeft() - getPaddingRight()) / mCountX;
        mCellHeight = (height - getPaddingTop() - getPaddingBottom()) / mCountY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // EXACTLY specs force the child to its span; for example, a 2 by 1 child gets two cell
            // widths by one cell height.
            child.measure(MeasureSpec.makeMeasureSpec(lp.cellHSpan * mCellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.cellVSpan * mCellHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.cellX * mCellWidth;
            int top = getPaddingTop() + lp.cellY * mCellHeight;
            // The child is placed at its measured size, so it covers exactly its block of cells.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // onMeasure and onLayout cast every child's params to LayoutParams, so only these are
        // accepted.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // A child added without params takes the single top-left cell.
        return new LayoutParams(0, 0, 1, 1);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final int cellX;
        public final int cellY;
        public final int cellHSpan;
        public final int cellVSpan;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            // MATCH_PARENT is only a base value; the real size comes from the cell spans in
            // onMeasure.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }
    }
}
