/*
 * Describes a workspace widget by its provider component, which doubles as its target component;
 * installProgress decides what the pending widget view shows while the provider's app installs.
 */
package com.torrovex.launcher;

import android.content.ComponentName;

/**
 * A widget on the workspace.
 */
public class LauncherAppWidgetInfo extends ItemInfo {
    public final ComponentName providerName;
    /** Install progress of the provider's app, 0 to 100; 100 once it is installed. */
    public int installProgress = 100;

    public LauncherAppWidgetInfo(ComponentName providerName) {
        this.providerName = providerName;
    }

    @Override
    public ComponentName getTargetComponent() {
        return providerName;
    }
}
