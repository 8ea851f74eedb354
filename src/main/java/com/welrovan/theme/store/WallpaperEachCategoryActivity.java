/*
 * Shows a grid of wallpaper images for the category in the "category_name" extra. refreshList
 * loads every theme on a worker thread and collects the preview URLs of the themes in that
 * category. It puts them into wallpapers on the UI thread and hides the loading view once the list
 * is non-empty. A CategoryTimeoutRunnable is posted on a main-looper handler for LOAD_TIMEOUT ms,
 * and onDestroy removes it along with the receiver. WallpaperAdapter reads wallpapers directly and
 * loads each URL with Picasso into a fixed-size cell.
 */
package com.welrovan.theme.store;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.welrovan.oreo.R;

import java.util.ArrayList;

import drawable.DefaultIconDrawable;
import metrics.GridMetrics;
import model.ThemeItem;

/**
 * The wallpapers of one category (the "category_name" extra): the preview images of that
 * category's themes on the theme server. A loading view shows until they arrive, at most
 * LOAD_TIMEOUT ms.
 */
public class WallpaperEachCategoryActivity extends AppCompatActivity {
    /**
     * 10000 ms, that is, 10 seconds.
     */
    static final long LOAD_TIMEOUT = 10000L;

    String category;
    /** Image URLs of the wallpapers. */
    final ArrayList<String> wallpapers = new ArrayList<>();
    private View loadingView;
    private WallpaperAdapter adapter;
    /**
     * Bound to the main looper, so the posted timeout runs on the UI thread and may change views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WallpaperCategoryReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = getIntent().getStringExtra("category_name");
        setContentView(R.layout.activity_wallpaper_each_category);
        ((TextView) findViewById(R.id.wallpaper_category_title)).setText(category);
        loadingView = findViewById(R.id.wallpaper_loading);
        GridView grid = findViewById(R.id.wallpaper_grid);
        grid.setNumColumns(getResources().getInteger(R.integer.theme_grid_columns_online));
        adapter = new WallpaperAdapter();
        grid.setAdapter(adapter);

        receiver = new WallpaperCategoryReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welrovan.themeaction_installed_theme");
        filter.addAction("com.welrovan.themeaction_uninstalled_theme");
        ThemeTabActivity.registerNotExported(this, receiver, filter);
        refreshList();
        // Posted after the load has started. If the list arrives first, the loading view is
        // already gone when the timeout runs.
        handler.postDelayed(new CategoryTimeoutRunnable(this), LOAD_TIMEOUT);
    }

    /**
     * Static so that code holding only the activity can hide the loading view. Hiding it a second
     * time has no further effect.
     */
    static void stopLoading(WallpaperEachCategoryActivity activity) {
        activity.loadingView.setVisibility(View.GONE);
    }

    /**
     * Returns the live list the adapter reads, not a copy.
     */
    static ArrayList getWallpapers(WallpaperEachCategoryActivity activity) {
        return activity.wallpapers;
    }

    /** Reloads the category's wallpapers on a worker thread; the loading view goes once some are shown. */
    void refreshList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<ThemeItem> themes = NewThemeTabActivity.loadThemes(WallpaperEachCategoryActivity.this);
                if (themes == null) {
                    return;
                }
                final ArrayList<String> list = new ArrayList<>();
                for (ThemeItem item : themes) {
                    // Unlike the theme category screen, isOnline is not checked; every theme whose
                    // categoryNames contains the category counts.
                    if (item.categoryNames.contains(category)) {
                        // Each theme adds all of its previews in order. A theme with three
                        // previews adds three cells, and duplicate URLs are kept.
                        list.addAll(item.previewUrls);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        wallpapers.clear();
                        wallpapers.addAll(list);
                        adapter.notifyDataSetChanged();
                        // An empty result leaves the loading view showing until something else
                        // hides it.
                        if (!wallpapers.isEmpty()) {
                            stopLoading(WallpaperEachCategoryActivity.this);
                        }
                    }
                });
            }
        }, "WallpaperCategoryLoader").start();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback, including the timeout, so nothing posted
        // runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** One image per wallpaper, in the theme grid's cell size. */
    final class WallpaperAdapter extends BaseAdapter {
        /**
         * A single placeholder drawable is used for every cell.
         */
        private final DefaultIconDrawable placeholder = new DefaultIconDrawable(WallpaperEachCategoryActivity.this);
        private final int itemWidth;

        WallpaperAdapter() {
            int columns = getResources().getInteger(R.integer.theme_grid_columns_online);
            // There are columns + 1 gaps of 14 dp. For example, a 1080 px screen at density 3 with
            // 3 columns gives (1080 − 4 × 14 × 3) / 3 = 912 / 3 = 304 px.
            itemWidth = (int) ((GridMetrics.screenWidth - (columns + 1) * 14 * GridMetrics.density) / columns);
        }

        @Override
        public int getCount() {
            return wallpapers.size();
        }

        @Override
        public Object getItem(int position) {
            return wallpapers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell keeps its scale type and size; only a newly created view needs them
            // set.
            ImageView image = (ImageView) convertView;
            if (image == null) {
                image = new ImageView(WallpaperEachCategoryActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The height is 1.78 times the width, so a 304 px cell is 541 px tall.
                image.setLayoutParams(new AbsListView.LayoutParams(itemWidth, (int) (itemWidth * 1.78f)));
            }
            // Loading into a reused ImageView makes Picasso cancel the earlier request for that
            // view, so a recycled cell does not show a stale image.
            Picasso.get().load(wallpapers.get(position)).placeholder(placeholder).into(image);
            return image;
        }
    }
}
