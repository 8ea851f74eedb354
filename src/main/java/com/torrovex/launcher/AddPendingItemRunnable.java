/*
 * Holds a picked widget's pending info, target container, page and template item so the workspace
 * can place it later. run sets the workspace's mDeferRemoveExtraEmptyScreen flag, then has the
 * launcher add the item at the workspace's target cell with the template item's span.
 * Launcher.addPendingItem clears the flag again once the view is on the page.
 */
package com.torrovex.launcher;

final class AddPendingItemRunnable implements Runnable
{
    final Workspace workspace;
    final  PendingAddItemInfo pendingInfo;
    final  long container;
    final  long screenId;
    final  ItemInfo item;
    
    AddPendingItemRunnable(final Workspace workspace, final PendingAddItemInfo pendingInfo, final long container, final long screenId, final ItemInfo item) {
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
        // Read when run() executes, not when this runnable was built, so the workspace's current
        // target cell is used.
        this.workspace.mLauncher.addPendingItem(this.pendingInfo, this.container, this.screenId, this.workspace.mTargetCell, this.item.spanX, this.item.spanY);
    }
}
