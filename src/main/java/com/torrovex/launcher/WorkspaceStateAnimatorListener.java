/*
 * Start and end work for one workspace state animation, built by animateWorkspace with a
 * TransitionStates snapshot plus the page count and accessibility setting of that moment. At start
 * it sets the indicator's auto-hide. At end it clears the animation's running-animator reference,
 * then, unless canceled, rebinds page long-presses in the P build and moves accessibility focus
 * into the overview panel. A cancel sets canceled first, so the end call that follows does only
 * the cleanup.
 */
package com.torrovex.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

final class WorkspaceStateAnimatorListener extends AnimatorListenerAdapter
{
    final WorkspaceStateTransitionAnimation animation;
    final  TransitionStates states;
    final  int childCount;
    final  ViewGroup overviewPanel;
    /**
     * Read when the animation is built; turning accessibility on partway through is not seen.
     */
    final  boolean accessibilityEnabled;
    /**
     * Animator calls onAnimationEnd after a cancel as well, so this flag tells onAnimationEnd to
     * stop early.
     */
    boolean canceled;
    
    WorkspaceStateAnimatorListener(final WorkspaceStateTransitionAnimation animation, final TransitionStates states, final int childCount, final boolean accessibilityEnabled, final ViewGroup overviewPanel) {
        this.canceled = false;
        this.animation = animation;
        this.states = states;
        this.childCount = childCount;
        this.accessibilityEnabled = accessibilityEnabled;
        this.overviewPanel = overviewPanel;
    }
    
    /**
     * Reached through AnimatorSet.cancel, which animateWorkspace calls when a new transition
     * starts while this one is still running.
     */
    public final void onAnimationCancel(final Animator animator) {
        this.canceled = true;
    }
    
    public final void onAnimationEnd(final Animator animator) {
        // Cleared before the cancel check, so the animator reference is dropped on cancel too.
        this.animation.mStateAnimator = null;
        if (this.canceled) {
            return;
        }
        if (Utilities.IS_P_LAUNCHER) {
            // childCount was captured when this listener was built. Pages added later are not
            // visited, and missing pages come back null.
            for (int i = 0; i < this.childCount; ++i) {
                final CellLayout cellLayout = (CellLayout)this.animation.mWorkspace.getChildAt(i);
                if (cellLayout != null) {
                    if (this.states.stateIsOverview) {
                        // Long-press on a page reaches the launcher only in overview. Every other
                        // state clears it.
                        cellLayout.setOnLongClickListener(this.animation.mLauncher);
                    }
                    else {
                        cellLayout.setOnLongClickListener(null);
                    }
                }
            }
        }
        // When accessibility is on and the overview panel is VISIBLE, accessibility focus (action
        // 64) moves to its first child.
        if (this.accessibilityEnabled && this.overviewPanel.getVisibility() == View.VISIBLE) {
            this.overviewPanel.getChildAt(0).performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }
    }
    
    /**
     * The page indicator stays shown while spring-loaded and may auto-hide in every other state.
     */
    public final void onAnimationStart(final Animator animator) {
        // Runs when the set starts; setShouldAutoHide also calls show, so every transition brings
        // the indicator back to full alpha and restarts its hide timer.
        this.animation.mWorkspace.mPageIndicator.setShouldAutoHide(!this.states.stateIsSpringLoaded);
    }
}
