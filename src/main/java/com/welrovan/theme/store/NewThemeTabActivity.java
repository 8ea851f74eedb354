/*
 * Lists every theme of the store's config, narrowed by the tags picked in a popup of four pickers,
 * in a grid. Loading and filtering run on a private HandlerThread. refreshThemeList reloads
 * allThemes there, then sends message 6 to filterHandler. The main-thread uiHandler answers
 * message 7 by redrawing the grid from filteredThemes. The adapter holds filteredThemes itself, so
 * that list must be changed in place and never replaced. The kept tags live in themeTag, styleTag,
 * colorTag, priceTag and selectedTags. Downloads and deletions reported by broadcast reach
 * ThemeStatusReceiver.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.util.FlowLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.theme.adapter.OnlineThemeGridAdapter;
import launcher.widget.ThemeLikes;
import logging.EventLogger;
import model.ThemeItem;

/**
 * All themes of the theme server, filtered by the tags picked in the filter popup (theme, style,
 * colour, price). A downloaded theme is listed as a local one.
 */
public class NewThemeTabActivity extends AppCompatActivity {
    private static final String TAG = "NewThemeTabActivity";

    /** The tag kept per picker, or null. */
    String themeTag;
    String styleTag;
    String colorTag;
    String priceTag;
    /** The kept tags in picker order; a theme is shown when it carries all of them. */
    final ArrayList<String> selectedTags = new ArrayList<>();
    TagAdapter tagAdapter;
    /** Shows selectedTags; visible only while there are some. */
    View tagBar;
    /** Filters on its own thread (ThemeFilterHandler). */
    Handler filterHandler;
    /** Shows the filtered themes (message 7). */
    Handler uiHandler;
    final ArrayList<ThemeItem> allThemes = new ArrayList<>();
    final ArrayList<ThemeItem> filteredThemes = new ArrayList<>();
    OnlineThemeGridAdapter adapter;
    private HandlerThread filterThread;
    private View filterButton;
    PopupWindow filterPopup;
    FlowLayout[] pickers;
    private ThemeStatusReceiver statusReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_theme_tab);
        // The thread must be started before its looper is taken for filterHandler; getLooper waits
        // until the thread's looper exists.
        filterThread = new HandlerThread("ThemeFilter");
        filterThread.start();
        filterHandler = new ThemeFilterHandler(this, filterThread.getLooper());
        // Bound to the main looper so that work posted from the filter thread touches the grid
        // only on the UI thread.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 7) {
                    // The adapter reads filteredThemes directly, so this redraw shows whatever the
                    // filter thread last put in that list.
                    adapter.notifyDataSetChanged();
                }
            }
        };

        GridView grid = findViewById(R.id.new_theme_grid);
        grid.setNumColumns(getResources().getInteger(R.integer.theme_grid_columns_online));
        adapter = new OnlineThemeGridAdapter(this, filteredThemes);
        grid.setAdapter(adapter);
        pauseOnScroll(grid, adapter);

        tagBar = findViewById(R.id.new_theme_tag_bar);
        RecyclerView tagList = findViewById(R.id.new_theme_tag_list);
        tagList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagAdapter = new TagAdapter();
        tagList.setAdapter(tagAdapter);

        // Inflated with no parent, because the view is the root of the popup window, not of this
        // layout.
        View popupView = getLayoutInflater().inflate(R.layout.theme_filter_popup, null);
        // The picker order (theme, style, colour, price) must match tagArrays here, the kept array
        // in showFilterPopup and the argument order of FilterApplyClickListener.
        pickers = new FlowLayout[]{popupView.findViewById(R.id.filter_theme), popupView.findViewById(R.id.filter_style),
                popupView.findViewById(R.id.filter_color), popupView.findViewById(R.id.filter_price)};
        int[] tagArrays = {R.array.theme_filter_themes, R.array.theme_filter_styles, R.array.theme_filter_colors, R.array.theme_filter_prices};
        for (int i = 0; i < pickers.length; i++) {
            pickers[i].setTags(getResources().getStringArray(tagArrays[i]));
        }
        // Created focusable, so the popup takes focus while it is shown.
        filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupView.findViewById(R.id.filter_apply).setOnClickListener(new FilterApplyClickListener(this, pickers[0], pickers[1], pickers[2], pickers[3], filterPopup));
        filterPopup.setOnDismissListener(new FilterPopupDismissListener(this));
        filterButton = findViewById(R.id.new_theme_filter_button);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopup();
            }
        });

        statusReceiver = new ThemeStatusReceiver(this);
        IntentFilter filter = new IntentFilter();
        // Listens for the download action and for the uninstalled-theme action that
        // ThemeApplyActivity.uninstallTheme broadcasts after it deletes a downloaded file.
        filter.addAction(getPackageName() + ".action_theme_download_label");
        filter.addAction("com.welrovan.themeaction_uninstalled_theme");
        ThemeTabActivity.registerNotExported(this, statusReceiver, filter);
        // The first load, which runs only after the handlers, grid and receiver are set up.
        refreshThemeList(this);
    }

    /** Opens the filter popup, each picker starting from its kept tag. */
    void showFilterPopup() {
        // Each kept tag may be null, which startPick receives as it is.
        String[] kept = {themeTag, styleTag, colorTag, priceTag};
        for (int i = 0; i < pickers.length; i++) {
            pickers[i].startPick(kept[i]);
        }
        // The button stays selected while the popup is open; onFilterPopupDismiss clears it again.
        filterButton.setSelected(true);
        filterPopup.showAsDropDown(filterButton);
    }

    /** The given tags that are set, in picker order. */
    static List<String> buildTagList(NewThemeTabActivity activity, String theme, String style, String color, String price) {
        // Null tags are skipped and order is kept: theme "A", style null, colour "Red", price null
        // gives [A, Red].
        ArrayList<String> tags = new ArrayList<>();
        for (String tag : new String[]{theme, style, color, price}) {
            if (tag != null) {
                tags.add(tag);
            }
        }
        return tags;
    }

    static void onFilterPopupDismiss(NewThemeTabActivity activity) {
        activity.filterButton.setSelected(false);
    }

    /** Reloads all themes on the filter thread, then filters them (message 6). */
    static void refreshThemeList(final NewThemeTabActivity activity) {
        // Runs on the filter thread, so the network or config read in loadThemes never blocks the
        // UI.
        activity.filterHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ThemeItem> themes = loadThemes(activity);
                // On a failed load the earlier allThemes is kept and no refilter is asked for.
                if (themes == null) {
                    return;
                }
                // allThemes is cleared and refilled on this thread. Message 6 goes onto the same
                // queue after this, so the filter step sees the new list.
                activity.allThemes.clear();
                activity.allThemes.addAll(themes);
                Message message = Message.obtain();
                message.what = 6;
                activity.filterHandler.sendMessage(message);
            }
        });
    }

    /** Pauses the grid's preview loading while it is flung or dragged. */
    static void pauseOnScroll(GridView grid, final OnlineThemeGridAdapter adapter) {
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only fling and touch scroll call pause; the idle state makes no call from this
                // listener.
                if (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    adapter.pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Every theme of the config (layer_themes, then themes), read as LatestThemeLoader reads them
     * but of any category. A downloaded theme is local (isOnline false, its preview file as
     * filePath). Null when the config cannot be had or read. Call off the main thread.
     */
    static ArrayList<ThemeItem> loadThemes(Context context) {
        String config;
        try {
            config = ThemeConfigService.getConfig();
        } catch (Exception e) {
            Log.w(TAG, "theme config not loaded", e);
            return null;
        }
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        ArrayList<ThemeItem> themes = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(config);
            // layer_themes is optional and stands in as an empty array when it is missing.
            JSONArray layerThemes = root.optJSONArray("layer_themes");
            // without "themes" nothing is listed, as in LatestThemeLoader
            JSONArray themeArray = root.getJSONArray("themes");
            // Layer themes are read first, so they take the lowest indexes.
            for (JSONArray list : new JSONArray[]{layerThemes != null ? layerThemes : new JSONArray(), themeArray}) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject json = list.getJSONObject(i);
                    ThemeItem item = new ThemeItem();
                    item.themeName = json.optString("theme_name");
                    item.themeId = json.optInt("theme_id");
                    item.likeCount = json.optInt("theme_like");
                    item.zipSize = json.optDouble("zip_size");
                    item.isPrime = json.optInt("prime_tag") == 1;
                    JSONArray previews = json.optJSONArray("theme_preview");
                    // A missing theme_preview array adds no URL, and the item is then skipped
                    // below.
                    for (int j = 0; previews != null && j < previews.length(); j++) {
                        item.previewUrls.add(ThemeLikes.encodeUrl(previews.getString(j)));
                    }
                    // getJSONArray throws when category_name is missing. That ends the whole load
                    // with null, not just this item.
                    JSONArray categories = json.getJSONArray("category_name");
                    for (int j = 0; j < categories.length(); j++) {
                        item.categoryNames.add(categories.getString(j));
                    }
                    // An item needs at least one preview and one category, because the first of
                    // each becomes previewUrl and categoryName.
                    if (item.previewUrls.isEmpty() || item.categoryNames.isEmpty()) {
                        continue;
                    }
                    item.previewUrl = item.previewUrls.get(0);
                    item.categoryName = item.categoryNames.get(0);
                    item.zipUrl = ThemeLikes.encodeUrl(json.optString("zip_url"));
                    item.packageName = MineThemeView.THEME_PACKAGE_PREFIX + item.themeName;
                    // The theme counts as downloaded when any file or folder named after it exists
                    // under themeDir.
                    item.isOnline = !new File(EventLogger.themeDir + item.themeName).exists();
                    item.filePath = item.isOnline ? EventLogger.themeDir : MineThemeView.themeImage(context, item.themeName, "preview.png");
                    // index counts only kept items: two layer themes and three themes with one of
                    // them skipped give indexes 0 to 3.
                    item.index = themes.size();
                    themes.add(item);
                }
            }
        } catch (JSONException e) {
            // A parse error throws away the partly built list, not just the bad item.
            Log.w(TAG, "theme config not readable", e);
            return null;
        }
        return themes;
    }

    @Override
    protected void onDestroy() {
        // The receiver goes first so that a late broadcast cannot start a reload on a thread that
        // has quit.
        unregisterReceiver(statusReceiver);
        // Quitting drops filter work still queued. Removing uiHandler messages stops a redraw
        // after destroy, and dismissing the popup keeps its window from outliving the activity.
        filterThread.quit();
        uiHandler.removeCallbacksAndMessages(null);
        filterPopup.dismiss();
        super.onDestroy();
    }

    /** The kept tags, one label each. */
    final class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each chip is built in code rather than inflated.
            TextView label = new TextView(parent.getContext());
            label.setBackgroundResource(R.drawable.theme_filter_chip_bg);
            // The chip is marked selected so that its background draws in the selected state.
            label.setSelected(true);
            label.setTextColor(getResources().getColor(R.color.theme_text));
            // Padding is 6 dp in pixels: at density 2 that is 12 px, with 24 px on the sides and a
            // 12 px end margin.
            int pad = (int) (6 * getResources().getDisplayMetrics().density);
            label.setPadding(pad * 2, pad, pad * 2, pad);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginEnd(pad);
            label.setLayoutParams(params);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(label) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(selectedTags.get(position));
        }

        @Override
        public int getItemCount() {
            // The count comes straight from selectedTags, so any change to that list needs a
            // notify on this adapter.
            return selectedTags.size();
        }
    }
}
