package com.torrovex.launcher;

import android.view.View;

/**
 * The workspace's page-switch listener: refreshes what follows the page (the wallpaper offset)
 * once the switch is done.
 */
final class Launcher$53 implements PagedView.PageSwitchListener {
    final Launcher this$0;

    Launcher$53(Launcher launcher) {
        this.this$0 = launcher;
    }

    @Override
    public void onPageSwitch(View newPage, int newPageIndex) {
        this$0.mWorkspace.post(new ResourceRefreshRunnable(this, newPageIndex));
    }
}
