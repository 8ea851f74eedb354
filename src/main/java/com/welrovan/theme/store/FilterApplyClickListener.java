/*
 * Applies the filter popup's four tag layouts (theme, style, colour and price) to
 * NewThemeTabActivity when the button is clicked. Each tag is written to the matching activity
 * field, selectedTags is rebuilt from the four fields, and the tag bar and its adapter are
 * refreshed. It then sends message 6 to the activity's filterHandler, which ThemeFilterHandler
 * answers by rebuilding filteredThemes, and closes the popup.
 */
package com.welrovan.theme.store;

import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import com.welrovan.theme.store.util.FlowLayout;

import java.util.ArrayList;

final class FilterApplyClickListener implements View.OnClickListener {
    final NewThemeTabActivity activity;
    final FlowLayout themeLayout;
    final FlowLayout styleLayout;
    final FlowLayout colorLayout;
    final FlowLayout priceLayout;
    final PopupWindow filterPopup;

    FilterApplyClickListener(NewThemeTabActivity newThemeTabActivity, FlowLayout themeLayout, FlowLayout styleLayout, FlowLayout colorLayout, FlowLayout priceLayout, PopupWindow popupWindow) {
        this.activity = newThemeTabActivity;
        this.themeLayout = themeLayout;
        this.styleLayout = styleLayout;
        this.colorLayout = colorLayout;
        this.priceLayout = priceLayout;
        this.filterPopup = popupWindow;
    }

    public final void onClick(View view) {
        // All four selections are read before any reset check; a layout with nothing chosen yields
        // null here.
        String themeTag = this.themeLayout.selectedTag;
        String styleTag = this.styleLayout.selectedTag;
        String colorTag = this.colorLayout.selectedTag;
        String priceTag = this.priceLayout.selectedTag;
        // A reset layout clears its tag; otherwise an empty choice keeps the previous one.
        if (!this.themeLayout.isReset) {
            if (themeTag == null) {
                themeTag = this.activity.themeTag;
            }
        } else {
            themeTag = null;
        }
        // Example: if the theme layout is not reset and no tag is picked, a previous activity
        // themeTag of "dark" stays "dark"; after a reset it becomes null whatever was picked.
        this.activity.themeTag = themeTag;
        if (!this.styleLayout.isReset) {
            if (styleTag == null) {
                styleTag = this.activity.styleTag;
            }
        } else {
            styleTag = null;
        }
        this.activity.styleTag = styleTag;
        if (!this.colorLayout.isReset) {
            if (colorTag == null) {
                colorTag = this.activity.colorTag;
            }
        } else {
            colorTag = null;
        }
        this.activity.colorTag = colorTag;
        if (!this.priceLayout.isReset) {
            if (priceTag == null) {
                priceTag = this.activity.priceTag;
            }
        } else {
            priceTag = null;
        }
        this.activity.priceTag = priceTag;
        // Clearing first keeps tags from the earlier filter out of the rebuilt list.
        this.activity.selectedTags.clear();
        ArrayList tagList = this.activity.selectedTags;
        tagList.addAll(NewThemeTabActivity.buildTagList(this.activity, this.activity.themeTag, this.activity.styleTag, this.activity.colorTag, this.activity.priceTag));
        if (this.activity.tagAdapter != null) {
            this.activity.tagAdapter.notifyDataSetChanged();
        }
        // The tag bar is shown only while at least one tag is selected.
        if (this.activity.selectedTags.size() > 0) {
            this.activity.tagBar.setVisibility(View.VISIBLE);
        } else {
            this.activity.tagBar.setVisibility(View.GONE);
        }
        NewThemeTabActivity newThemeTabActivity6 = this.activity;
        newThemeTabActivity6.getClass();
        // The filtering itself runs in the handler, not here; the popup is dismissed as soon as
        // the message is queued.
        Message obtain = Message.obtain();
        obtain.what = 6;
        newThemeTabActivity6.filterHandler.sendMessage(obtain);
        this.filterPopup.dismiss();
    }
}
