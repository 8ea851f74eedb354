/*
 * Handles a pick in the sort dialog. The chosen row's position is mapped through sortIndexes and
 * saved as "theme_latest_sort" in the "store_pref_file" preferences, and the first tab is told to
 * re-sort if it is a ThemeLatestView.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.DialogInterface;

final class SortChoiceListener implements DialogInterface.OnClickListener {
    final ThemeTabActivity activity;
    final int[] sortIndexes;

    SortChoiceListener(ThemeTabActivity themeTabActivity, int[] sortIndexes) {
        this.activity = themeTabActivity;
        this.sortIndexes = sortIndexes;
    }

    public final void onClick(DialogInterface dialogInterface, int position) {
        int sortIndex = this.sortIndexes[position];
        Context context = this.activity;
        // commit writes synchronously, so the new value is already stored when onSortChanged runs.
        context.getSharedPreferences("store_pref_file", 0).edit().putInt("theme_latest_sort", sortIndex).commit();
        if (this.activity.firstTabView != null && this.activity.firstTabView instanceof ThemeLatestView) {
            this.activity.firstTabView.onSortChanged();
        }
        dialogInterface.dismiss();
    }
}
