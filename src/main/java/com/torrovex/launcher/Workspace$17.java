package com.torrovex.launcher;

final class Workspace$17 implements Runnable
{
    final Workspace workspace;
    final  PendingAddItemInfo pendingInfo;
    final  long container;
    final  long screenId;
    final  ItemInfo item;
    
    Workspace$17(final Workspace workspace, final PendingAddItemInfo pendingInfo, final long container, final long screenId, final ItemInfo item) {
        this.workspace = workspace;
        this.pendingInfo = pendingInfo;
        this.container = container;
        this.screenId = screenId;
        this.item = item;
    }
    
    @Override
    public final void run() {
        // The flag is set before addPendingItem runs, so it is already in force while the pending
        // item is added.
        this.workspace.mDeferRemoveExtraEmptyScreen = true;
        Launcher mLauncher = this.workspace.mLauncher;
        final PendingAddItemInfo pendingInfo = this.pendingInfo;
        final long container = this.container;
        final long screenId = this.screenId;
        // Read when run() executes, not when this runnable was built, so the workspace's current
        // target cell is used.
        final int[] mTargetCell = this.workspace.mTargetCell;
        final ItemInfo item = this.item;
        mLauncher.addPendingItem(pendingInfo, container, screenId, mTargetCell, item.spanX, item.spanY);
    }
}
