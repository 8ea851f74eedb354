/*
 * Lays the drawer out as pages of CellLayout, holding the suggested apps first and then the full
 * list, cell_count_x by cell_count_y icons per page. setApps, and updateSuggestAppInfos with
 * notify, both rebuild every page from scratch and return to page 0. Icons come from the parent
 * AllAppsContainerView, so this view must be its direct child.
 */
package com.torrovex.launcher.allapps.horizontal;

import android.content.Context;
import android.util.AttributeSet;

import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.CellLayout;
import com.torrovex.launcher.PagedView;
import com.torrovex.launcher.allapps.AllAppsContainerView;
import com.torrovex.launcher.allapps.AlphabeticalAppsList;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The horizontal apps drawer: pages of app icons, the suggested apps first.
 */
public class AppsCustomizePagedView extends PagedView {
    private AlphabeticalAppsList mApps;
    private final ArrayList<AppInfo> mSuggestApps = new ArrayList<>();

    public AppsCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setApps(AlphabeticalAppsList apps) {
        mApps = apps;
        rebuildPages();
    }

    /**
     * Takes the suggested apps; with notify, the pages show them at once.
     */
    public void updateSuggestAppInfos(List<AppInfo> apps, boolean notify) {
        mSuggestApps.clear();
        mSuggestApps.addAll(apps);
        if (notify) {
            rebuildPages();
        }
    }

    private void rebuildPages() {
        removeAllViews();
        // Until setApps is called nothing is drawn, even if suggestions have arrived.
        if (mApps == null) {
            return;
        }
        // The suggested apps are also in the full list, so they appear twice: once at the front
        // and once in label order.
        ArrayList<AppInfo> items = new ArrayList<>(mSuggestApps);
        items.addAll(mApps.getApps());
        int countX = getResources().getInteger(R.integer.cell_count_x);
        int perPage = countX * getResources().getInteger(R.integer.cell_count_y);
        // The cast fails unless the direct parent is an AllAppsContainerView.
        AllAppsContainerView container = (AllAppsContainerView) getParent();
        CellLayout page = null;
        for (int i = 0; i < items.size(); i++) {
            // Example with a 4 by 5 grid, so perPage is 20: item 23 has index 3 and lands on the
            // second page at column 3, row 0; index 0 starts a new page.
            int index = i % perPage;
            if (index == 0) {
                page = new CellLayout(getContext(), null);
                addView(page);
            }
            page.addViewToCellLayout(container.createAppIcon(items.get(i), page), index % countX, index / countX, 1, 1);
        }
        snapToPage(0);
    }
}
