/*
 * Shows a folder as a horizontal row of BubbleTextViews built once from FolderInfo.contents in the
 * constructor, so later changes to the contents appear only in a new FolderIcon. Callers replace
 * the folder's badge through setBadgeInfo, and dispatchDraw draws it over the children after they
 * have drawn.
 */
package com.torrovex.launcher.folder;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torrovex.launcher.BubbleTextView;
import com.torrovex.launcher.FolderInfo;
import com.torrovex.launcher.ShortcutInfo;
import com.torrovex.launcher.badge.BadgeRenderer;
import com.torrovex.launcher.badge.FolderBadgeInfo;

import java.util.ArrayList;

/**
 * A folder on the workspace: the icons of its shortcuts in a row, with the folder's summed
 * notification badge. Its tag is the FolderInfo.
 */
public class FolderIcon extends FrameLayout {
    private final LinearLayout mContent;
    private final BadgeRenderer mBadgeRenderer;
    /**
     * Starts as an empty sum with count 0, so no badge is drawn until one is set.
     */
    private FolderBadgeInfo mBadgeInfo = new FolderBadgeInfo();

    public FolderIcon(Context context, FolderInfo info) {
        super(context);
        setTag(info);
        mBadgeRenderer = new BadgeRenderer(context);
        mContent = new LinearLayout(context);
        addView(mContent);
        for (ShortcutInfo item : info.contents) {
            BubbleTextView icon = new BubbleTextView(context);
            icon.applyFromShortcutInfo(item, false);
            // Zero width with weight 1 gives each shortcut an equal share of the row.
            mContent.addView(icon, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /**
     * The views of the folder's shortcuts, each tagged with its ShortcutInfo.
     */
    public ArrayList<View> getItemViews() {
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < mContent.getChildCount(); i++) {
            views.add(mContent.getChildAt(i));
        }
        return views;
    }

    public void setBadgeInfo(FolderBadgeInfo badgeInfo) {
        mBadgeInfo = badgeInfo;
        // invalidate is needed because the badge is drawn in dispatchDraw, not by a child view.
        invalidate();
    }

    public FolderBadgeInfo getBadgeInfo() {
        return mBadgeInfo;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Called after super so the badge sits on top of the icons, anchored at the view's
        // top-right corner at full scale.
        mBadgeRenderer.draw(canvas, mBadgeInfo, getWidth(), 0, 1f);
    }
}
