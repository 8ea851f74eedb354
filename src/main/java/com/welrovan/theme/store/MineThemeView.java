/*
 * Shows a grid of the themes on this device and keeps the applied one marked. readThemes merges
 * built-in themes from resources, installed packages starting with THEME_PACKAGE_PREFIX and
 * finished downloads in EventLogger.themeDir, keyed by package so that the first source wins.
 * update refreshes the list, marks the current theme from ThemeLikes, sorts it and rebuilds
 * mApplyMap. A MineThemeReceiver is registered while the view is attached. removeTheme drops an
 * uninstalled theme and re-applies a fallback on one page only, and setApply, needApplyWallpaper
 * and applyFinished keep the applied state, the pending wallpaper and the grid in step.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.welrovan.oreo.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.theme.adapter.SortComparator;
import app.theme.adapter.ThemeGridAdapter;
import launcher.widget.ThemeLikes;
import logging.EventLogger;
import model.ThemeItem;

/**
 * A page of "my themes": the built-in themes, the installed theme packages and the downloaded
 * themes, newest first, with the applied one marked.
 */
public class MineThemeView extends FrameLayout {
    private static final String TAG = "MineThemeView";
    /** Package prefix of the theme packages. */
    static final String THEME_PACKAGE_PREFIX = "com.welrovan.theme.";

    /**
     * Also tested for MineTabActivity to reach its installStateChanged flag and secondaryView.
     */
    final Context mContext;
    /**
     * The same list object the adapter shows, so every change here needs notifyDataSetChanged.
     */
    final ArrayList<ThemeItem> mThemeDataList = new ArrayList<>();
    ThemeGridAdapter mMineThemeAdapter;
    /** Package of the applied theme. */
    String mApplyThemePkg;
    /** Package of each listed theme to its position. */
    final HashMap<String, Integer> mApplyMap = new HashMap<>();
    /** True while a re-apply waits for the wallpaper to be set. */
    boolean wallpaperLock;
    /** Package of the theme whose wallpaper a WallpaperApplyTask is setting, or null. */
    String pendingWallpaperPkg;
    /**
     * Registered on attach and unregistered on detach, so it only receives while the view is in a
     * window.
     */
    private final MineThemeReceiver receiver;
    /**
     * The last posted re-apply, kept so that detach can remove it.
     */
    private ThemeApplyRunnable applyRunnable;

