/*
 * Hands each page change to a ResourceRefreshRunnable posted on the workspace; posting instead of
 * calling defers the refresh for newPageIndex until the current snap, with its scroll and
 * indicator update, has returned.
 */
package com.torrovex.launcher;

import android.view.View;

/**
 * The workspace's page-switch listener: refreshes what follows the page (the wallpaper offset)
 * once the switch is done.
 */
final class WorkspacePageSwitchListener implements PagedView.PageSwitchListener {
    final Launcher launcher;

    WorkspacePageSwitchListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onPageSwitch(View newPage, int newPageIndex) {
        launcher.mWorkspace.post(new ResourceRefreshRunnable(this, newPageIndex));
    }
}
