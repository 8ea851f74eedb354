/*
 * Undoes what TeachingAnimationListener opened and moves on. On the P launcher it closes whichever
 * floating view is on top; otherwise it returns to the workspace. Then it starts the drawer step,
 * which checks the tutorial flag itself.
 */
package com.torrovex.launcher.view;

import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.Utilities;

public final class WorkspaceReturnRunnable implements Runnable {
    public final TeachingAnimationListener animationListener;

    public WorkspaceReturnRunnable(TeachingAnimationListener listener) {
        this.animationListener = listener;
    }

    public final void run() {
        if (Utilities.IS_P_LAUNCHER) {
            AbstractFloatingView view = AbstractFloatingView.getTopOpenView(this.animationListener.teachingView.mLauncher);
            if (view != null) {
                // The true argument is passed through to close, the same way showWorkspace
                // receives true below.
                view.close(true);
            }
        } else {
            this.animationListener.teachingView.mLauncher.showWorkspace(null, true);
        }
        TeachingView.playDrawerTeaching(this.animationListener.teachingView);
    }
}
