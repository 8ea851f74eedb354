/*
 * Bridges the long-press step of the tutorial to the drawer step. When the scale animation ends,
 * it hides the hand and long-press markers and opens either the options popup (P launcher) or
 * overview mode. Two seconds later a WorkspaceReturnRunnable closes that again. Nothing happens
 * once Launcher.isShowTeachingView is false, so a tutorial cancelled mid-animation opens nothing.
 */
package com.torrovex.launcher.view;

import android.view.View;
import android.view.animation.Animation;

import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.Utilities;

final class TeachingAnimationListener implements Animation.AnimationListener {
    final TeachingView teachingView;

    TeachingAnimationListener(TeachingView view) {
        teachingView = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (Launcher.isShowTeachingView) {
            if (teachingView.teaching_hand != null) {
                teachingView.teaching_hand.setVisibility(View.GONE);
            }
            if (teachingView.teaching_longclick != null) {
                teachingView.teaching_longclick.setVisibility(View.GONE);
            }
            if (teachingView.teaching_longclick_bg != null) {
                teachingView.teaching_longclick_bg.setVisibility(View.GONE);
            }

            if (teachingView.mLauncher.mWorkspace != null) {
                if (Utilities.IS_P_LAUNCHER) {
                    View dragLayer = teachingView.mLauncher.getDragLayer();
                    if (dragLayer != null) {
                        // The anchor is the drag layer's centre: for example, a 1080×2340 layer
                        // gives the point (540.0, 1170.0).
                        OptionsPopupView.showDefaultOptions(teachingView.mLauncher, dragLayer.getWidth() / 2f, dragLayer.getHeight() / 2f);
                    }
                } else {
                    teachingView.mLauncher.showOverviewMode();
                }
                // Posted only when the workspace exists, so the follow-up step runs only after a
                // popup or overview was actually requested.
                teachingView.postDelayed(new WorkspaceReturnRunnable(TeachingAnimationListener.this), 2000);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
