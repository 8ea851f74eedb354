package com.torrovex.launcher.view;

import com.torrovex.launcher.Launcher;

/**
 * Closes the apps drawer the drawer step opened, then schedules the guide's last step.
 */
public final class CloseDrawerRunnable implements Runnable {
    final TeachingView teachingView;

    CloseDrawerRunnable(TeachingView view) {
        teachingView = view;
    }

    @Override
    public void run() {
        if (Launcher.isShowTeachingView) {
            teachingView.mLauncher.showWorkspace(null, true);
            teachingView.postDelayed(new TeachingPermissionRunnable(this), 500);
        }
    }
}
