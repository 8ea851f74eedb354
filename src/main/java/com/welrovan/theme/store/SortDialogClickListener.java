/*
 * Opens a single-choice dialog for sorting the latest themes. The preselected row is read from
 * "theme_latest_sort" in "store_pref_file", or 0 when unset. A SortChoiceListener stores the pick,
 * so the dialog reads and writes that one preference key.
 */
package com.welrovan.theme.store;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;

final class SortDialogClickListener implements View.OnClickListener {
    final ThemeTabActivity activity;

    SortDialogClickListener(ThemeTabActivity themeTabActivity) {
        this.activity = themeTabActivity;
    }

    public final void onClick(View view) {
        ThemeTabActivity themeTabActivity = this.activity;
        themeTabActivity.getClass();
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(themeTabActivity, R.style.LibTheme_MD_Dialog);
        materialAlertDialogBuilder.setTitle(R.string.theme_sort);
        String[] stringArray = themeTabActivity.getResources().getStringArray(R.array.theme_sort_array);
        SharedPreferences sharedPreferences = themeTabActivity.getSharedPreferences("store_pref_file", 0);
        // Positions map to stored values through {0, 1, 2}; for example, picking the third row
        // stores 2, and that row is preselected the next time the dialog opens.
        materialAlertDialogBuilder.setSingleChoiceItems(stringArray, sharedPreferences.getInt("theme_latest_sort", 0), new SortChoiceListener(themeTabActivity, new int[]{0, 1, 2}));
        Drawable background = materialAlertDialogBuilder.getBackground();
        // Corner rounding is applied only when the builder's background is a
        // MaterialShapeDrawable; otherwise the dialog keeps its default shape.
        if (background instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) background).setCornerSize(themeTabActivity.getResources().getDimension(R.dimen.theme_card_round_corner));
        }
        materialAlertDialogBuilder.show();
    }
}
