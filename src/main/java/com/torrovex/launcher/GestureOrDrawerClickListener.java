package com.torrovex.launcher;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.welrovan.oreo.R;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.data.SettingData;

/**
 * One dialog listener for two callers chosen by mode. target must have the type that mode expects,
 * or the cast throws.
 */
public final class GestureOrDrawerClickListener implements DialogInterface.OnClickListener
{
    public final int mode;
    public final View.OnClickListener target;

    public GestureOrDrawerClickListener(int mode, View.OnClickListener target) {
        this.mode = mode;
        this.target = target;
    }

    public final void onClick(DialogInterface dialog, int which) {
        switch (mode)
        {
            case 0: {
                HideAppsShowActivity$3 listener;
                listener = (HideAppsShowActivity$3)this.target;
                String prefKey = "pref_guesture_two_fingers_up";
                // Stored as a string through putString, so readers of this key get text.
                String actionValue = "13";
                LauncherPrefs.putString(listener.this$0, prefKey, actionValue);
                int messageId = R.string.set_up_successful;
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast toast = Toast.makeText(listener.this$0, messageId, 0);
                toast.show();
                break;
            }
            // Any mode other than 0 treats target as the Launcher and sets the drawer background
            // style without showing a toast.
            default: {
                Launcher launcher = (Launcher)this.target;
                int state = Launcher.mState;
                SettingData.setDrawerBgColorStyle(launcher, "Dark");
                break;
            }
        }
    }
}
