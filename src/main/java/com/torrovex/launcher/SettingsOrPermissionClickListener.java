package com.torrovex.launcher;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.torrovex.launcher.setting.SettingsActivity;

/**
 * One dialog listener for two callers chosen by mode. The type of target must match the mode, or
 * the cast throws.
 */
public final class SettingsOrPermissionClickListener implements DialogInterface.OnClickListener
{
    public final int mode;
    public final View.OnClickListener target;

    public SettingsOrPermissionClickListener(int mode, View.OnClickListener target) {
        this.mode = mode;
        this.target = target;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        switch (mode)
        {
            // target must be HideAppsShowActivity$2. Its this$0 is the Context that opens
            // SettingsActivity.
            case 0:  {
                HideAppsShowActivity$2 listener;
                listener = (HideAppsShowActivity$2)this.target;
                Context context = listener.this$0;
                Intent intent = new Intent(context, SettingsActivity.class);
                context.startActivity(intent);
                break;
            }
            // Any mode other than 0 treats target as the Launcher and requests storage read
            // access. Request code 1 identifies the result callback.
            default: {
                Launcher launcher = (Launcher)this.target;
                int state = Launcher.mState;
                String permission = "android.permission.READ_EXTERNAL_STORAGE";
                ActivityCompat.requestPermissions(launcher, new String[] { permission }, 1);
                break;
            }
        }
    }
}
