package com.torrovex.launcher.view;

import android.view.View;

import com.torrovex.launcher.Launcher;

/**
 * Drawer step, after the swipe-up hint: opens the apps drawer and schedules its closing.
 */
public final class OpenDrawerRunnable implements Runnable {
    final TeachingView teachingView;

    OpenDrawerRunnable(TeachingView view) {
        teachingView = view;
    }

    @Override
    public void run() {
        if (Launcher.isShowTeachingView) {
            teachingView.teaching_gesture_slide_way_top.setVisibility(View.GONE);
            teachingView.mLauncher.showAppsView(true);
            // The drawer stays open for 2000 ms
            teachingView.postDelayed(teachingView.mCloseDrawerRunnable, 2000);
        }
    }
}
