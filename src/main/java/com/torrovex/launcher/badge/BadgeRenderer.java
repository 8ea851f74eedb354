/*
 * Sizes everything from the badge_radius dimension and fills with badge_color; draw does nothing
 * for a null badge or a zero count, so callers need no check of their own.
 */
package com.torrovex.launcher.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.welrovan.oreo.R;

/**
 * Draws a count badge: a filled circle with the count in it.
 */
public class BadgeRenderer {
    private final float mRadius;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BadgeRenderer(Context context) {
        mRadius = context.getResources().getDimension(R.dimen.badge_radius);
        mCirclePaint.setColor(context.getResources().getColor(R.color.badge_color));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Text size is 1.2 times the radius: a 10 px radius gives 12 px text inside a circle 20 px
        // across.
        mTextPaint.setTextSize(mRadius * 1.2f);
    }

    /**
     * Draws the badge of the given count centred at the top-right corner (right, top), scaled by
     * scale (0 to 1, for the appearing animation). Counts above 99 show as 99.
     */
    public void draw(Canvas canvas, BadgeInfo badgeInfo, float right, float top, float scale) {
        if (badgeInfo == null || !badgeInfo.hasBadge()) {
            return;
        }
        // The circle's edge touches right and top: with right 100, top 0 and radius 10, the centre
        // is (90, 10).
        float cx = right - mRadius;
        float cy = top + mRadius;
        canvas.save();
        // Scaling about the centre keeps the badge in place while it grows; save and restore undo
        // the scale for later drawing.
        canvas.scale(scale, scale, cx, cy);
        canvas.drawCircle(cx, cy, mRadius, mCirclePaint);
        String text = String.valueOf(Math.min(badgeInfo.getNotificationCount(), 99));
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centres the glyphs on cy.
        canvas.drawText(text, cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        canvas.restore();
    }
}
