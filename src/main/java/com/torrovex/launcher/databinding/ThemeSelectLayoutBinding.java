/*
 * Looks up the theme-selection screen's list and three other views under an already inflated root
 * once, in bind, and holds them as final fields. Nothing is inflated here, and an id not found
 * under root leaves its field null.
 */
package com.torrovex.launcher.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

/**
 * Binding of R.layout.theme_select_layout (hand-written in place of the generated one).
 */
public class ThemeSelectLayoutBinding extends ViewDataBinding {
    public final RecyclerView selectRv;
    public final View themeSelectGoto;
    public final View styleToast;
    public final View selectTheme;

    private ThemeSelectLayoutBinding(View root) {
        super(root);
        selectRv = root.findViewById(R.id.select_rv);
        themeSelectGoto = root.findViewById(R.id.theme_select_goto);
        styleToast = root.findViewById(R.id.style_toast);
        selectTheme = root.findViewById(R.id.select_theme);
    }

    public static ThemeSelectLayoutBinding bind(View root) {
        return new ThemeSelectLayoutBinding(root);
    }
}
