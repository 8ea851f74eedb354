package com.torrovex.launcher;

import android.content.Context;
import android.content.res.Resources;

import util.DisplayUtils;

public final class ResourceRefreshRunnable implements Runnable
{
    public final Launcher$53 owner;
    public final int position;

    public ResourceRefreshRunnable(Launcher$53 owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    /**
     * Uses the position captured at construction. The launcher serves as both the context and the
     * resource source.
     */
    public final void run()
    {
        Launcher$53 listener = this.owner;
        int currentItem = this.position;
        Launcher launcher = listener.this$0;
        Context context = launcher;
        Resources res = launcher.getResources();
        DisplayUtils.update(context, res, currentItem);
    }
}
