/*
 * Placeholder widget view filled by one centred text view, which reads either an installing
 * message with the percentage or a tap-to-set-up message, chosen from the item's installProgress.
 * Callers change installProgress and then call applyState to refresh the text.
 */
package com.torrovex.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.welrovan.oreo.R;

/**
 * Stands for a widget whose app is still installing: shows the install progress, and asks to be
 * set up once the install is complete.
 */
public class PendingAppWidgetHostView extends AppWidgetHostView {
    private final LauncherAppWidgetInfo mInfo;
    private final TextView mStateView;

    public PendingAppWidgetHostView(Context context, LauncherAppWidgetInfo info) {
        super(context);
        mInfo = info;
        // The tag lets workspace scans hand this LauncherAppWidgetInfo to item operators together
        // with this view.
        setTag(info);
        mStateView = new TextView(context);
        mStateView.setGravity(Gravity.CENTER);
        mStateView.setBackgroundResource(R.color.pending_widget_background);
        addView(mStateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applyState();
    }

    /**
     * Redraws from the item's install progress.
     */
    public void applyState() {
        // Any value under 100 counts as installing and is formatted into the string; 100 or more
        // shows the set-up text.
        if (mInfo.installProgress < 100) {
            mStateView.setText(getResources().getString(R.string.widget_installing, mInfo.installProgress));
        } else {
            mStateView.setText(R.string.widget_tap_to_setup);
        }
    }
}
