/*
 * Calls DisplayUtils.update with the owning WorkspacePageSwitchListener's launcher, that
 * launcher's resources and the stored position. The launcher is read when run executes, not when
 * the runnable is constructed.
 */
package com.torrovex.launcher;

import util.DisplayUtils;

public final class ResourceRefreshRunnable implements Runnable
{
    public final WorkspacePageSwitchListener owner;
    public final int position;

    public ResourceRefreshRunnable(WorkspacePageSwitchListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public final void run()
    {
        Launcher launcher = this.owner.launcher;
        DisplayUtils.update(launcher, launcher.getResources(), this.position);
    }
}
