/*
 * Shows one launcher item as a label with its icon above, drawn at a fixed app icon size. The
 * apply methods fill the icon, text and tag from a shortcut or a drawer app. applyPromiseState
 * reads that tag back, so the tag must be set before it runs, as applyFromShortcutInfo does.
 * applyBadgeState looks up the item's badge through the launcher's popup data provider. onDraw
 * paints the badge on the icon's corner at the current scale, which an animator raises from 0 to 1
 * when a badge first appears.
 */
package com.torrovex.launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torrovex.launcher.badge.BadgeInfo;
import com.torrovex.launcher.badge.BadgeRenderer;
import com.torrovex.launcher.graphics.PreloadIconDrawable;
import com.welrovan.oreo.R;

/**
 * An app icon with its label below, a progress ring while the app installs and a notification
 * count badge. Its tag is the item it shows.
 */
public class BubbleTextView extends TextView {
    private final int mIconSize;
    private final BadgeRenderer mBadgeRenderer;
    BadgeInfo mBadgeInfo;
    /**
     * The badge's drawing scale stays 1 except while the grow-in animator runs, and the animator
     * ends at 1.
     */
    private float mBadgeScale = 1f;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIconSize = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        mBadgeRenderer = new BadgeRenderer(context);
    }

    public void applyFromShortcutInfo(ShortcutInfo info, boolean promiseStateChanged) {
        setIcon(new BitmapDrawable(getResources(), info.iconBitmap));
        setText(info.title);
        setTag(info);
        // A shortcut still installing, or one whose promise state just changed, gets the progress
        // ring; any other shortcut keeps its plain bitmap icon.
        if (promiseStateChanged || info.hasStatusFlag(ShortcutInfo.FLAG_PROMISE)) {
            applyPromiseState(promiseStateChanged);
        }
    }

    /**
     * Shows an app of the drawer; a new install gets the "new" mark in its label.
     */
    public void applyFromApplicationInfo(AppInfo info, boolean isNewInstall) {
        setIcon(info.icon);
        setText(isNewInstall ? getResources().getString(R.string.all_apps_new_install, info.title) : info.title);
        setTag(info);
    }

    /**
     * Shows the install progress of the shortcut in a preload ring: its progress while it is a
     * promise, complete otherwise. When the promise state changed, a complete ring fades out.
     */
    public void applyPromiseState(boolean promiseStateChanged) {
        if (!(getTag() instanceof ShortcutInfo)) {
            return;
        }
        ShortcutInfo info = (ShortcutInfo) getTag();
        // A shortcut that is no longer a promise gets level 100; for example, installProgress 40
        // under FLAG_PROMISE gives level 40.
        int progress = info.hasStatusFlag(ShortcutInfo.FLAG_PROMISE) ? info.installProgress : 100;
        Drawable icon = Workspace.getTextViewIcon(this);
        // An icon that is already a PreloadIconDrawable is reused, so repeated progress updates
        // don't wrap one ring inside another.
        PreloadIconDrawable preload = icon instanceof PreloadIconDrawable ? (PreloadIconDrawable) icon
                : new PreloadIconDrawable(icon, getResources().getColor(R.color.preload_track), getResources().getColor(R.color.preload_progress));
        preload.setLevel(progress);
        setIcon(preload);
        if (promiseStateChanged) {
            preload.maybePerformFinishedAnimation();
        }
    }

    /**
     * Shows the notification badge of the item's package, if it has one, growing it in when
     * animate is true.
     */
    public void applyBadgeState(ItemInfo info, boolean animate) {
        BadgeInfo old = mBadgeInfo;
        // The view must live in a Launcher context, or this cast throws.
        mBadgeInfo = ((Launcher) getContext()).getPopupDataProvider().getBadgeInfoForItem(info);
        // Only a badge going from absent to present animates; a count change on an existing badge
        // just redraws at the current scale.
        if (animate && (old == null || !old.hasBadge()) && mBadgeInfo != null && mBadgeInfo.hasBadge()) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(a -> {
                mBadgeScale = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        }
        invalidate();
    }

    private void setIcon(Drawable icon) {
        // The bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws the drawable at its own bounds.
        icon.setBounds(0, 0, mIconSize, mIconSize);
        setCompoundDrawables(null, icon, null, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The badge sits on the icon's top-right corner
        float iconRight = getScrollX() + (getWidth() + mIconSize) / 2f;
        mBadgeRenderer.draw(canvas, mBadgeInfo, iconRight, getScrollY() + getPaddingTop(), mBadgeScale);
    }
}
