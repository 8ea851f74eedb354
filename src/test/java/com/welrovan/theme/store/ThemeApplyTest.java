/*
 * Exercises the theme store end to end under Robolectric against a local HTTP server. It covers
 * the mine tab's lists of built-in, installed and downloaded themes, applying and uninstalling
 * themes with their broadcasts and wallpapers, likes, downloads, tag filters, categories and
 * sorting. download writes a served theme zip into EventLogger.themeDir with a given modification
 * time, which sets the newest-first order. broadcast and count read the shadow application's sent
 * broadcasts, while shownApplied and openApply drive adapter cells directly. Each test starts a
 * fresh server, points AppUtils.serverHost at it and clears the static wallpaper map; downloaded
 * theme files are deleted afterwards.
 */
package com.welrovan.theme.store;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import com.torrovex.launcher.AppInfo;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.util.FlowLayout;

import org.junit.After;
import org.junit.Before;
import host.WallpaperShadow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.theme.adapter.SortComparator;
import app.theme.adapter.ThemeGridAdapter;
import app.theme.adapter.OnlineThemeGridAdapter;
import artwork.ArtworkListUpdater;
import launcher.widget.ThemeLikes;
import logging.EventLogger;
import model.ThemeItem;
import server.LocalServer;
import util.AppUtils;

