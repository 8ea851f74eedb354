/*
 * Shows, in a grid, the online themes whose category names contain the "category_name" extra.
 * refreshThemes loads every theme on a worker thread through NewThemeTabActivity.loadThemes and
 * filters them into a new list. It then swaps that list into the adapter's list on the UI thread.
 * A receiver for the installed and uninstalled theme actions is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.welrovan.theme.store;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.oreo.R;

import java.util.ArrayList;

import app.theme.adapter.OnlineThemeGridAdapter;
import model.ThemeItem;

/**
 * The online themes of one category (the "category_name" extra), not yet downloaded.
 */
public class ThemeEachCategoryActivity extends AppCompatActivity {
    String category;
    /**
     * The adapter holds this same list object. It is therefore cleared and refilled in place,
     * never replaced, and only on the UI thread.
     */
    final ArrayList<ThemeItem> themes = new ArrayList<>();
    OnlineThemeGridAdapter adapter;
    private ThemeCategoryReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = getIntent().getStringExtra("category_name");
        setContentView(R.layout.activity_theme_each_category);
        ((TextView) findViewById(R.id.category_title)).setText(category);
        GridView grid = findViewById(R.id.category_grid);
        grid.setNumColumns(getResources().getInteger(R.integer.theme_grid_columns_online));
        adapter = new OnlineThemeGridAdapter(this, themes);
        grid.setAdapter(adapter);
        NewThemeTabActivity.pauseOnScroll(grid, adapter);

        receiver = new ThemeCategoryReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welrovan.themeaction_installed_theme");
        filter.addAction("com.welrovan.themeaction_uninstalled_theme");
        // Not exported from API 33 on, so only broadcasts from this app reach the receiver.
        ThemeTabActivity.registerNotExported(this, receiver, filter);
        refreshThemes();
    }

    /** Reloads the category's online themes from the theme server on a worker thread. */
    void refreshThemes() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null result leaves the current grid unchanged.
                ArrayList<ThemeItem> all = NewThemeTabActivity.loadThemes(ThemeEachCategoryActivity.this);
                if (all == null) {
                    return;
                }
                // The filtered list is built off the UI thread. The adapter's list is touched only
                // inside runOnUiThread.
                final ArrayList<ThemeItem> list = new ArrayList<>();
                for (ThemeItem item : all) {
                    // A theme needs isOnline set and an exact match of the category string in
                    // categoryNames.
                    if (item.isOnline && item.categoryNames.contains(category)) {
                        list.add(item);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The worker can finish after the screen has closed. Skipping the update
                        // avoids refreshing an adapter that belongs to a destroyed activity.
                        if (isDestroyed()) {
                            return;
                        }
                        themes.clear();
                        themes.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }, "ThemeCategoryLoader").start();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. Every created instance reaches that
        // registration before onDestroy.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
