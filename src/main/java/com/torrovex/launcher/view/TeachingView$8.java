package com.torrovex.launcher.view;

import com.torrovex.launcher.Launcher;

/**
 * Closes the apps drawer the drawer step opened, then schedules the guide's last step.
 */
public final class TeachingView$8 implements Runnable {
    final TeachingView this$0;

    TeachingView$8(TeachingView view) {
        this$0 = view;
    }

    @Override
    public void run() {
        if (Launcher.isShowTeachingView) {
            this$0.mLauncher.showWorkspace(null, true);
            this$0.postDelayed(new TeachingPermissionRunnable(this), 500);
        }
    }
}
