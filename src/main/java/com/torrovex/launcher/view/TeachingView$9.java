package com.torrovex.launcher.view;

import android.view.View;

import com.torrovex.launcher.Launcher;

/**
 * Drawer step, after the swipe-up hint: opens the apps drawer and schedules its closing.
 */
public final class TeachingView$9 implements Runnable {
    final TeachingView this$0;

    TeachingView$9(TeachingView view) {
        this$0 = view;
    }

    @Override
    public void run() {
        if (Launcher.isShowTeachingView) {
            this$0.teaching_gesture_slide_way_top.setVisibility(View.GONE);
            this$0.mLauncher.showAppsView(true);
            // The drawer stays open for 2000 ms
            this$0.postDelayed(this$0.mOpenSearchPageRunnable4, 2000);
        }
    }
}