import static com.welrovan.theme.store.ThemeStoreTest.names;
import static com.welrovan.theme.store.ThemeStoreTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeApplyTest {
    /**
     * Downloaded and installed theme packages are this prefix plus the theme name, such as the
     * prefix followed by Aurora.
     */
    private static final String PKG = "com.welrovan.theme.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started before each test and stopped after it.
     */
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Registers Picasso's provider under the authority string given here, so Picasso can load
        // the grids' images.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.welrovan.oreo.com.squareup.picasso");
        // Port 0 lets the system pick a free port, which is read back on the next line.
        server = LocalServer.start(0);
        // URLs the app builds from serverHost then reach this server, so it is set before any
        // activity starts.
        AppUtils.serverHost = "127.0.0.1:" + server.getAddress().getPort();
        WallpaperShadow.wallpapers.clear();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // listFiles returns null when the directory does not exist, and the loop then treats it as
        // empty.
        File[] files = new File(EventLogger.themeDir).listFiles();
        for (File file : files != null ? files : new File[0]) {
            file.delete();
        }
    }

    /** Downloads the served theme zip as ThemeDownloadActivity would, modified at time. */
    private void download(String name, long time) throws Exception {
        // The path is the directory string plus the name with no separator added, and the file has
        // no extension.
        File file = new File(EventLogger.themeDir + name);
        file.getParentFile().mkdirs();
        try (InputStream in = new URL("http://" + AppUtils.serverHost + "/theme/zip/" + name + ".zip").openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Modification time orders downloaded themes: 3000 sorts ahead of an installed package
        // first installed at 2000.
        file.setLastModified(time);
    }

    private Intent broadcast(String action) {
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        // Scans from the end so the most recent matching broadcast is returned; returns null if
        // none was sent.
        for (int i = intents.size() - 1; i >= 0; i--) {
            if (action.equals(intents.get(i).getAction())) {
                return intents.get(i);
            }
        }
        return null;
    }

    private int count(String action) {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            count += action.equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    /** The themes that show the applied overlay in the view's grid. */
    private static List<String> shownApplied(MineThemeView view) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.mThemeDataList.size(); i++) {
            // Each cell is rendered fresh with no view to reuse, so the overlay reflects the
            // item's current state.
            if (view.mMineThemeAdapter.getView(i, null, new GridView(view.getContext())).findViewById(R.id.ic_mine_apply).getVisibility() == View.VISIBLE) {
                names.add(view.mThemeDataList.get(i).themeName);
            }
        }
        return names;
    }

    private static ThemeItem local(String name, String pkg) {
        ThemeItem theme = new ThemeItem();
        theme.themeName = name;
        theme.packageName = pkg;
        return theme;
    }

    private ThemeApplyActivity openApply(MineTabActivity mine, int position) {
        GridView grid = new GridView(mine);
        // Tapping the cell's picture starts ThemeApplyActivity; the started intent is taken from
        // the shadow and used to build that activity.
        mine.primaryView.mMineThemeAdapter.getView(position, null, grid).findViewById(R.id.mine_theme_pic).performClick();
        return Robolectric.buildActivity(ThemeApplyActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
    }

    @Test
    public void mineListsBuiltInInstalledAndDownloadedThemesNewestFirstAndFollowsBroadcasts() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG + "Ocean";
        // An install time of 2000 against Aurora's 3000 puts Ocean second, and the built-in themes
        // follow all of them.
        installed.firstInstallTime = 2000L;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        installed.applicationInfo.nonLocalizedLabel = "Ocean";
        shadowOf(app.getPackageManager()).installPackage(installed);
        download("Aurora", 3000L);
        MineTabActivity mine = Robolectric.buildActivity(MineTabActivity.class).setup().get();
        List<String> builtIn = Arrays.asList(app.getResources().getStringArray(R.array.mine_builtin_theme_names));
        List<String> expected = new ArrayList<>(Arrays.asList("Aurora", "Ocean"));
        expected.addAll(builtIn);
        assertEquals(expected, names(mine.primaryView.mThemeDataList));
        assertTrue(new File(mine.primaryView.mThemeDataList.get(0).filePath).isFile());
        View cell = mine.primaryView.mMineThemeAdapter.getView(0, null, new GridView(mine));
        assertEquals("Aurora", ((TextView) cell.findViewById(R.id.mine_theme_name)).getText().toString());
        assertEquals(View.GONE, cell.findViewById(R.id.ic_mine_apply).getVisibility());

        download("Sunset", 4000L);
        // An installed-theme broadcast reloads the lists: Sunset, downloaded at 4000, now leads
        // the secondary view.
        app.sendBroadcast(new Intent("com.welrovan.themeaction_installed_theme").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals("Sunset", mine.secondaryView.mThemeDataList.get(0).themeName);
        // Handling the broadcast leaves installStateChanged unset.
        assertFalse(mine.installStateChanged);

        // Asks to apply Aurora by broadcast. After Sunset was added, Aurora sits at index 1 in
        // both views, which is what the loop checks.
        app.sendBroadcast(new Intent("action_download_and_apply_theme").putExtra("extra_theme_package_name", PKG + "Aurora").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals(PKG + "Aurora", ThemeLikes.getThemePackageName(app));
        for (MineThemeView view : new MineThemeView[]{mine.primaryView, mine.secondaryView}) {
            assertTrue(view.mThemeDataList.get(1).isApplied);
            assertEquals(View.VISIBLE, view.mMineThemeAdapter.getView(1, null, new GridView(mine)).findViewById(R.id.ic_mine_apply).getVisibility());
        }
    }

    @Test
    public void applyConfirmsSavesBroadcastsAndSetsTheThemesWallpaper() throws Exception {
        download("Aurora", 3000L);
        MineTabActivity mine = Robolectric.buildActivity(MineTabActivity.class).setup().get();
        ThemeApplyActivity activity = openApply(mine, 0);
        activity.findViewById(R.id.theme_apply_button).performClick();
        // Apply goes through a confirmation dialog, and its OK button does the work.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();

        assertEquals(PKG + "Aurora", ThemeLikes.getThemePackageName(app));
        Intent apply = broadcast(app.getPackageName() + ".ACTION_APPLY_THEME");
        assertEquals(PKG + "Aurora", apply.getStringExtra("EXTRA_THEME_PKG"));
        // The apply activity finishes and dismisses its dialog within the same click.
        assertTrue(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The applied mark reaches the mine view only when the main looper runs the follow-up.
        ShadowLooper.idleMainLooper();
        assertTrue(mine.primaryView.mThemeDataList.get(0).isApplied);
        // the path is saved once both wallpapers are set
        waitFor(() -> app.getSharedPreferences("wallpaper_pref", 0).getString("wallpaper_path", "").endsWith("Aurora_wallpaper.png"));
        assertNotNull(WallpaperShadow.wallpapers.get(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(WallpaperShadow.wallpapers.get(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void uninstallingTheAppliedThemeReappliesIndexOneOnceAfterItsWallpaper() throws Exception {
        // Times of 5000, 4000 and 3000 order the list Aurora, Sunset, Meadow, and Aurora is marked
        // applied before the tab opens.
        download("Aurora", 5000L);
        download("Sunset", 4000L);
        download("Meadow", 3000L);
        ThemeLikes.setThemePackageName(app, PKG + "Aurora");
        MineTabActivity mine = Robolectric.buildActivity(MineTabActivity.class).setup().get();
        ThemeApplyActivity activity = openApply(mine, 0);
        activity.findViewById(R.id.theme_apply_uninstall).performClick();
        // The zip is deleted at once, while the list update waits for the main looper.
        assertFalse(new File(EventLogger.themeDir + "Aurora").exists());
        ShadowLooper.idleMainLooper();
        assertFalse(names(mine.primaryView.mThemeDataList).contains("Aurora"));

        // the broadcast follows the wallpaper; the other view starts no wallpaper work of its own
        waitFor(() -> broadcast(app.getPackageName() + ".ACTION_APPLY_THEME") != null && mine.secondaryView.pendingWallpaperPkg == null);
        // With Aurora gone, the list starts Sunset, Meadow, so index one, Meadow, is reapplied.
        assertEquals(PKG + "Meadow", broadcast(app.getPackageName() + ".ACTION_APPLY_THEME").getStringExtra("EXTRA_THEME_PKG"));
        assertEquals(PKG + "Meadow", ThemeLikes.getThemePackageName(app));
        assertNotNull(WallpaperShadow.wallpapers.get(WallpaperManager.FLAG_SYSTEM));
        // The primary view's wallpaper lock has been released once its wallpaper work is done.
        assertFalse(mine.primaryView.wallpaperLock);
        // Running another second of main-looper time lets any duplicate apply or wallpaper-changed
        // broadcast show up before the counts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, count(app.getPackageName() + ".ACTION_APPLY_THEME"));
        assertEquals(1, count(app.getPackageName() + ".ACTION_WALLPAPER_CHANGED"));
        // Both views mark only Meadow as applied.
        assertEquals(Collections.singletonList("Meadow"), shownApplied(mine.primaryView));
        assertEquals(Collections.singletonList("Meadow"), shownApplied(mine.secondaryView));
    }

    @Test
    public void applyRunnableRetriesWhileTheWallpaperIsPending() {
        MineTabActivity mine = Robolectric.buildActivity(MineTabActivity.class).setup().get();
        MineThemeView view = mine.primaryView;
        // Item 0 starts as applied, and item 1's wallpaper is recorded as still pending.
        view.mApplyThemePkg = view.mThemeDataList.get(0).packageName;
        ThemeItem next = view.mThemeDataList.get(1);
        view.pendingWallpaperPkg = next.packageName;
        // With a wallpaper pending, the runnable takes the lock and leaves item 1 unapplied.
        new ThemeApplyRunnable(view).run();
        assertTrue(view.wallpaperLock);
        assertFalse(next.isApplied);

        view.applyFinished();
        // After applyFinished, 500 ms of looper time is enough for the retry to run and move the
        // applied theme to item 1.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(view.wallpaperLock);
        assertTrue(next.isApplied);
        assertFalse(view.mThemeDataList.get(0).isApplied);
        assertEquals(next.packageName, view.mApplyThemePkg);
    }

    @Test
    public void replaceItemNeverTouchesTheAppliedPosition() {
        ArrayList<ThemeItem> items = new ArrayList<>(Arrays.asList(local("A", "a"), local("B", "b")));
        items.get(0).isApplied = true;
        ThemeGridAdapter adapter = new ThemeGridAdapter(app, items);
        // Renders position 0 once, as the grid would, before the replacements.
        adapter.getView(0, null, new GridView(app));
        ThemeItem other = local("C", "c");
        // Position 0 holds the applied theme, so this replace leaves A and its applied flag in
        // place.
        adapter.replaceItem(0, other);
        assertEquals("A", items.get(0).themeName);
        assertTrue(items.get(0).isApplied);
        adapter.replaceItem(1, other);
        assertEquals("C", items.get(1).themeName);
        // Replacing position 1 puts C there and also clears the applied flag on A.
        assertFalse(items.get(0).isApplied);
    }

    @Test
    public void gridsShowTheStoredPreviewFileOfAThemeWhosePackageHasAPreview() throws Exception {
        // the installed package's resources hold a drawable named "preview"
        Resources res = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                // Only the name preview resolves, to one of the app's drawables; every other
                // lookup reports 0.
                return name.equals("preview") ? R.drawable.theme_preview_android_s8 : 0;
            }
        };
        Context host = new ContextWrapper(app) {
            @Override
            public Context createPackageContext(String pkg, int flags) {
                // The package context hands out the fake resources, so the adapters find a preview
                // in the package.
                return new ContextWrapper(app) {
                    @Override
                    public Resources getResources() {
                        return res;
                    }
                };
            }
        };
        File file = new File(app.getCacheDir(), "preview.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The stored file is 20 px wide, so a width of 20 in both views shows that this file
            // was decoded.
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ThemeItem theme = local("Ocean", PKG + "Ocean");
        theme.filePath = file.getPath();
        ArrayList<ThemeItem> items = new ArrayList<>(Collections.singletonList(theme));
        // The mine grid adapter and the online grid adapter are both checked against the same
        // item.
        View mine = new ThemeGridAdapter(host, items).getView(0, null, new GridView(app)).findViewById(R.id.mine_theme_pic);
        View all = new OnlineThemeGridAdapter(host, items).getView(0, null, new GridView(app)).findViewById(R.id.image_view);
        for (View view : new View[]{mine, all}) {
            assertEquals(20, ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void likeIsKeyedByNameForStoreThemesAndByPackageLocally() throws Exception {
        // a downloaded theme starts from the store's count, under its name, and reports by its id
        download("Meadow", 3000L);
        ThemeApplyActivity meadow = openApply(Robolectric.buildActivity(MineTabActivity.class).setup().get(), 0);
        // Meadow starts from the store's count of 30, and liking it sends 31 back to the store.
        assertEquals("30", meadow.likeNumText.getText().toString());
        meadow.findViewById(R.id.theme_apply_like).performClick();
        assertTrue(ThemeLikes.getThemeIsLike(app, "Meadow"));
        waitFor(() -> ThemeStoreTest.likesAre("Meadow", 31));

        ThemeItem online = local("Aurora", PKG + "Aurora");
        // A zip URL makes this an online theme, liked under its name; the installed theme without
        // a URL is liked under its package.
        online.zipUrl = "http://" + AppUtils.serverHost + "/theme/zip/Aurora.zip";
        online.likeCount = 25;
        ThemeItem installed = local("Ocean", PKG + "Ocean");
        installed.likeCount = 3;
        for (ThemeItem theme : new ThemeItem[]{online, installed}) {
            // Each like adds one to the shown count: 25 becomes 26 and 3 becomes 4.
            String liked = String.valueOf(theme.likeCount + 1);
            ThemeApplyActivity activity = Robolectric.buildActivity(ThemeApplyActivity.class,
                    new Intent(app, ThemeApplyActivity.class).putExtra("theme_data", theme)).setup().get();
            activity.findViewById(R.id.theme_apply_like).performClick();
            assertEquals(liked, activity.likeNumText.getText().toString());
        }
        assertTrue(ThemeLikes.getThemeIsLike(app, "Aurora"));
        // The online theme's count, 26, is kept under its name.
        assertEquals(26, ThemeLikes.getThemeLikeNum(app, 0, "Aurora"));
        assertTrue(ThemeLikes.getThemeIsLike(app, PKG + "Ocean"));
        // The local theme's like is stored under its package, not under its name.
        assertFalse(ThemeLikes.getThemeIsLike(app, "Ocean"));
    }

    @Test
    public void downloadButtonDownloadsAnOnlineTheme() throws Exception {
        ThemeItem online = local("Pixel", PKG + "Pixel");
        online.zipUrl = "http://" + AppUtils.serverHost + "/theme/zip/Pixel.zip";
        ThemeApplyActivity activity = Robolectric.buildActivity(ThemeApplyActivity.class,
                new Intent(app, ThemeApplyActivity.class).putExtra("theme_data", online)).setup().get();
        activity.findViewById(R.id.theme_apply_download).performClick();
        // The flag is set by the click itself, before the download completes.
        assertTrue(activity.downloadStarted);
        // The installed-theme broadcast marks the end of the download, and the file is then
        // checked under themeDir.
        waitFor(() -> broadcast("com.welrovan.themeaction_installed_theme") != null);
        assertTrue(new File(EventLogger.themeDir + "Pixel").isFile());
    }

    private static void pick(FlowLayout picker, String tag) {
        // Clicks every child whose text equals the tag; a null tag equals none, which leaves that
        // picker untouched.
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (((TextView) picker.getChildAt(i)).getText().toString().equals(tag)) {
                picker.getChildAt(i).performClick();
            }
        }
    }

    private static void filter(NewThemeTabActivity activity, String... picks) {
        activity.findViewById(R.id.new_theme_filter_button).performClick();
        assertTrue(activity.findViewById(R.id.new_theme_filter_button).isSelected());
        // Picks go to pickers by position: the first pick names the theme picker and the fourth
        // the price picker.
        for (int i = 0; i < picks.length; i++) {
            pick(activity.pickers[i], picks[i]);
        }
        // Applying closes the popup and deselects the filter button.
        activity.filterPopup.getContentView().findViewById(R.id.filter_apply).performClick();
        assertFalse(activity.filterPopup.isShowing());
        assertFalse(activity.findViewById(R.id.new_theme_filter_button).isSelected());
    }

    @Test
    public void filterKeepsThemesWithEveryTagAndEachPickerResetsOrKeeps() throws Exception {
        NewThemeTabActivity activity = Robolectric.buildActivity(NewThemeTabActivity.class).setup().get();
        // Seven themes are served, and the list loads asynchronously.
        waitFor(() -> activity.adapter.getCount() == 7);
        View tagBar = activity.findViewById(R.id.new_theme_tag_bar);
        assertEquals(View.GONE, tagBar.getVisibility());

        // Only Nebula carries both Cool and Prime, so a theme must carry every selected tag.
        filter(activity, "Cool", null, null, "Prime");
        assertEquals(Arrays.asList("Cool", "Prime"), activity.selectedTags);
        assertEquals(View.VISIBLE, tagBar.getVisibility());
        waitFor(() -> names(activity.filteredThemes).equals(Collections.singletonList("Nebula")));

        // theme picker untouched keeps "Cool"; price "All" drops "Prime"
        filter(activity, null, null, null, "All");
        assertEquals(Collections.singletonList("Cool"), activity.selectedTags);
        // Without Prime, Aurora and Nebula both carry Cool.
        waitFor(() -> names(activity.filteredThemes).equals(Arrays.asList("Aurora", "Nebula")));

        // All in the theme picker clears the remaining tag, which hides the tag bar and shows all
        // seven themes.
        filter(activity, "All");
        assertEquals(View.GONE, tagBar.getVisibility());
        waitFor(() -> activity.filteredThemes.size() == 7);
    }

    @Test
    public void allThemesGridOpensOnlineThemesAndAppliesDownloadedOnes() throws Exception {
        NewThemeTabActivity activity = Robolectric.buildActivity(NewThemeTabActivity.class).setup().get();
        waitFor(() -> activity.adapter.getCount() == 7);
        // Nebula is at position 1 and is a prime theme.
        View nebula = activity.adapter.getView(1, null, new GridView(activity));
        assertEquals(View.VISIBLE, nebula.findViewById(R.id.prime_icon).getVisibility());
        nebula.findViewById(R.id.image_view).performClick();
        // An online theme opens the download screen rather than applying.
        assertEquals(ThemeDownloadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TextView likes = nebula.findViewById(R.id.theme_like_num);
        int before = Integer.parseInt(likes.getText().toString());
        nebula.findViewById(R.id.theme_like).performClick();
        // Liking in the grid raises the shown count by one and stores the like under the theme's
        // name.
        assertEquals(String.valueOf(before + 1), likes.getText().toString());
        assertTrue(ThemeLikes.getThemeIsLike(app, "Nebula"));

        download("Aurora", 3000L);
        // The download-label broadcast reloads the grid, so the downloaded Aurora comes first and
        // is not online.
        app.sendBroadcast(new Intent(app.getPackageName() + ".action_theme_download_label").setPackage(app.getPackageName()));
        waitFor(() -> !activity.filteredThemes.isEmpty() && !activity.filteredThemes.get(0).isOnline);
        // With this package name as the applied theme, the mine tab marks only the built-in Normal
        // theme as applied.
        ThemeLikes.setThemePackageName(app, "com.oro.launcher.o.s8");
        MineTabActivity mine = Robolectric.buildActivity(MineTabActivity.class).setup().get();
        assertEquals(Collections.singletonList("Normal"), shownApplied(mine.secondaryView));
        activity.adapter.getView(0, null, new GridView(activity)).findViewById(R.id.image_view).performClick();
        // Tapping a downloaded theme applies it directly with an apply broadcast.
        assertEquals(PKG + "Aurora", broadcast(app.getPackageName() + ".ACTION_APPLY_THEME").getStringExtra("EXTRA_THEME_PKG"));
        ShadowLooper.idleMainLooper();
        // After the main looper runs, the mine tab's secondary view marks only Aurora.
        assertEquals(Collections.singletonList("Aurora"), shownApplied(mine.secondaryView));
    }

    @Test
    public void sortComparatorOrdersThemesRecordsAndApps() {
        List<ThemeItem> themes = new ArrayList<>();
        for (long time : new long[]{1, 3, 2}) {
            ThemeItem theme = local(String.valueOf(time), "p" + time);
            theme.timestamp = time;
            themes.add(theme);
        }
        // Mode 0 sorts themes by timestamp, newest first: 3, 2, 1.
        Collections.sort(themes, new SortComparator(0));
        assertEquals(Arrays.asList("3", "2", "1"), names(themes));

        ArtworkListUpdater.ThemeRecord old = new ArtworkListUpdater.ThemeRecord();
        ArtworkListUpdater.ThemeRecord recent = new ArtworkListUpdater.ThemeRecord();
        recent.timestamp = 9;
        List<ArtworkListUpdater.ThemeRecord> records = new ArrayList<>(Arrays.asList(old, null, recent));
        Collections.sort(records, new SortComparator(1));
        // Mode 1 puts a null record first, then recent, with timestamp 9, ahead of the record
        // whose timestamp was left unset.
        assertEquals(Arrays.asList(null, recent, old), records);

        AppInfo first = new AppInfo(null, "a", null, 0);
        AppInfo latest = new AppInfo(null, "b", null, 5);
        List<AppInfo> apps = new ArrayList<>(Arrays.asList(first, latest));
        Collections.sort(apps, new SortComparator(2));
        // Mode 2 sorts apps by the last constructor argument, larger first: 5 before 0.
        assertEquals(Arrays.asList(latest, first), apps);
    }

    @Test
    public void categoryTapsOpenTheCategoryOrAllThemesWhichListAndReload() throws Exception {
        ThemeTabActivity store = Robolectric.buildActivity(ThemeTabActivity.class).setup().get();
        GridView grid = (GridView) store.secondTabView.getChildAt(0);
        // Item 0 of the category grid opens the Cool category.
        grid.performItemClick(store.secondTabView.adapter.getView(0, null, grid), 0, 0);
        Intent cool = shadowOf(store).getNextStartedActivity();
        assertEquals("Cool", cool.getStringExtra("category_name"));
        // Item 5 opens the screen of all themes instead of a category.
        grid.performItemClick(store.secondTabView.adapter.getView(5, null, grid), 5, 5);
        assertEquals(NewThemeTabActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());

        ThemeEachCategoryActivity activity = Robolectric.buildActivity(ThemeEachCategoryActivity.class, cool).setup().get();
        // The Cool category lists Aurora and Nebula.
        waitFor(() -> names(activity.themes).equals(Arrays.asList("Aurora", "Nebula")));
        download("Aurora", 3000L);
        app.sendBroadcast(new Intent("com.welrovan.themeaction_installed_theme").setPackage(app.getPackageName()));
        // Once Aurora is downloaded and the installed-theme broadcast is sent, the category drops
        // it from its list.
        waitFor(() -> names(activity.themes).equals(Collections.singletonList("Nebula")));
    }

    @Test
    public void wallpaperCategoryStopsLoadingAndToastsOnTimeoutOnlyWhenEmpty() throws Exception {
        Intent cool = new Intent(app, WallpaperEachCategoryActivity.class).putExtra("category_name", "Cool");
        WallpaperEachCategoryActivity listed = Robolectric.buildActivity(WallpaperEachCategoryActivity.class, cool).setup().get();
        // Cool holds four wallpapers, and loading them hides the loading view.
        waitFor(() -> listed.wallpapers.size() == 4);
        assertEquals(View.GONE, listed.findViewById(R.id.wallpaper_loading).getVisibility());
        // Letting the load timeout pass shows no toast, because the list is not empty.
        ShadowLooper.idleMainLooper(WallpaperEachCategoryActivity.LOAD_TIMEOUT, TimeUnit.MILLISECONDS);
        assertEquals(0, ShadowToast.shownToastCount());
        listed.wallpapers.clear();
        // The uninstalled-theme broadcast reloads the cleared list back to four.
        app.sendBroadcast(new Intent("com.welrovan.themeaction_uninstalled_theme").setPackage(app.getPackageName()));
        waitFor(() -> listed.wallpapers.size() == 4);

        Intent none = new Intent(app, WallpaperEachCategoryActivity.class).putExtra("category_name", "None");
        WallpaperEachCategoryActivity empty = Robolectric.buildActivity(WallpaperEachCategoryActivity.class, none).setup().get();
        // An empty category keeps the loading view visible until the timeout.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.wallpaper_loading).getVisibility());
        ShadowLooper.idleMainLooper(WallpaperEachCategoryActivity.LOAD_TIMEOUT, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, empty.findViewById(R.id.wallpaper_loading).getVisibility());
        // Only at the timeout, with nothing loaded, is the loading view hidden and the toast
        // shown.
        assertEquals("Time out, please check later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void themeAppliedHereThenUninstalledIsReplaced() throws Exception {
        download("Aurora", 5000L);
        download("Sunset", 4000L);
        download("Meadow", 3000L);
        MineTabActivity mine = Robolectric.buildActivity(MineTabActivity.class).setup().get();
        // Applies Aurora through the dialog here, rather than setting the applied package
        // beforehand as the earlier uninstall test does.
        ThemeApplyActivity first = openApply(mine, 0);
        first.findViewById(R.id.theme_apply_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PKG + "Aurora", ThemeLikes.getThemePackageName(app));
        ThemeApplyActivity activity = openApply(mine, 0);
        // Uninstalling the theme just applied from this screen also hands the applied mark to
        // Meadow.
        activity.findViewById(R.id.theme_apply_uninstall).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(names(mine.primaryView.mThemeDataList).contains("Aurora"));
        waitFor(() -> (PKG + "Meadow").equals(ThemeLikes.getThemePackageName(app)));
    }
}
