package com.torrovex.launcher;

import android.view.View;

import com.torrovex.ad.billing.PrimeActivity;

final class Workspace$4 implements View.OnClickListener
{
    final Workspace workspace;
    
    Workspace$4(final Workspace workspace) {
        this.workspace = workspace;
    }
    
    /**
     * Any tap starts PrimeActivity from the launcher. The clicked view is ignored.
     */
    public final void onClick(final View view) {
        PrimeActivity.start(this.workspace.mLauncher);
    }
}
