/*
 * Wraps an icon drawable and draws it inside a ring whose arc follows the drawable's level out of
 * 100. onBoundsChange sizes the stroke, the ring and the inner icon from the bounds, so the bounds
 * must be set before drawing gives a sensible result; onLevelChange only redraws. Once the level
 * reaches 100, maybePerformFinishedAnimation fades the ring's alpha to 0, after which draw shows
 * only the icon. Alpha and colour filter are passed to the inner icon only.
 */
package com.torrovex.launcher.graphics;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The icon of an app still installing: the icon inside a ring that fills with the install
 * progress. The level (0 to 100) is the progress.
 */
public class PreloadIconDrawable extends Drawable {
    /**
     * In milliseconds, the unit ValueAnimator.setDuration takes.
     */
    private static final long FINISH_DURATION = 300;

    private final Drawable mIcon;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingRect = new RectF();
    /** 1 while the ring shows; falls to 0 when the finished animation runs. */
    private float mRingAlpha = 1f;

    public PreloadIconDrawable(Drawable icon, int trackColor, int progressColor) {
        mIcon = icon;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setColor(trackColor);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(progressColor);
    }

    /**
     * Any level from 100 up counts as complete.
     */
    public boolean hasNotCompleted() {
        return getLevel() < 100;
    }

    /**
     * Once the install is complete, fades the ring out, leaving the plain icon.
     */
    public void maybePerformFinishedAnimation() {
        if (hasNotCompleted()) {
            return;
        }
        // Starts from the current alpha, so a second call during the fade carries on from there
        // instead of jumping back to a full ring.
        ValueAnimator animator = ValueAnimator.ofFloat(mRingAlpha, 0f);
        animator.setDuration(FINISH_DURATION);
        animator.addUpdateListener(a -> {
            mRingAlpha = (float) a.getAnimatedValue();
            invalidateSelf();
        });
        animator.start();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Example: 120 px bounds give a 10 px stroke; the ring is inset by 5 so the stroke stays
        // inside the bounds, and the icon is inset by 15, leaving a 90 px icon clear of the ring.
        float stroke = bounds.width() / 12f;
        mTrackPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeWidth(stroke);
        mRingRect.set(bounds);
        mRingRect.inset(stroke / 2, stroke / 2);
        // The icon sits inside the ring
        int inset = Math.round(stroke * 1.5f);
        mIcon.setBounds(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        // Returning true tells Drawable that the appearance changed.
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        mIcon.draw(canvas);
        if (mRingAlpha <= 0f) {
            return;
        }
        // Both paints share the fading alpha; for example, 0.5 gives 127.
        mTrackPaint.setAlpha((int) (mRingAlpha * 255));
        mProgressPaint.setAlpha((int) (mRingAlpha * 255));
        canvas.drawOval(mRingRect, mTrackPaint);
        // Starts at -90 degrees, the 12 o'clock position, and sweeps clockwise: level 25 draws a
        // quarter arc of 90 degrees.
        canvas.drawArc(mRingRect, -90, 360f * getLevel() / 100, false, mProgressPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mIcon.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mIcon.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mIcon.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mIcon.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the ring is anti-aliased and fades over whatever lies behind it.
        return PixelFormat.TRANSLUCENT;
    }
}
