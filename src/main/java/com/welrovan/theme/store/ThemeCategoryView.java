/*
 * Builds, in code, a grid of theme categories fed by CategoryAdapter and fills a FrameLayout with
 * it. A tap on the last cell opens NewThemeTabActivity with every theme. Any other cell opens
 * ThemeEachCategoryActivity with the cell's tag as "category_name". update redraws the grid from
 * the adapter's current data.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.welrovan.oreo.R;

import app.theme.adapter.CategoryAdapter;

/**
 * Tab 1 of the theme store: the grid of the theme categories. A category opens its themes; the
 * last one ("More") opens all themes.
 */
public class ThemeCategoryView extends FrameLayout {
    final CategoryAdapter adapter;

    public ThemeCategoryView(final Context context) {
        super(context);
        GridView grid = new GridView(context);
        grid.setNumColumns(context.getResources().getInteger(R.integer.theme_grid_columns_latest));
        adapter = new CategoryAdapter(context);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // The last cell is position count − 1: with nine cells it is position 8.
                if (position == adapter.getCount() - 1) {
                    intent = new Intent(context, NewThemeTabActivity.class);
                } else {
                    intent = new Intent(context, ThemeEachCategoryActivity.class);
                    // The name is the tapped cell's tag, cast to String, so the adapter must tag
                    // each category cell with its name.
                    intent.putExtra("category_name", (String) view.getTag());
                }
                context.startActivity(intent);
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void update() {
        adapter.notifyDataSetChanged();
    }
}
