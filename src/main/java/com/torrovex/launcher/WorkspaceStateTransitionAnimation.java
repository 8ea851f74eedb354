/*
 * Builds and starts one AnimatorSet per state change, which scales the workspace, fades it for the
 * hidden state and fades the overview panel, and it replaces any transition still running. The
 * panel's visibility is set at once, before the animation; the listener reads that visibility at
 * the end and clears mStateAnimator.
 */
package com.torrovex.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

/**
 * Animates the workspace into a state: shrunk with the overview panel shown in overview, a little
 * shrunk while spring-loaded, faded out behind the apps drawer, full size otherwise.
 */
public class WorkspaceStateTransitionAnimation {
    private static final long DURATION = 250;
    private static final float OVERVIEW_SCALE = 0.7f;
    private static final float SPRING_LOADED_SCALE = 0.85f;

    final Launcher mLauncher;
    final Workspace mWorkspace;
    /**
     * The running set, or null; set in animateWorkspace and cleared by the listener's
     * onAnimationEnd.
     */
    Animator mStateAnimator;

    public WorkspaceStateTransitionAnimation(Launcher launcher, Workspace workspace) {
        mLauncher = launcher;
        mWorkspace = workspace;
    }

    public void animateWorkspace(TransitionStates states, boolean animated) {
        if (mStateAnimator != null) {
            // Canceling the previous set makes its listener skip its end work, so only the newest
            // state finishes; the new animators start from the current, partly animated values.
            mStateAnimator.cancel();
        }
        // Example: overview gives 0.7, spring-loaded 0.85, and normal or normal-hidden 1.
        float scale = states.stateIsOverview ? OVERVIEW_SCALE : states.stateIsSpringLoaded ? SPRING_LOADED_SCALE : 1f;
        ViewGroup overviewPanel = mLauncher.getOverviewPanel();
        // The panel shows for overview only; it is gone before the end listener looks at it
        if (states.stateIsOverview) {
            if (!states.oldStateIsOverview) {
                // A fresh entry into overview fades the panel in from 0; staying in overview keeps
                // its current alpha.
                overviewPanel.setAlpha(0f);
            }
            overviewPanel.setVisibility(View.VISIBLE);
        } else {
            overviewPanel.setVisibility(View.GONE);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(mWorkspace, View.SCALE_X, scale),
                ObjectAnimator.ofFloat(mWorkspace, View.SCALE_Y, scale),
                ObjectAnimator.ofFloat(mWorkspace, View.ALPHA, states.stateIsNormalHidden ? 0f : 1f),
                ObjectAnimator.ofFloat(overviewPanel, View.ALPHA, states.stateIsOverview ? 1f : 0f));
        // A duration of 0 jumps to the end values and still runs the listener's start and end
        // callbacks.
        set.setDuration(animated ? DURATION : 0);
        AccessibilityManager accessibilityManager = (AccessibilityManager) mLauncher.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // The page count and the accessibility state are taken now, not when the animation ends.
        set.addListener(new WorkspaceStateAnimatorListener(this, states, mWorkspace.getChildCount(), accessibilityManager.isEnabled(), overviewPanel));
        mStateAnimator = set;
        set.start();
    }
}
