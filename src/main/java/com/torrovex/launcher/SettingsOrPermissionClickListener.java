/*
 * Handles a dialog button press in one of two ways, chosen by mode. Mode 0 starts SettingsActivity
 * from the target listener's activity. Any other value asks the Launcher for READ_EXTERNAL_STORAGE
 * permission. The which argument is ignored, so every button acts the same.
 */
package com.torrovex.launcher;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.torrovex.launcher.setting.SettingsActivity;

public final class SettingsOrPermissionClickListener implements DialogInterface.OnClickListener
{
    public final int mode;
    /**
     * Must be a HideAppsSettingsClickListener for mode 0 and a Launcher otherwise; a mismatch
     * makes the cast throw ClassCastException.
     */
    public final View.OnClickListener target;

    public SettingsOrPermissionClickListener(int mode, View.OnClickListener target) {
        this.mode = mode;
        this.target = target;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        switch (mode)
        {
            // target must be HideAppsSettingsClickListener. Its activity is the Context that opens
            // SettingsActivity.
            case 0:  {
                HideAppsSettingsClickListener listener = (HideAppsSettingsClickListener)this.target;
                Context context = listener.activity;
                context.startActivity(new Intent(context, SettingsActivity.class));
                break;
            }
            default: {
                Launcher launcher = (Launcher)this.target;
                // The request is asynchronous, and nothing here waits for it. The outcome reaches
                // the Launcher's permission-result callback with request code 1.
                ActivityCompat.requestPermissions(launcher, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
                break;
            }
        }
    }
}
