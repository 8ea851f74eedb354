/*
 * Click listener that Workspace.setup attaches to the prime entry view; it keeps the workspace
 * only to reach its launcher when starting PrimeActivity.
 */
package com.torrovex.launcher;

import android.view.View;

import com.torrovex.ad.billing.PrimeActivity;

final class PrimeEntryClickListener implements View.OnClickListener
{
    final Workspace workspace;
    
    PrimeEntryClickListener(final Workspace workspace) {
        this.workspace = workspace;
    }
    
    /**
     * Any tap starts PrimeActivity from the launcher. The clicked view is ignored.
     */
    public final void onClick(final View view) {
        PrimeActivity.start(this.workspace.mLauncher);
    }
}
