package com.torrovex.launcher.welcomeguide;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welrovan.oreo.R;

/**
 * Click on a tip view of a fragment: mode 4 is the welcome guide's style tip, shown as a short
 * toast.
 */
public final class StyleToastListener implements View.OnClickListener {
    public final Fragment target;
    public final int mode;

    public StyleToastListener(Fragment target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode == 4 && target.getActivity() != null) {
            Toast.makeText(target.getActivity(), R.string.theme_select_style_tip, Toast.LENGTH_SHORT).show();
        }
    }
}
