package com.welrovan.theme.store;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.welrovan.oreo.R;

import app.theme.adapter.CategoryAdapter;

/**
 * Tab 1 of the theme store: the grid of the theme categories.
 */
public class ThemeCategoryView extends FrameLayout {
    final CategoryAdapter adapter;

    public ThemeCategoryView(Context context) {
        super(context);
        GridView grid = new GridView(context);
        grid.setNumColumns(context.getResources().getInteger(R.integer.theme_grid_columns_latest));
        adapter = new CategoryAdapter(context);
        grid.setAdapter(adapter);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void update() {
        adapter.notifyDataSetChanged();
    }
}
