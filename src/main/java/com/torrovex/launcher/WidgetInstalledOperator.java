/*
 * Item operator run by Workspace.onWidgetProvidersInstalled over top-level items only: each
 * pending widget view whose item is in changedInfo is marked fully installed and redrawn with the
 * set-up text.
 */
package com.torrovex.launcher;

import android.view.View;

import java.util.ArrayList;

final class WidgetInstalledOperator implements Workspace.ItemOperator
{
    /**
     * Checked with contains, so ItemInfo equality decides matches.
     */
    final  ArrayList changedInfo;
    
    WidgetInstalledOperator(final ArrayList changedInfo) {
        this.changedInfo = changedInfo;
    }
    
    @Override
    public final boolean evaluate(final View view, final ItemInfo itemInfo) {
        if (view instanceof PendingAppWidgetHostView && this.changedInfo.contains(itemInfo)) {
            // Any item in changedInfo shown in a PendingAppWidgetHostView must be a
            // LauncherAppWidgetInfo, or this cast throws.
            final LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo)itemInfo;
            // Set before applyState, so the view redraws from the completed value.
            launcherAppWidgetInfo.installProgress = 100;
            ((PendingAppWidgetHostView)view).applyState();
        }
        // Always false, so every pending widget view on every page is checked.
        return false;
    }
}
