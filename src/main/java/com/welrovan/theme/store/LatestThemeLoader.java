/*
 * Parses the theme store's config JSON into ThemeItem objects and adds those whose first category
 * is "Latest" to a list the caller supplies, then orders that list by a stored preference. run
 * fetches the config, walks the "layer_themes" array and then the "themes" array with the same
 * per-entry rules, and numbers each kept item from the view's nextThemeIndex counter. The result
 * list and that counter belong to the caller and the view, so run changes both in place. An entry
 * is dropped when its preview list or category list is empty, or when a file for the theme already
 * exists in the theme directory.
 */
package com.welrovan.theme.store;

import android.text.TextUtils;

import com.welrovan.theme.store.config.ThemeConfigService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ListUtils;
import logging.EventLogger;
import model.ThemeItem;
import launcher.widget.ThemeLikes;

final class LatestThemeLoader implements Runnable {

    final ThemeLatestView view;
    /**
     * run only appends to this list and never clears it first, so items already in it stay.
     */
    final ArrayList result;

    LatestThemeLoader(ThemeLatestView view, ArrayList result) {
        this.view = view;
        this.result = result;
    }

    @Override
    public final void run() {
        String config = null;
        try {
            // Any failure while fetching is swallowed, and a null or empty config then ends run
            // with result unchanged.
            config = ThemeConfigService.getConfig();
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(config)) {
            return;
        }

        ArrayList<ThemeItem> themes = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(config);
            // optJSONArray gives null when the key is absent, so the layer section is optional,
            // unlike "themes" below.
            JSONArray layerThemes = root.optJSONArray("layer_themes");
            if (layerThemes != null && layerThemes.length() > 0) {
                for (int i = 0; i < layerThemes.length(); i++) {
                    JSONObject json = layerThemes.getJSONObject(i);
                    ThemeItem item = new ThemeItem();
                    item.themeName = json.optString("theme_name");
                    item.filePath = EventLogger.themeDir;
                    item.themeId = json.optInt("theme_id");
                    item.likeCount = json.optInt("theme_like");
                    item.zipSize = json.optDouble("zip_size");
                    // Only a prime_tag of exactly 1 marks a prime theme; a missing key reads as 0.
                    item.isPrime = json.optInt("prime_tag") == 1;
                    item.previewUrls.clear();
                    JSONArray previews = json.optJSONArray("theme_preview");
                    if (previews != null) {
                        for (int j = 0; j < previews.length(); j++) {
                            String url = ThemeLikes.encodeUrl(previews.getString(j));
                            item.previewUrls.add(url);
                        }
                    }

                    // An entry with no preview URLs is skipped; otherwise its first URL becomes
                    // the single previewUrl used by the grid.
                    if (item.previewUrls != null) {
                        if (item.previewUrls.size() <= 0) {
                            continue;
                        }

                        item.previewUrl = (String) item.previewUrls.get(0);
                    }

                    item.categoryNames.clear();
                    // getJSONArray throws when "category_name" is missing, and the catch at the
                    // end then stops the whole parse, not just this entry.
                    JSONArray categories = json.getJSONArray("category_name");
                    for (int j = 0; j < categories.length(); j++) {
                        item.categoryNames.add(categories.getString(j));
                    }

                    if (item.categoryNames != null) {
                        if (item.categoryNames.size() <= 0) {
                            continue;
                        }

                        // Only this first category is checked by the "Latest" filter further down.
                        item.categoryName = (String) item.categoryNames.get(0);
                    }

                    item.zipUrl = ThemeLikes.encodeUrl(json.optString("zip_url"));
                    item.isOnline = true;
                    item.packageName = MineThemeView.THEME_PACKAGE_PREFIX + item.themeName;
                    // Past the prefix, fileName is the theme name, e.g. "com.welrovan.theme.Aurora"
                    // gives "Aurora".
                    String fileName = item.packageName.substring(MineThemeView.THEME_PACKAGE_PREFIX.length());
                    // only themes not yet downloaded are listed
                    if (!(new File(item.filePath + fileName)).exists()) {
                        // Indexes go only to kept items and continue from the view's counter; with
                        // the counter at 5, three kept items get 5, 6 and 7 and leave it at 8.
                        item.index = this.view.nextThemeIndex++;
                        themes.add(item);
                    }
                }
            }

            // This key is required: if it is missing the catch below is reached before any item is
            // added to result, even when layer themes were parsed.
            JSONArray themeArray = root.getJSONArray("themes");
            for (int i = 0; i < themeArray.length(); i++) {
                JSONObject json = themeArray.getJSONObject(i);
                ThemeItem item = new ThemeItem();
                item.themeName = json.optString("theme_name");
                item.filePath = EventLogger.themeDir;
                item.themeId = json.optInt("theme_id");
                item.likeCount = json.optInt("theme_like");
                item.zipSize = json.optDouble("zip_size");
                item.isPrime = json.optInt("prime_tag") == 1;
                item.previewUrls.clear();
                JSONArray previews = json.optJSONArray("theme_preview");
                if (previews != null) {
                    for (int j = 0; j < previews.length(); j++) {
                        String url = ThemeLikes.encodeUrl(previews.getString(j));
                        item.previewUrls.add(url);
                    }
                }

                if (item.previewUrls != null) {
                    if (item.previewUrls.size() <= 0) {
                        continue;
                    }

                    item.previewUrl = (String) item.previewUrls.get(0);
                }

                item.categoryNames.clear();
                JSONArray categories = json.getJSONArray("category_name");
                for (int j = 0; j < categories.length(); j++) {
                    item.categoryNames.add(categories.getString(j));
                }

                if (item.categoryNames != null) {
                    if (item.categoryNames.size() <= 0) {
                        continue;
                    }

                    item.categoryName = (String) item.categoryNames.get(0);
                }

                item.zipUrl = ThemeLikes.encodeUrl(json.optString("zip_url"));
                item.isOnline = true;
                item.packageName = MineThemeView.THEME_PACKAGE_PREFIX + item.themeName;
                String fileName = item.packageName.substring(MineThemeView.THEME_PACKAGE_PREFIX.length());
                if (!(new File(item.filePath + fileName)).exists()) {
                    item.index = this.view.nextThemeIndex++;
                    themes.add(item);
                }
            }

            for (ThemeItem item : themes) {
                // The comparison ignores case, so a first category of "latest" or "LATEST" also
                // passes.
                if (item.categoryName.equalsIgnoreCase("Latest")) {
                    this.result.add(item);
                }
            }

            if (ListUtils.isNotEmpty(this.result)) {
                // A stored 0, which is also the default when nothing is stored, shuffles the list;
                // 1 sorts it by likes, highest first; any other value keeps parse order, with
                // layer themes ahead of the rest.
                int sort = this.view.context.getSharedPreferences("store_pref_file", 0).getInt("theme_latest_sort", 0);
                if (sort == 0) {
                    Collections.shuffle(this.result);
                } else if (sort == 1) {
                    Collections.sort(this.result, new LikeCountComparator());
                }
            }
        } catch (Exception e) {
            // Parse and sort errors are only printed; items added to result before the failure
            // stay in it.
            e.printStackTrace();
        }
    }
}
