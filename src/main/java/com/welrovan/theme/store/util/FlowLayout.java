/*
 * Lays out chips left to right and wraps to a new row when the next chip would pass the right
 * padding edge, with `spacing` between chips and between rows. setTags rebuilds the chips with
 * "All" first. Each chip's click records selectedTag and isReset and moves the selection to that
 * chip. startPick clears the recorded pick and selects the chip that matches the current tag.
 * onMeasure and onLayout apply the same wrapping rule, so the measured height matches the rows
 * that are laid out.
 */
package com.welrovan.theme.store.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrovan.oreo.R;

/**
 * One tag picker of the theme filter: tag chips laid out left to right in wrapping rows. The
 * first chip ("All") drops this picker's tag; any other chip picks its tag. One chip is selected
 * at a time.
 */
public class FlowLayout extends ViewGroup {
    /** The tag picked since the pick started, or null. */
    public String selectedTag;
    /** True when "All" was picked since the pick started. */
    public boolean isReset;

    /**
     * 6 dp in pixels, for example 18 px at density 3. Chips use twice this as horizontal padding.
     */
    private final int spacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
    }

    /** Shows the "All" chip and then one chip per tag. */
    public void setTags(String[] tags) {
        // Old chips and their listeners are dropped. No chip is selected until startPick or a
        // click.
        removeAllViews();
        addChip(getContext().getString(R.string.theme_filter_all), true);
        for (String tag : tags) {
            addChip(tag, false);
        }
    }

    private void addChip(final String text, final boolean reset) {
        TextView chip = new TextView(getContext());
        chip.setText(text);
        chip.setTextColor(getResources().getColor(R.color.theme_text));
        chip.setBackgroundResource(R.drawable.theme_filter_chip_bg);
        chip.setPadding(spacing * 2, spacing, spacing * 2, spacing);
        chip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isReset = reset;
                // After "All", selectedTag is null and isReset is true. That lets a caller tell
                // "All picked" apart from "nothing picked", where both fields stay at their
                // startPick values of null and false.
                selectedTag = reset ? null : text;
                select(v);
            }
        });
        addView(chip);
    }

    /** Starts a new pick (nothing picked yet), showing current (or "All" when null) as selected. */
    public void startPick(String current) {
        selectedTag = null;
        isReset = false;
        // Defaults to the "All" chip, or to null when there are no chips, in which case nothing
        // gets selected.
        View shown = getChildCount() > 0 ? getChildAt(0) : null;
        // Starting at 1 means the "All" chip is never matched as a tag. When labels repeat, the
        // last match wins.
        for (int i = 1; i < getChildCount(); i++) {
            // A null current never matches, so the "All" chip stays selected.
            if (((TextView) getChildAt(i)).getText().toString().equals(current)) {
                shown = getChildAt(i);
            }
        }
        select(shown);
    }

    private void select(View chip) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i) == chip);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, and every chip goes on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // x > 0 keeps a chip wider than the row on its own row instead of starting with an
            // empty row.
            if (bounded && x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += w + spacing;
            // Trailing spacing is left out. For example, chips of 100 and 80 px with 18 px spacing
            // give widest = 100 after the first chip and 198 after the second.
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // resolveSize caps the content size to an AT_MOST limit and uses the spec's size for
        // EXACTLY.
        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            // The same wrapping test as in onMeasure, shifted by the left padding. The rows
            // therefore agree when the final width equals the measured width.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
