/*
 * Filters the activity's allThemes into filteredThemes when it receives message 6, which
 * FilterApplyClickListener sends after rebuilding selectedTags. When the scan is done, it sends
 * message 7 to the activity's uiHandler.
 */
package com.welrovan.theme.store;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import model.ThemeItem;

import java.util.ArrayList;
import java.util.Iterator;

final class ThemeFilterHandler extends Handler {
    final NewThemeTabActivity activity;

    ThemeFilterHandler(NewThemeTabActivity newThemeTabActivity, Looper looper) {
        super(looper);
        this.activity = newThemeTabActivity;
    }

    public final void handleMessage(Message message) {
        if (message.what == 6) {
            // Keep only the themes that carry every selected tag.
            ArrayList arrayList = new ArrayList();
            Iterator it = this.activity.allThemes.iterator();
            while (it.hasNext()) {
                ThemeItem themeItem = (ThemeItem) it.next();
                ArrayList itemTypeList = themeItem.categoryNames;
                // j counts how many of the selected tags appear among this theme's categoryNames.
                int j = 0;
                for (int i = 0; i < this.activity.selectedTags.size(); i += 1) {
                    if (itemTypeList.contains((String) this.activity.selectedTags.get(i))) {
                        j += 1;
                    }
                }
                // Example: tags [A, B] against categories [A, C] give j = 1, so the theme is
                // dropped; with no tags selected, j = 0 equals the size and every theme passes.
                if (j == this.activity.selectedTags.size()) {
                    arrayList.add(themeItem);
                }
            }
            // The result is built in a local list first, so filteredThemes is cleared only once
            // the scan has ended.
            this.activity.filteredThemes.clear();
            this.activity.filteredThemes.addAll(arrayList);
            Message obtain = Message.obtain();
            obtain.what = 7;
            this.activity.uiHandler.sendMessage(obtain);
        }
    }
}
