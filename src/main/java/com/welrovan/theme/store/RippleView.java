/*
 * A RelativeLayout that draws a circle of the theme ripple colour over its children after every
 * click. onTouchEvent records where the finger went down, and performClick starts a ValueAnimator
 * from that point. The animator grows the radius over 200 ms to the distance of the farthest
 * corner, so the circle covers the whole view. dispatchDraw paints the circle while the radius is
 * above zero. The end of an animation clears the circle, and the listener is told only when that
 * ripple was not cancelled by a newer click.
 */
package com.welrovan.theme.store;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.welrovan.oreo.R;

/**
 * A container that answers a click with a circle growing from the touch point, and tells its
 * listener once the circle has filled it.
 */
public class RippleView extends RelativeLayout {

    public interface OnRippleCompleteListener {
        void onRippleComplete();
    }

    private static final long RIPPLE_DURATION = 200L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener rippleCompleteListener;
    private ValueAnimator animator;
    /**
     * -1 means no touch point has been recorded since the last ripple.
     */
    private float touchX = -1f;
    private float touchY = -1f;
    private float centerX;
    private float centerY;
    private float radius;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Made clickable so that touches reach onTouchEvent and end in performClick.
        setClickable(true);
        paint.setColor(context.getResources().getColor(R.color.theme_ripple));
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.rippleCompleteListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // The click listener runs before the ripple starts.
        boolean handled = super.performClick();
        startRipple();
        return handled;
    }

    private void startRipple() {
        // A new click cuts the running ripple short. Its cancel flag stops it from calling the
        // listener, and its end callback still clears the radius before the new animator starts.
        if (animator != null) {
            animator.cancel();
        }
        // A click without a touch (keyboard, accessibility) ripples from the centre.
        centerX = touchX >= 0f ? touchX : getWidth() / 2f;
        centerY = touchY >= 0f ? touchY : getHeight() / 2f;
        // Reset so that a later click without a touch ripples from the centre again.
        touchX = -1f;
        touchY = -1f;
        // The distance to the farthest corner: in a 100×50 view touched at (20,10) it is hypot(80,
        // 40), about 89.4.
        float maxRadius = (float) Math.hypot(Math.max(centerX, getWidth() - centerX), Math.max(centerY, getHeight() - centerY));
        animator = ValueAnimator.ofFloat(0f, maxRadius);
        animator.setDuration(RIPPLE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // One flag per animator, since each ripple gets its own listener.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                radius = 0f;
                invalidate();
                if (!canceled && rippleCompleteListener != null) {
                    rippleCompleteListener.onRippleComplete();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (radius > 0f) {
            // Drawn after super.dispatchDraw, so the circle lies over the children.
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
