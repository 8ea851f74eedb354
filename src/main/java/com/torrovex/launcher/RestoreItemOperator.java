/*
 * Item operator run by Workspace.updateRestoreItems over all pages and folder contents: shortcut
 * views in the set reapply their promise state, and pending widget views in the set redraw their
 * install text.
 */
package com.torrovex.launcher;

import android.view.View;

import java.util.HashSet;

final class RestoreItemOperator implements Workspace.ItemOperator
{
    /**
     * Matched with contains, so ItemInfo equality decides which items refresh.
     */
    final  HashSet updates;
    
    RestoreItemOperator(final HashSet updates) {
        this.updates = updates;
    }
    
    @Override
    public final boolean evaluate(final View view, final ItemInfo itemInfo) {
        // Both branches need the item in updates. Other items are left unchanged.
        if (itemInfo instanceof ShortcutInfo && view instanceof BubbleTextView && this.updates.contains(itemInfo)) {
            ((BubbleTextView)view).applyPromiseState(false);
        }
        else if (view instanceof PendingAppWidgetHostView && itemInfo instanceof LauncherAppWidgetInfo && this.updates.contains(itemInfo)) {
            ((PendingAppWidgetHostView)view).applyState();
        }
        // Returning false keeps the scan going.
        return false;
    }
}
