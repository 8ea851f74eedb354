/*
 * Tab 0 view: a grid backed by themeList, loaded in update and reordered in onSortChanged. update
 * runs LatestThemeLoader and then LatestThemesCallback on one worker thread, in that order, over
 * the same fresh list. onSortChanged reads the sort from preferences, reorders themeList in place
 * under its lock, and then notifies the adapter. Fling and touch scrolling call markScrolling on
 * the adapter.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Context;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import model.ThemeItem;

/**
 * Tab 0 of the theme store: the grid of the latest online themes.
 */
public class ThemeLatestView extends FrameLayout {
    /** The sort of the last load; the sort itself is kept in the "store_pref_file" preference. */
    static int sortType;

    /**
     * Kept for reading the "store_pref_file" preferences in onSortChanged.
     */
    final Context context;
    /** The themes shown; replaced as a whole under its own lock. */
    final ArrayList<ThemeItem> themeList = new ArrayList<>();
    ThemeLatestAdapter adapter;
    /** Parse-order number of the next theme a load lists. */
    int nextThemeIndex;

    public ThemeLatestView(Activity activity) {
        super(activity);
        this.context = activity;
        GridView grid = new GridView(activity);
        grid.setNumColumns(activity.getResources().getInteger(R.integer.theme_grid_columns_online));
        adapter = new ThemeLatestAdapter(activity, themeList);
        grid.setAdapter(adapter);
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the fling and touch-scroll states call the adapter; returning to idle does
                // nothing here.
                if (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    adapter.markScrolling();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Creating the view starts the first load right away.
        update();
    }

    /** Reloads the latest themes from the theme server on a worker thread. */
    void update() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList list = new ArrayList();
                // run is called directly, not started on its own thread, so the loader has
                // finished filling list before the callback receives it.
                new LatestThemeLoader(ThemeLatestView.this, list).run();
                new LatestThemesCallback(ThemeLatestView.this, list).back(null);
            }
        }, "ThemeLatestLoader").start();
    }

    /** Re-sorts the shown themes by the stored sort: 0 shuffled, 1 most liked first, 2 parse order. */
    void onSortChanged() {
        // Mode 0 is the private preference mode. A missing key gives 0, which means shuffle.
        sortType = context.getSharedPreferences("store_pref_file", 0).getInt("theme_latest_sort", 0);
        // Same lock as the other writers of themeList, so a sort never interleaves with a
        // replacement of the list.
        synchronized (themeList) {
            if (sortType == 0) {
                Collections.shuffle(themeList);
            } else if (sortType == 1) {
                Collections.sort(themeList, new LikeCountComparator());
            } else {
                Collections.sort(themeList, new Comparator<ThemeItem>() {
                    @Override
                    public int compare(ThemeItem first, ThemeItem second) {
                        // Integer.compare avoids the overflow that subtracting two indexes could
                        // cause.
                        return Integer.compare(first.index, second.index);
                    }
                });
            }
        }
        adapter.notifyDataSetChanged();
    }
}
