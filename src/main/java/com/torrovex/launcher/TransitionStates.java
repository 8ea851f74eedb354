/*
 * Captures four booleans at the start of one workspace transition; the state animation and its end
 * listener read them, so later state changes do not alter a running animation.
 */
package com.torrovex.launcher;

/**
 * The workspace states one transition goes from and to.
 */
public class TransitionStates {
    /**
     * Of the source state only the overview flag is kept; it lets a repeated move into overview
     * skip resetting the panel's alpha.
     */
    final boolean oldStateIsOverview;
    final boolean stateIsOverview;
    final boolean stateIsSpringLoaded;
    final boolean stateIsNormalHidden;

    public TransitionStates(Workspace.State fromState, Workspace.State toState) {
        oldStateIsOverview = fromState == Workspace.State.OVERVIEW;
        stateIsOverview = toState == Workspace.State.OVERVIEW;
        stateIsSpringLoaded = toState == Workspace.State.SPRING_LOADED;
        stateIsNormalHidden = toState == Workspace.State.NORMAL_HIDDEN;
    }
}