    public MineThemeView(Context context) {
        super(context);
        mContext = context;
        GridView grid = new GridView(context);
        grid.setNumColumns(context.getResources().getInteger(R.integer.theme_grid_columns_latest));
        mMineThemeAdapter = new ThemeGridAdapter(context, mThemeDataList);
        grid.setAdapter(mMineThemeAdapter);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        receiver = new MineThemeReceiver(this);
        // Runs at construction, so the themes are read on the creating thread before the view is
        // attached.
        update();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction("uninstall_theme");
        filter.addAction(mContext.getPackageName() + ".ACTION_APPLY_THEME");
        // Registered again on each attach; the unregister in onDetachedFromWindow balances every
        // registration.
        ThemeTabActivity.registerNotExported(mContext, receiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        mContext.unregisterReceiver(receiver);
        // Drops a pending re-apply so it does not run after the view has left the window.
        removeCallbacks(applyRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Drops the uninstalled theme from the list. If it was the applied one, the theme at index 1
     * is applied instead, after its wallpaper (if it has one) is set.
     */
    static void removeTheme(MineThemeView view, String pkg, int position, String name) {
        // The theme may have been applied since the list was built
        view.mApplyThemePkg = ThemeLikes.getThemePackageName(view.mContext);
        // The position is trusted only if it is in range and still holds pkg; for example,
        // position 2 now holding another theme falls back to the search below.
        int index = position >= 0 && position < view.mThemeDataList.size() && view.mThemeDataList.get(position).packageName.equals(pkg) ? position : -1;
        // Stops at the first match, because the loop condition fails once index is set.
        for (int i = 0; index < 0 && i < view.mThemeDataList.size(); i++) {
            if (view.mThemeDataList.get(i).packageName.equals(pkg)) {
                index = i;
            }
        }
        // A theme that is not in this list leaves the list unchanged.
        if (index < 0) {
            return;
        }
        view.mThemeDataList.remove(index);
        // Rebuilt because every entry after the removed one moves up one index.
        view.mapPositions();
        view.mMineThemeAdapter.notifyDataSetChanged();
        // one re-apply for the list: the other view of MineTabActivity only drops the theme
        boolean secondary = view.mContext instanceof MineTabActivity && ((MineTabActivity) view.mContext).secondaryView == view;
        // At least two themes must remain because the fallback is index 1: with [A, B, C] and B
        // applied, removing B leaves [A, C] and C is applied.
        if (pkg.equals(view.mApplyThemePkg) && view.mThemeDataList.size() > 1 && !secondary) {
            ThemeItem fallback = view.mThemeDataList.get(1);
            // themeImage returns null for any theme that is not downloaded, so built-in and
            // installed fallbacks skip the wallpaper step.
            String wallpaper = themeImage(view.mContext, fallback.themeName, "wallpaper.png");
            if (wallpaper != null) {
                // Set before the task starts, so needApplyWallpaper already reports true for the
                // fallback while the task runs.
                view.pendingWallpaperPkg = fallback.packageName;
                new WallpaperApplyTask(view).execute(wallpaper);
            }
            // Posted rather than run at once, so it executes after the current message; the field
            // lets detach cancel it.
            view.applyRunnable = new ThemeApplyRunnable(view);
            view.post(view.applyRunnable);
        }
    }

    /** True while the wallpaper of the theme pkg is being set. */
    boolean needApplyWallpaper(String pkg) {
        // A null pkg never matches, even while no wallpaper is pending.
        return pkg != null && pkg.equals(pendingWallpaperPkg);
    }

    /** Ends an apply: no wallpaper is pending, the applied theme is the current one, the grid shows it. */
    void applyFinished() {
        // Persists mApplyThemePkg through ThemeLikes but leaves the items' isApplied flags as they
        // are; setApply sets those.
        pendingWallpaperPkg = null;
        if (mApplyThemePkg != null) {
            ThemeLikes.setThemePackageName(mContext, mApplyThemePkg);
        }
        mMineThemeAdapter.notifyDataSetChanged();
    }

    /** Marks the theme pkg as the applied one. */
    void setApply(String pkg) {
        mApplyThemePkg = pkg;
        for (ThemeItem item : mThemeDataList) {
            // A null pkg clears every flag, because no packageName equals null.
            item.isApplied = item.packageName.equals(pkg);
        }
        mMineThemeAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the list: after an install or uninstall (MineTabActivity.installStateChanged), or
     * when it is empty, the themes are read again. The current theme is marked and the list sorted
     * newest first.
     */
    void update() {
        // Reads again only when the list is empty or the activity's installStateChanged is set;
        // otherwise the existing items are kept and only re-marked and re-sorted. If readThemes
        // finds nothing, every later update reads again.
        if (mThemeDataList.isEmpty() || (mContext instanceof MineTabActivity && ((MineTabActivity) mContext).installStateChanged)) {
            ArrayList<ThemeItem> themes = readThemes();
            mThemeDataList.clear();
            mThemeDataList.addAll(themes);
        }
        // Read fresh each time, so a theme applied elsewhere gets marked.
        mApplyThemePkg = ThemeLikes.getThemePackageName(mContext);
        for (ThemeItem item : mThemeDataList) {
            item.isApplied = item.packageName.equals(mApplyThemePkg);
        }
        // Sorted before mapPositions runs, so mApplyMap matches the sorted order.
        Collections.sort(mThemeDataList, new SortComparator(0));
        mapPositions();
        mMineThemeAdapter.notifyDataSetChanged();
    }

    private void mapPositions() {
        mApplyMap.clear();
        for (int i = 0; i < mThemeDataList.size(); i++) {
            mApplyMap.put(mThemeDataList.get(i).packageName, i);
        }
    }

    /** The built-in themes (of the app's install time), the installed theme packages and the downloaded themes. */
    private ArrayList<ThemeItem> readThemes() {
        ArrayList<ThemeItem> themes = new ArrayList<>();
        HashMap<String, ThemeItem> byPackage = new HashMap<>();
        PackageManager pm = mContext.getPackageManager();
        // Built-in themes get 0 as their timestamp when this app's own package cannot be looked
        // up.
        long appTime = 0;
        try {
            appTime = pm.getPackageInfo(mContext.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "own package not found", e);
        }
        // Parallel arrays read by the index of packages, so names needs at least as many entries.
        String[] names = mContext.getResources().getStringArray(R.array.mine_builtin_theme_names);
        String[] packages = mContext.getResources().getStringArray(R.array.mine_builtin_theme_packages);
        // Built-ins are added first, so an installed package with the same name keeps the built-in
        // entry.
        for (int i = 0; i < packages.length; i++) {
            ThemeItem item = new ThemeItem();
            item.themeName = names[i];
            item.packageName = packages[i];
            item.timestamp = appTime;
            themes.add(item);
            byPackage.put(item.packageName, item);
        }
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            if (info.packageName.startsWith(THEME_PACKAGE_PREFIX) && !byPackage.containsKey(info.packageName)) {
                ThemeItem item = new ThemeItem();
                // Falls back to the part after the prefix; for example, com.welrovan.theme.ocean
                // gives ocean.
                item.themeName = info.applicationInfo != null ? info.applicationInfo.loadLabel(pm).toString() : info.packageName.substring(THEME_PACKAGE_PREFIX.length());
                item.packageName = info.packageName;
                item.timestamp = info.firstInstallTime;
                themes.add(item);
                byPackage.put(item.packageName, item);
            }
        }
        // listFiles returns null when the directory is missing or unreadable; that counts as
        // having no downloads.
        File[] files = new File(EventLogger.themeDir).listFiles();
        for (File file : files != null ? files : new File[0]) {
            // The file name is the theme's key: a file named ocean maps to
            // com.welrovan.theme.ocean and is skipped if that package is already listed.
            String pkg = THEME_PACKAGE_PREFIX + file.getName();
            // a download still running is written to <name>.part
            if (file.isFile() && !file.getName().endsWith(".part") && !byPackage.containsKey(pkg)) {
                ThemeItem item = new ThemeItem();
                item.themeName = file.getName();
                item.packageName = pkg;
                // Unpacks preview.png into the cache; the path is null when the zip has no
                // preview.
                item.filePath = themeImage(mContext, file.getName(), "preview.png");
                // A download's timestamp is its file's last modification time.
                item.timestamp = file.lastModified();
                // Fills the store id, like count and zip URL when the zip has a theme.json;
                // otherwise those fields keep their defaults.
                readThemeJson(file, item);
                themes.add(item);
                byPackage.put(pkg, item);
            }
        }
        return themes;
    }

    /**
     * The image entry ("preview.png", "wallpaper.png") of the downloaded theme name, unpacked into
     * the cache; null when the theme is not downloaded or has no such image.
     */
    static String themeImage(Context context, String name, String entry) {
        // themeDir and the name are joined with no separator, so themeDir must end in one.
        File zip = new File(EventLogger.themeDir + name);
        if (!zip.isFile()) {
            return null;
        }
        // One cache file per theme and entry, such as ocean_preview.png under theme_images.
        File out = new File(context.getCacheDir(), "theme_images/" + name + "_" + entry);
        // The cached copy is reused while it is not older than the zip; a newer download causes a
        // fresh unpack.
        if (out.isFile() && out.lastModified() >= zip.lastModified()) {
            return out.getPath();
        }
        try (ZipFile file = new ZipFile(zip)) {
            ZipEntry image = file.getEntry(entry);
            // A theme without this entry yields null and nothing is written.
            if (image == null) {
                return null;
            }
            // Creates theme_images on first use; FileOutputStream would fail if the directory did
            // not exist.
            out.getParentFile().mkdirs();
            try (InputStream in = file.getInputStream(image); OutputStream os = new FileOutputStream(out)) {
                copy(in, os);
            }
            return out.getPath();
        } catch (IOException e) {
            Log.w(TAG, "no " + entry + " in theme " + name, e);
            return null;
        }
    }

    /**
     * The store's id, like count and zip URL of a downloaded theme, from the theme.json in its zip,
     * so that its likes are reported and keyed as in the store.
     */
    private static void readThemeJson(File zip, ThemeItem item) {
        try (ZipFile file = new ZipFile(zip)) {
            ZipEntry entry = file.getEntry("theme.json");
            // Without a theme.json the item keeps its defaults.
            if (entry == null) {
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = file.getInputStream(entry)) {
                copy(in, bytes);
            }
            // The whole entry is buffered and decoded as UTF-8 before parsing.
            JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            // optInt gives 0 for a missing key and this optString call gives null, so missing
            // fields read as 0 and null.
            item.themeId = json.optInt("theme_id");
            item.likeCount = json.optInt("theme_like");
            item.zipUrl = json.optString("zip_url", null);
        } catch (IOException | JSONException e) {
            Log.w(TAG, "no theme.json in theme " + zip.getName(), e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1, writing only the n bytes each read
        // produced; neither stream is closed here.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
