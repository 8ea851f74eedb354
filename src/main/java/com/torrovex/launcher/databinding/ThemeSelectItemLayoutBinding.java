/*
 * Looks up the four views of a theme-selection list item once, in bind, and exposes them as final
 * fields, so adapters avoid repeated findViewById calls. bind is the only way in. It does not
 * inflate and does not check for null, so an id missing under root leaves its field null.
 */
package com.torrovex.launcher.databinding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.welrovan.oreo.R;

/**
 * Binding of R.layout.theme_select_item_layout (hand-written in place of the generated one).
 */
public class ThemeSelectItemLayoutBinding extends ViewDataBinding {
    public final ImageView themeIv;
    public final TextView themeCheckTv;
    public final View themeSelectBg;
    public final CompoundButton themeCheckIv;

    private ThemeSelectItemLayoutBinding(View root) {
        super(root);
        themeIv = root.findViewById(R.id.theme_iv);
        themeCheckTv = root.findViewById(R.id.theme_check_tv);
        themeSelectBg = root.findViewById(R.id.theme_select_bg);
        themeCheckIv = root.findViewById(R.id.theme_check_iv);
    }

    public static ThemeSelectItemLayoutBinding bind(View root) {
        return new ThemeSelectItemLayoutBinding(root);
    }
}
