package com.torrovex.launcher.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.setting.SettingsActivity;
import com.welrovan.oreo.R;

/**
 * The launcher's options menu, opened over the workspace (Wallpapers, Settings). Picking an item
 * closes it.
 */
public class OptionsPopupView extends AbstractFloatingView implements View.OnClickListener {
    private Launcher mLauncher;

    public OptionsPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.options_wallpaper) {
            mLauncher.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                    mLauncher.getString(R.string.options_wallpaper)));
        } else if (v.getId() == R.id.options_settings) {
            mLauncher.startActivity(new Intent(mLauncher, SettingsActivity.class));
        }
        close(true);
    }

    /**
     * Opens the menu in the launcher's drag layer, centred on (x, y) and kept inside it.
     */
    public static void showDefaultOptions(Launcher launcher, float x, float y) {
        ViewGroup dragLayer = launcher.getDragLayer();
        OptionsPopupView popup = (OptionsPopupView) launcher.getLayoutInflater()
                .inflate(R.layout.options_popup, dragLayer, false);
        popup.mLauncher = launcher;
        popup.findViewById(R.id.options_wallpaper).setOnClickListener(popup);
        popup.findViewById(R.id.options_settings).setOnClickListener(popup);
        popup.measure(MeasureSpec.makeMeasureSpec(dragLayer.getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(dragLayer.getHeight(), MeasureSpec.AT_MOST));
        int width = popup.getMeasuredWidth();
        int height = popup.getMeasuredHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = Math.max(0, Math.min(Math.round(x) - width / 2, dragLayer.getWidth() - width));
        lp.topMargin = Math.max(0, Math.min(Math.round(y) - height / 2, dragLayer.getHeight() - height));
        popup.mIsOpen = true;
        dragLayer.addView(popup, lp);
    }
}
