package com.welrovan.theme.store;

import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import com.welrovan.theme.store.util.FlowLayout;

import java.util.ArrayList;

/**
 * Applies the popup's four tag pickers, rebuilds selectedTags, asks the filter handler to
 * refilter, and closes the popup.
 */
final class FilterApplyClickListener implements View.OnClickListener {
    final NewThemeTabActivity activity;
    final FlowLayout themeLayout;
    final FlowLayout styleLayout;
    final FlowLayout colorLayout;
    final FlowLayout priceLayout;
    final PopupWindow filterPopup;

    FilterApplyClickListener(NewThemeTabActivity newThemeTabActivity, FlowLayout layout, FlowLayout layout2, FlowLayout layout3, FlowLayout layout4, PopupWindow popupWindow) {
        this.activity = newThemeTabActivity;
        this.themeLayout = layout;
        this.styleLayout = layout2;
        this.colorLayout = layout3;
        this.priceLayout = layout4;
        this.filterPopup = popupWindow;
    }

    public final void onClick(View view) {
        FlowLayout flowLayout = this.themeLayout;
        String str = flowLayout.selectedTag;
        String str2 = this.styleLayout.selectedTag;
        String str3 = this.colorLayout.selectedTag;
        String str4 = this.priceLayout.selectedTag;
        // A reset layout clears its tag; otherwise an empty choice keeps the previous one.
        NewThemeTabActivity newThemeTabActivity = this.activity;
        if (!flowLayout.isReset) {
            if (str == null) {
                str = newThemeTabActivity.themeTag;
            }
        } else {
            str = null;
        }
        newThemeTabActivity.themeTag = str;
        NewThemeTabActivity newThemeTabActivity2 = this.activity;
        // The same reset-or-keep rule applies to style, color and price.
        if (!this.styleLayout.isReset) {
            if (str2 == null) {
                str2 = newThemeTabActivity2.styleTag;
            }
        } else {
            str2 = null;
        }
        newThemeTabActivity2.styleTag = str2;
        NewThemeTabActivity newThemeTabActivity3 = this.activity;
        if (!this.colorLayout.isReset) {
            if (str3 == null) {
                str3 = newThemeTabActivity3.colorTag;
            }
        } else {
            str3 = null;
        }
        newThemeTabActivity3.colorTag = str3;
        NewThemeTabActivity newThemeTabActivity4 = this.activity;
        if (!this.priceLayout.isReset) {
            if (str4 == null) {
                str4 = newThemeTabActivity4.priceTag;
            }
        } else {
            str4 = null;
        }
        newThemeTabActivity4.priceTag = str4;
        // The list is rebuilt from all four stored tags rather than just this click's picks, so
        // earlier choices carry over.
        this.activity.selectedTags.clear();
        ArrayList tagList = this.activity.selectedTags;
        NewThemeTabActivity newThemeTabActivity5 = this.activity;
        String str6 = newThemeTabActivity5.themeTag;
        String str7 = newThemeTabActivity5.styleTag;
        String str8 = newThemeTabActivity5.colorTag;
        String str9 = newThemeTabActivity5.priceTag;
        tagList.addAll(NewThemeTabActivity.buildTagList(newThemeTabActivity5, str6, str7, str8, str9));
        if (this.activity.tagAdapter != null) {
            this.activity.tagAdapter.notifyDataSetChanged();
        }
        // The tag bar is visible only while at least one tag is selected.
        if (this.activity.selectedTags.size() > 0) {
            this.activity.tagBar.setVisibility(View.VISIBLE);
        } else {
            this.activity.tagBar.setVisibility(View.GONE);
        }
        NewThemeTabActivity newThemeTabActivity6 = this.activity;
        newThemeTabActivity6.getClass();
        Message obtain = Message.obtain();
        obtain.what = 6;
        // Message 6 makes ThemeFilterHandler recompute filteredThemes; it answers with message 7
        // to uiHandler.
        newThemeTabActivity6.filterHandler.sendMessage(obtain);
        this.filterPopup.dismiss();
    }
}
