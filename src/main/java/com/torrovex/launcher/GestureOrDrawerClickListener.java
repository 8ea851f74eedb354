/*
 * Applies one of two settings when a dialog button is pressed, chosen by mode. Mode 0 maps the
 * two-finger-up gesture to the hidden-apps action and confirms with a short toast. Any other value
 * sets the drawer background colour style to Dark. The which argument is ignored, so every button
 * of the dialog does the same thing.
 */
package com.torrovex.launcher;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.welrovan.oreo.R;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.data.SettingData;

public final class GestureOrDrawerClickListener implements DialogInterface.OnClickListener
{
    public final int mode;
    /**
     * Must be a HideAppsGestureClickListener when mode is 0 and a Launcher otherwise, or the cast
     * in onClick throws ClassCastException.
     */
    public final View.OnClickListener target;

    public GestureOrDrawerClickListener(int mode, View.OnClickListener target) {
        this.mode = mode;
        this.target = target;
    }

    public final void onClick(DialogInterface dialog, int which) {
        switch (mode)
        {
            case 0: {
                HideAppsGestureClickListener listener = (HideAppsGestureClickListener)this.target;
                LauncherPrefs.putString(listener.activity, Launcher.PREF_TWO_FINGERS_UP, Launcher.ACTION_HIDDEN_APPS);
                Toast.makeText(listener.activity, R.string.set_up_successful, Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                Launcher launcher = (Launcher)this.target;
                SettingData.setDrawerBgColorStyle(launcher, "Dark");
                break;
            }
        }
    }
}
